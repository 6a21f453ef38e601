/*
 * Shows six welcome pages in a swipeable pager, with a sign-up button that leaves for Signup. The
 * adapter creates page fragments by index, and FragmentPagerAdapter keeps the ones it has made,
 * asking again only for pages it lacks.
 */
package pods.o2o.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import pods.o2o.com.WelcomeFragment.Frag1;
import pods.o2o.com.WelcomeFragment.Frag2;
import pods.o2o.com.WelcomeFragment.Frag3;
import pods.o2o.com.WelcomeFragment.Frag4;
import pods.o2o.com.WelcomeFragment.Frag5;
import pods.o2o.com.WelcomeFragment.Landing;

public class WelcomePage extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Index 0 is Landing and 1 to 4 are Frag1 to Frag4; every other index, which is 5
                // given the count below, gets Frag5.
                switch (position) {
                    case 0: return new Landing();
                    case 1: return new Frag1();
                    case 2: return new Frag2();
                    case 3: return new Frag3();
                    case 4: return new Frag4();
                    default: return new Frag5();
                }
            }

            @Override
            public int getCount() {
                // Must agree with the cases above: raising it adds more Frag5 pages, and lowering
                // it drops later pages.
                return 6;
            }
        });

        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WelcomePage.this, Signup.class));
                // Finishing takes the welcome screen off the back stack, so Back from Signup does
                // not return here.
                finish();
            }
        });
    }
}
