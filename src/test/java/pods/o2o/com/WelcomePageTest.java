/*
 * Pages through WelcomePage's ViewPager and records, for each page, the fragment whose
 * user-visible hint is set, expecting Landing and then Frag1 to Frag5. It then checks that the
 * sign-up button starts Signup.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pods.o2o.com.WelcomeFragment.Frag1;
import pods.o2o.com.WelcomeFragment.Frag2;
import pods.o2o.com.WelcomeFragment.Frag3;
import pods.o2o.com.WelcomeFragment.Frag4;
import pods.o2o.com.WelcomeFragment.Frag5;
import pods.o2o.com.WelcomeFragment.Landing;

@RunWith(RobolectricTestRunner.class)
public class WelcomePageTest {

    @Test
    public void showsTheSixPagesThenLeadsToSignup() {
        WelcomePage page = Robolectric.buildActivity(WelcomePage.class).setup().get();
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        List<Class<?>> shown = new ArrayList<Class<?>>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // false jumps without smooth scrolling, so the page is current at once. The pager
            // adapter marks only that page's fragment as visible to the user, so other fragments
            // kept alive are not recorded.
            pager.setCurrentItem(i, false);
            for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
                if (fragment.getUserVisibleHint()) {
                    assertNotNull(fragment.getView());
                    shown.add(fragment.getClass());
                }
            }
        }
        // One visible fragment per page gives this list of six in pager order.
        assertEquals(Arrays.<Class<?>>asList(Landing.class, Frag1.class, Frag2.class, Frag3.class, Frag4.class, Frag5.class), shown);
        // Frag5's text is found through the activity because the last page is current and its view
        // is attached.
        assertEquals("Pay with Pods Money", ((TextView) page.findViewById(R.id.frag5_textview1)).getText().toString());

        page.findViewById(R.id.signup).performClick();
        assertEquals(Signup.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
