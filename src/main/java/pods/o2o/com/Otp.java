/*
 * Second step of phone sign-up. The activity receives the expected code and the user's details as
 * intent extras and compares the code with four typed digits. On a match it posts the email and
 * password to the login endpoint on a background task. A JSON answer carrying "id" is saved with
 * the extras into the "MyPref" session, after which MainActivity opens and this screen closes. Any
 * other outcome leaves the user here with a toast.
 */
package pods.o2o.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import pods.o2o.com.Handler.JSONParser;

/**
 * Checks the OTP that the sign-up answer carried, then logs in for an access token and stores
 * the session the way GoogleMobileVerification does.
 */
public class Otp extends Activity {

    private EditText edit_one, edit_two, edit_three, edit_four;
    private ProgressBar progressBar;
    private String phoneNumber, otp, userName, email, password, userId, credits;
    /**
     * Built when the activity is created, so the "pods.server" property must be set before then to
     * reach another server.
     */
    private String loginUrl = JSONParser.server() + "/api/podUsers/login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_main);

        edit_one = (EditText) findViewById(R.id.edit_one);
        edit_two = (EditText) findViewById(R.id.edit_two);
        edit_three = (EditText) findViewById(R.id.edit_three);
        edit_four = (EditText) findViewById(R.id.edit_four);
        progressBar = (ProgressBar) findViewById(R.id.progressbar_otp);
        // The resend link stays hidden on this screen.
        findViewById(R.id.otp_textview3).setVisibility(View.GONE);

        Intent intent = getIntent();
        // The key is spelled as the sender writes it and as the session stores it; any other
        // spelling reads null.
        phoneNumber = intent.getStringExtra("reponse_phNumber");
        otp = intent.getStringExtra("response_otp");
        userName = intent.getStringExtra("response_user_name");
        email = intent.getStringExtra("response_user_email");
        password = intent.getStringExtra("response_password");
        userId = intent.getStringExtra("response_id");
        credits = intent.getStringExtra("response_credits");

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each box holds one digit in order, so boxes holding 1, 2, 3 and 4 give "1234";
                // an empty box shortens the string and it cannot match.
                String otpString = edit_one.getText().toString() + edit_two.getText().toString()
                        + edit_three.getText().toString() + edit_four.getText().toString();
                // With no "response_otp" extra, otp is null and every attempt ends in the toast.
                if (otpString.equals(otp)) {
                    new LoginTask().execute();
                } else {
                    Toast.makeText(Otp.this, "Incorrect OTP.Please try again.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class LoginTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            // Logs in with the password carried from the sign-up answer, not with anything typed
            // on this screen.
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("email", email));
            param.add(new BasicNameValuePair("password", password));
            // Gives null when the request fails; an error answer still comes back as body text.
            return new JSONParser().makeMyHttpRequest(loginUrl, "POST", param);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before parsing, so the progress bar also goes away on failure.
            progressBar.setVisibility(View.GONE);
            try {
                // A null result or a non-JSON body throws here, and an answer lacking "id" throws
                // at getString below. Both cases reach the "Login Failed" toast before commit, so
                // nothing is stored.
                JSONObject jObj = new JSONObject(result);
                SharedPreferences.Editor editor = getSharedPreferences("MyPref", MODE_PRIVATE).edit();
                editor.putString("reponse_phNumber", phoneNumber);
                editor.putString("response_user_name", userName);
                editor.putString("user_email", email);
                // The login answer's "id" is kept as the session's access token.
                editor.putString("response_access_id", jObj.getString("id"));
                editor.putString("response_user_id", userId);
                editor.putString("response_user_credits", credits);
                editor.putBoolean("phone_verified", true);
                // commit writes synchronously, so MainActivity sees the whole session as soon as
                // it starts.
                editor.commit();

                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing removes this screen, so Back does not return to the code entry.
                finish();
            } catch (Exception e) {
                Toast.makeText(Otp.this, "Login Failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
