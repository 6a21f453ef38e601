/*
 * Checks where Splash_screen leads. After a two-second delay it opens WelcomePage when no user
 * name is stored or the name is "logout", and MainActivity, with a progress bar shown meanwhile,
 * when a name is stored. Offline it shows the Internet Alert and starts nothing. Time is moved on
 * by idling the main looper for set durations.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private static String nextScreen(Splash_screen splash) {
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    private static void storeUserName(String name) {
        // commit writes synchronously, so the Splash_screen built next reads the name.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("response_user_name", name).commit();
    }

    @Test
    public void withoutUserOrAfterLogoutOpensWelcomePageAfterTwoSeconds() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // Nothing is started at 1900 ms but WelcomePage is at 1900 + 100 = 2000 ms, which pins the
        // delay at two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(WelcomePage.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());

        // "logout" is what MainActivity's logout row stores, and it counts as no user here.
        storeUserName("logout");
        splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(WelcomePage.class.getName(), nextScreen(splash));
    }

    @Test
    public void storedUserSeesProgressThenMainActivity() {
        storeUserName("Asha");
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        // The progress bar is already visible right after setup, before the delay has run.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressbar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void offlineShowsInternetAlert() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device looks offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Internet Alert", shadowOf(alert).getTitle().toString());
        // Three seconds is past the two-second delay, so the offline path starts no screen at all
        // rather than a late one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
