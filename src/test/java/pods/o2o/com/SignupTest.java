/*
 * Exercises the Signup screen: the form's local checks, the sign-up request whose answer opens
 * Otp, the messages for server errors and for an unreachable server, and the Facebook and Google
 * sign-ins whose results lead to MainActivity. A fresh Signup is built before each test. fill
 * types the four fields and presses the sign-up button, and socialSignIn answers the screen a
 * button starts with RESULT_OK. Steps that need the server finish later, so those tests wait with
 * AppTest's waitForNext and waitUntil instead of asserting at once.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupTest extends AppTest {

    private Signup signup;

    @Before
    public void openSignup() {
        // @Before runs before each test, so every test starts from a new Signup.
        signup = Robolectric.buildActivity(Signup.class).setup().get();
    }

    private void fill(String name, String email, String phone, String password) {
        ((EditText) signup.findViewById(R.id.username)).setText(name);
        ((EditText) signup.findViewById(R.id.email)).setText(email);
        ((EditText) signup.findViewById(R.id.phone)).setText(phone);
        ((EditText) signup.findViewById(R.id.password)).setText(password);
        // The click runs the local checks at once; messages that come from the server arrive later
        // and are awaited with waitForToast.
        signup.findViewById(R.id.signup_button).performClick();
    }

    private void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so an earlier toast with other text keeps the
                // wait going until the expected one replaces it.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Signs in through the stand-in of button id (request 1 Facebook, 2 Google) and returns what Signup opens. */
    private Intent socialSignIn(int button, String name, String email) throws Exception {
        signup.findViewById(button).performClick();
        // Passing the started intent to receiveResult makes Signup's result handler see the
        // request code it used for that button.
        Intent signIn = shadowOf(signup).getNextStartedActivity();
        // The answer carries the name under "result", plus "email" and the fixed id "social-7".
        Intent result = new Intent().putExtra("result", name).putExtra("email", email).putExtra("id", "social-7");
        shadowOf(signup).receiveResult(signIn, Activity.RESULT_OK, result);
        return waitForNext(signup);
    }

    @Test
    public void formChecksPhoneThenAllFieldsAndConnection() {
        // The phone is checked first: "12345" is refused even though the other fields are filled.
        // With a ten-digit phone, the empty name then gives "Fill all fields".
        fill("Ravi", "ravi@example.com", "12345", "pw");
        assertEquals("Must provide a valid phone number", ShadowToast.getTextOfLatestToast());
        fill("", "ravi@example.com", "9123456780", "pw");
        assertEquals("Fill all fields", ShadowToast.getTextOfLatestToast());

        ConnectivityManager manager = (ConnectivityManager) signup.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so the third fill, which is
        // otherwise valid, opens the Internet Alert dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        fill("Ravi", "ravi@example.com", "9123456780", "pw");
        assertEquals("Internet Alert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void signUpOpensOtpWithTheServersValues() throws Exception {
        fill("Ravi", "ravi@example.com", "9123456780", "pw");
        // The server's answer fills the Otp extras: the phone, name, email and password as typed,
        // a four-digit code, a user id, and credits "0", which PodsServer.signUp gives every new
        // user.
        Intent otp = waitForNext(signup);
        assertEquals(Otp.class.getName(), otp.getComponent().getClassName());
        assertEquals("9123456780", otp.getStringExtra("reponse_phNumber"));
        assertTrue(otp.getStringExtra("response_otp").matches("\\d{4}"));
        assertEquals("Ravi", otp.getStringExtra("response_user_name"));
        assertEquals("ravi@example.com", otp.getStringExtra("response_user_email"));
        assertEquals("pw", otp.getStringExtra("response_password"));
        assertNotNull(otp.getStringExtra("response_id"));
        assertEquals("0", otp.getStringExtra("response_credits"));
    }

    @Test
    public void serverErrorsAndNoAnswerAreShown() throws Exception {
        // "ravi-at-example" has no @, so PodsServer.validEmail's pattern rejects it with 422 and
        // that message is toasted. The second email belongs to a user already stored, which gives
        // "Email already exists".
        fill("Ravi", "ravi-at-example", "9123456780", "pw");
        waitForToast("Must provide a valid email");
        fill("Asha", "asha@example.com", "9123456780", "pw");
        waitForToast("Email already exists");

        // Pointing pods.server at port 1 on the loopback address, where normally nothing listens,
        // makes the request fail; the test expects "Signup Failed" from a Signup built after the
        // change.
        System.setProperty("pods.server", "http://127.0.0.1:1");
        signup = Robolectric.buildActivity(Signup.class).setup().get();
        fill("Ravi", "ravi@example.com", "9123456780", "pw");
        waitForToast("Signup Failed");
    }

    @Test
    public void newGoogleUserGoesOnToThePhoneDialog() throws Exception {
        // A Google user the server does not know goes to MainActivity with gplusStatus true and
        // plain keys, which the phone dialog in MainActivityTest then reads.
        Intent main = socialSignIn(R.id.googleplusButton, "Ravi", "ravi@example.com");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("gplusStatus", false));
        assertEquals("Ravi", main.getStringExtra("username"));
        assertEquals("ravi@example.com", main.getStringExtra("email"));
        assertNotNull(main.getStringExtra("id"));
        assertNotNull(main.getStringExtra("accessToken"));
    }

    @Test
    public void newFacebookUserGoesOnToThePhoneDialog() throws Exception {
        // Facebook uses fbStatus and the fb_ prefix on username, email and id instead.
        Intent main = socialSignIn(R.id.facebookButton, "Ravi", "ravi@example.com");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fbStatus", false));
        assertEquals("Ravi", main.getStringExtra("fb_username"));
        assertEquals("ravi@example.com", main.getStringExtra("fb_email"));
        assertNotNull(main.getStringExtra("fb_id"));
    }

    @Test
    public void registeredUserHasTheSessionStored() throws Exception {
        // This email already exists, so the social login returns that user and Signup stores the
        // session at once. The expected phone, id "1" and credits "120" are the stored user's
        // values, not the sign-in's.
        Intent main = socialSignIn(R.id.facebookButton, "Asha", "asha@example.com");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        assertEquals("9876543210", session.getString("reponse_phNumber", null));
        assertEquals("Asha", session.getString("response_user_name", null));
        assertEquals("1", session.getString("response_user_id", null));
        assertEquals("120", session.getString("response_user_credits", null));
        assertNotNull(session.getString("response_access_id", null));
    }

    @Test
    public void cancelledSignInsAreToasted() {
        signup.findViewById(R.id.facebookButton).performClick();
        // RESULT_CANCELED with no data gives each provider its own failure toast, with nothing to
        // wait for.
        shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Facebook signup failed", ShadowToast.getTextOfLatestToast());
        signup.findViewById(R.id.googleplusButton).performClick();
        shadowOf(signup).receiveResult(shadowOf(signup).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Google signup failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToWelcomePage() {
        // Back starts WelcomePage explicitly and finishes Signup.
        signup.onBackPressed();
        assertEquals(WelcomePage.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        assertTrue(signup.isFinishing());
    }
}
