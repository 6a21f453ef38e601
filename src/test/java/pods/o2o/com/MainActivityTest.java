/*
 * Drives MainActivity under Robolectric for a user whose session is already in the "MyPref"
 * preferences. It checks the navigation drawer's rows, the fragment each row puts in
 * R.id.container, the screens the other rows start, and the phone-number dialog shown after a
 * Google or Facebook sign-up. returningSession seeds the preferences before the activity is built.
 * settle runs queued main-looper work and finishes the drawer's slide, and tapDrawerItem clicks a
 * row and then settles, so every assertion sees the state after the drawer has stopped moving.
 * Started screens are read back in order from the activity's shadow, and each
 * getNextStartedActivity call takes one intent off its queue.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pods.o2o.com.DrawerFragment.AboutFragment;
import pods.o2o.com.DrawerFragment.BoardingPassFragment;
import pods.o2o.com.DrawerFragment.HomeFragment;
import pods.o2o.com.DrawerFragment.PodsMoneyFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** MainActivity for the session that an earlier login stored. */
    private static MainActivity returningSession() {
        // The values are committed before the activity is built so that MainActivity's creation
        // already finds them; mode 0 is MODE_PRIVATE. The drawer header later shows the name and
        // phone joined by a newline, and PodsMoneyFragment shows the credits.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0).edit()
                .putString("response_user_name", "Asha").putString("reponse_phNumber", "9876543210")
                .putString("response_user_credits", "120").commit();
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views are laid out when the tests look them up.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets a second pass; Robolectric draws no frames, so the drawer's slide is run to its end here. */
    private static void settle(MainActivity main) {
        // Idling for a second also runs main-looper tasks that were posted with a delay up to that
        // time, not only those due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.drawer_layout).computeScroll();
        // Forcing the scroll can post more work, which this last idle runs before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapDrawerItem(MainActivity main, int position) {
        ListView list = (ListView) main.findViewById(R.id.navigation_drawer);
        // getChildAt counts laid-out rows, not adapter positions, so the row clicked matches
        // position only while the list is unscrolled and that row is on screen; the id argument
        // simply repeats the position.
        list.performItemClick(list.getChildAt(position), position, position);
        settle(main);
    }

    @Test
    public void returningSessionShowsUserInDrawerAndToolbarButtonTogglesIt() {
        MainActivity main = returningSession();
        settle(main);
        ListView list = (ListView) main.findViewById(R.id.navigation_drawer);
        // Row 0 is the header built from the stored name and phone joined by a newline, and row 1
        // is the first screen row.
        assertEquals("Asha\n9876543210", list.getItemAtPosition(0));
        assertEquals("Home", list.getItemAtPosition(1));
        // Before any row is tapped, the container already holds HomeFragment.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);

        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // The toolbar button R.id.navdraw opens the left drawer when it is closed and closes it
        // when it is open; settle after each click lets the slide finish before isDrawerOpen is
        // read.
        main.findViewById(R.id.navdraw).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.navdraw).performClick();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerScreensReplaceTheContent() {
        MainActivity main = returningSession();
        settle(main);
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Indexed by drawer position: each non-null entry is the fragment that row must put in the
        // container. Null marks the header at 0 and rows 4 to 6, which this loop skips; row 8 lies
        // past the array's eight entries.
        Class<?>[] screens = {null, HomeFragment.class, BoardingPassFragment.class, PodsMoneyFragment.class,
                null, null, null, AboutFragment.class};
        for (int position = 1; position < screens.length; position++) {
            if (screens[position] != null) {
                // The drawer is opened before each tap, so the closed-drawer assertion below shows
                // that the tap itself closed it.
                main.findViewById(R.id.navdraw).performClick();
                settle(main);
                tapDrawerItem(main, position);
                assertSame(screens[position], main.getFragmentManager().findFragmentById(R.id.container).getClass());
                assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            }
        }
        // Row 3 is tapped again with the drawer closed, because performItemClick works whatever
        // the drawer's state.
        tapDrawerItem(main, 3);
        // PodsMoneyFragment's root view is a TextView holding the credits stored by
        // returningSession, "120" here.
        TextView money = (TextView) main.getFragmentManager().findFragmentById(R.id.container).getView();
        assertEquals("Pods Money: 120", money.getText().toString());
    }

    @Test
    public void drawerTourFeedbackAndLogoutStartTheirScreens() {
        MainActivity main = returningSession();
        tapDrawerItem(main, 5);
        assertEquals(WelcomePageTour.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapDrawerItem(main, 6);
        // Row 6 starts a chooser whose EXTRA_INTENT wraps an ACTION_SEND intent of type
        // message/rfc822, the MIME type of an e-mail message.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());

        // Row 8 overwrites the stored user name with the word "logout" rather than removing it,
        // which Splash_screen treats like a missing user (see SplashScreenTest). The activity then
        // starts WelcomePage and finishes.
        tapDrawerItem(main, 8);
        assertEquals("logout", main.getSharedPreferences("MyPref", 0).getString("response_user_name", null));
        assertEquals(WelcomePage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Opens MainActivity as a social sign-up does (its extras under keyPrefix), types the number into
     * the phone dialog and presses OK: GoogleMobileVerification gets the values under its own keys.
     */
    private static void phoneDialogHandsTheValuesToVerification(String status, String keyPrefix) {
        // status is the boolean extra that marks the kind of sign-up. keyPrefix goes in front of
        // the username, email and id keys ("" for Google, "fb_" for Facebook), while accessToken
        // has the same key in both.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(status, true)
                .putExtra(keyPrefix + "username", "Ravi").putExtra(keyPrefix + "email", "ravi@example.com")
                .putExtra(keyPrefix + "id", "42").putExtra("accessToken", "token-9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        // The dialog is shown during setup, so the latest dialog is the phone-number prompt.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText number = (EditText) dialog.findViewById(R.id.edittextmobile);
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        number.requestFocus();
        // OK stays disabled until the field holds ten digits: nine digits keep it off, and ten
        // turn it on.
        assertFalse(ok.isEnabled());
        number.setText("987654321");
        assertFalse(ok.isEnabled());
        number.setText("9876543210");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // settle runs any work the click posted before the started intent is read.
        settle(main);
        // Whichever prefix the input used, the verification intent carries the plain keys number,
        // username, email, id and accessToken, and MainActivity finishes once it has started it.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GoogleMobileVerification.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("number"));
        assertEquals("Ravi", next.getStringExtra("username"));
        assertEquals("ravi@example.com", next.getStringExtra("email"));
        assertEquals("42", next.getStringExtra("id"));
        assertEquals("token-9", next.getStringExtra("accessToken"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void googlePhoneDialogHandsTheValuesToVerification() {
        // Google's extras have no key prefix.
        phoneDialogHandsTheValuesToVerification("gplusStatus", "");
    }

    @Test
    public void facebookPhoneDialogHandsTheValuesToVerification() {
        phoneDialogHandsTheValuesToVerification("fbStatus", "fb_");
    }

    @Test
    public void setTextAndSetDataKeepTheirValues() {
        MainActivity main = returningSession();
        // setText and setData store their arguments in public fields that the assertions read
        // back. setData's order is id, source, destination, start, end, route id, format, pass,
        // range, time spans, price and the two image URLs.
        main.setText("Central", "Tech Park");
        ArrayList<Integer> range = new ArrayList<Integer>();
        ArrayList<String> tmSpan = new ArrayList<String>();
        main.setData("BP-1", "Central", "Tech Park", "480", "510", "R1", "AM", "pass", range, tmSpan, "40", "src.png", "dst.png");
        assertEquals("Central", main.pickupText);
        assertEquals("Tech Park", main.dropoffText);
        assertEquals("BP-1", main.boardingPassId);
        assertEquals("Central", main.selectedSource);
        assertEquals("Tech Park", main.selectedDestination);
        assertEquals("480", main.startTime);
        assertEquals("510", main.endTime);
        assertEquals("R1", main.routeID);
        assertEquals("AM", main.format);
        assertEquals("pass", main.boardingPass);
        // assertSame shows the lists are kept by reference, not copied, so later changes the
        // caller makes to range or tmSpan are seen by MainActivity.
        assertSame(range, main.range);
        assertSame(tmSpan, main.tmSpan);
        assertEquals("40", main.routePrice);
        assertEquals("src.png", main.sourceImageUrl);
        assertEquals("dst.png", main.destImageUrl);
    }
}
