/*
 * Drawer screen that shows the about string instead of the home text.
 */
package pods.o2o.com.DrawerFragment;

import pods.o2o.com.R;

public class AboutFragment extends HomeFragment {

    @Override
    protected String text() {
        return getString(R.string.about);
    }
}
