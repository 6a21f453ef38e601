/*
 * Drawer screen that shows the stored credits from "MyPref", or "0" when none are stored, filled
 * into R.string.credits.
 */
package pods.o2o.com.DrawerFragment;

import android.content.Context;

import pods.o2o.com.R;

public class PodsMoneyFragment extends HomeFragment {

    @Override
    protected String text() {
        String credits = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("response_user_credits", "0");
        return getString(R.string.credits, credits);
    }
}
