/*
 * Runs Otp as it opens after Signup, with the code "1234" in its intent. It types four digits into
 * the four boxes and presses next. The right code must store a session in "MyPref" and open
 * MainActivity, while a wrong one only shows a toast. waitForNext comes from AppTest and returns
 * the intent of the next started screen.
 */
package pods.o2o.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class OtpTest extends AppTest {

    /** Otp as Signup opens it for the seeded user, with "1234" sent by SMS; the digits are typed in. */
    private Otp enter(String digits) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Otp.class)
                .putExtra("reponse_phNumber", "9876543210").putExtra("response_otp", "1234")
                .putExtra("response_user_name", "Asha").putExtra("response_user_email", "asha@example.com")
                .putExtra("response_password", "secret1").putExtra("response_id", "1")
                .putExtra("response_credits", "120");
        Otp otp = Robolectric.buildActivity(Otp.class, intent).setup().get();
        int[] boxes = {R.id.edit_one, R.id.edit_two, R.id.edit_three, R.id.edit_four};
        // Each box takes one character: digits.substring(i, i + 1) puts "1", "2", "3" and "4" into
        // boxes one to four for "1234".
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(digits.substring(i, i + 1));
        }
        otp.findViewById(R.id.next).performClick();
        return otp;
    }

    @Test
    public void rightCodeLogsInStoresTheSessionAndOpensMainActivity() throws Exception {
        Otp otp = enter("1234");
        // After the right code the preferences hold an access id, the phone, name and user id
        // taken from the intent's extras, and phone_verified set to true.
        assertEquals(MainActivity.class.getName(), waitForNext(otp).getComponent().getClassName());
        SharedPreferences session = RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", 0);
        assertNotNull(session.getString("response_access_id", null));
        assertEquals("9876543210", session.getString("reponse_phNumber", null));
        assertEquals("Asha", session.getString("response_user_name", null));
        assertEquals("1", session.getString("response_user_id", null));
        assertTrue(session.getBoolean("phone_verified", false));
    }

    @Test
    public void wrongCodeIsRefused() {
        // "1243" swaps the last two digits, so it holds the right digits in the wrong order. The
        // refusal toast appears at once, with no wait, and no screen is started.
        Otp otp = enter("1243");
        assertEquals("Incorrect OTP.Please try again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(otp).getNextStartedActivity());
    }
}
