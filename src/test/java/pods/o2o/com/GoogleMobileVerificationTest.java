/*
 * Tests the phone check after Google sign-up. Before each test, a new social user is created on
 * the server, its user id and token are read from the login answer, and GoogleMobileVerification
 * starts with those plus a phone number as extras. Setup then waits until the activity has written
 * to the "=====replygplus" log tag. otpOnServer reads the code the server currently holds for that
 * user. enter types a code one digit per box, checks that focus moves on, and presses next. The
 * tests cover a right code, a wrong code, a failed check, where the token travels, and resend.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pods.o2o.com.Handler.JSONParser;

public class GoogleMobileVerificationTest extends AppTest {

    /**
     * Read from the social login answer; each test gets a new user because AppTest starts a fresh
     * server.
     */
    private String userId, token;
    private GoogleMobileVerification verification;
    private EditText[] digits;

    /** A new Google user as the social login answers it, then verification of the number typed in the phone dialog. */
    @Before
    public void openVerification() throws Exception {
        // userData travels as a single form field holding JSON text.
        String userData = "{\"userName\":\"Ravi\",\"email\":\"ravi@example.com\",\"id\":\"g-7\"}";
        // The answer's "accessToken" object carries the token under "id" and the user under
        // "userId".
        JSONObject login = new JSONObject(new JSONParser().makeMyHttpRequest(JSONParser.server() + "/api/socialLogins/login/",
                "POST", Collections.singletonList(new BasicNameValuePair("userData", userData)))).getJSONObject("accessToken");
        userId = login.getString("userId");
        token = login.getString("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleMobileVerification.class)
                .putExtra("number", "9123456780").putExtra("username", "Ravi").putExtra("email", "ravi@example.com")
                .putExtra("id", userId).putExtra("accessToken", token);
        // setup runs create, start and resume, so the activity's startup work begins here.
        verification = Robolectric.buildActivity(GoogleMobileVerification.class, intent).setup().get();
        digits = new EditText[]{(EditText) verification.findViewById(R.id.edit_one), (EditText) verification.findViewById(R.id.edit_two),
                (EditText) verification.findViewById(R.id.edit_three), (EditText) verification.findViewById(R.id.edit_four)};
        // Tests begin only after the activity has written to this log tag, polled on the main
        // looper for up to 10 s.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowLog.getLogsForTag("=====replygplus").isEmpty();
            }
        });
    }

    private String otpOnServer() throws Exception {
        // The filter JSON is URL-encoded because its braces and quotes cannot appear raw in a
        // query string.
        String filter = URLEncoder.encode("{\"where\":{\"id\":\"" + userId + "\"}}", "UTF-8");
        InputStream in = new URL(JSONParser.server() + "/api/podUsers/findOne?filter=" + filter + "&access_token=" + token).openStream();
        // The "\\A" delimiter makes Scanner return the whole body as one token.
        return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("otp");
    }

    private void enter(String otp) {
        // Focus starts on the first box so the focus moves can be checked.
        digits[0].requestFocus();
        for (int i = 0; i < 4; i++) {
            digits[i].setText(otp.substring(i, i + 1));
            if (i < 3) {
                // Typing a digit must move focus to the next box; the last box has no next box, so
                // only the first three moves are checked.
                assertTrue(digits[i + 1].isFocused());
            }
        }
        // The code is sent only when next is pressed.
        verification.findViewById(R.id.next).performClick();
    }

    @Test
    public void rightOtpStoresTheVerifiedSessionAndOpensMainActivity() throws Exception {
        enter(otpOnServer());
        // Blocks until an activity start is recorded, for up to 10 s; a null there fails the test.
        assertEquals(MainActivity.class.getName(), waitForNext(verification).getComponent().getClassName());
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        assertEquals("9123456780", session.getString("reponse_phNumber", null));
        assertEquals("Ravi", session.getString("response_user_name", null));
        assertEquals(userId, session.getString("response_user_id", null));
        assertEquals(token, session.getString("response_access_id", null));
        // A new user's credits are "0".
        assertEquals("0", session.getString("response_user_credits", null));
        assertTrue(session.getBoolean("phone_verified", false));
    }

    @Test
    public void wrongOtpIsRefused() throws Exception {
        // Adds one and wraps within four digits, so "0042" becomes "0043" and "9999" becomes
        // "0000". The result therefore always differs from the real code.
        final String wrong = String.format("%04d", (Integer.parseInt(otpOnServer()) + 1) % 10000);
        enter(wrong);
        // The check answers asynchronously, so the test waits for a toast to appear.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Incorrect OTP.Please try again.", ShadowToast.getTextOfLatestToast());
        // No activity may start after a refused code.
        assertNull(shadowOf(verification).getNextStartedActivity());
    }

    @Test
    public void aFailedOtpCheckIsNotTakenForTheEarlierAnswer() throws Exception {
        String otp = otpOnServer();
        // Stopping the server makes the check request fail even though the typed code is right.
        stopServer();
        enter(otp);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A hidden progress bar signals that the check has finished.
                return verification.findViewById(R.id.progressbar_otp).getVisibility() == View.GONE;
            }
        });
        // Nothing opens, so the failed answer was taken neither as a success nor as an earlier
        // answer.
        assertNull(shadowOf(verification).getNextStartedActivity());
    }

    @Test
    public void sendsTheTokenInAHeaderNotInTheUrl() throws Exception {
        // Intercepts findOne and answers {} in place of the server.
        List<String[]> requests = record("/api/podUsers/findOne");
        // Any code serves here; only the request itself matters.
        enter("1234");
        String[] request = first(requests);
        // The token must be absent from the URI and sent as the Authorization header instead.
        assertFalse(request[0].contains(token));
        assertEquals(token, request[1]);
    }

    @Test
    public void resendAsksTheServerForANewOtp() throws Exception {
        final String first = otpOnServer();
        // This text view acts as the resend link.
        verification.findViewById(R.id.otp_textview3).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Polls the server until the code it stores has changed.
                return !first.equals(otpOnServer());
            }
        });
        // waitUntil gives up silently after 10 s, so this assertion is what fails when no new code
        // came.
        assertNotEquals(first, otpOnServer());
    }
}
