// Stand-in for the Android device that runs the app: Robolectric hosts it on this machine.
// Starts the stand-in server (unless -Dpods.server names one), launches Splash_screen and
// opens the screen it leads to.
// Run: mvn -q test -Dtest=server.Start -Dsurefire.failIfNoSpecifiedTests=false
package server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pods.o2o.com.Splash_screen;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        if (System.getProperty("pods.server") == null) {
            int port = PodsServer.start(0, "stubs/seed.json").getAddress().getPort();
            System.setProperty("pods.server", "http://127.0.0.1:" + port);
        }
        Activity splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        System.out.println("Showing Splash_screen; server " + System.getProperty("pods.server"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(screen, next).setup();
        System.out.println("Showing " + screen.getSimpleName());
    }
}
