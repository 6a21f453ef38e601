/*
 * Registration screen with three ways in. A form posts its four fields to the users endpoint.
 * Facebook and Google sign-in screens are started for a result, and the name, email and id they
 * return are posted to the social login endpoint. SignupTask handles the form: on a reply it can
 * parse, it passes the returned phone, otp, id and credits to Otp. SocialLoginTask is started from
 * onActivityResult and ends in MainActivity, either after saving the account to the MyPref
 * preferences or by passing the social details in a bundle. It reads name, emailId and the fb_ and
 * gplus_ fields, so those must be written in onActivityResult first.
 */
package pods.o2o.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pods.o2o.com.Handler.JSONParser;

/**
 * Activity behind layout_register. The progress bar and the form take turns being visible while a
 * request is in flight.
 */
public class Signup extends Activity{

    private EditText username, email, phone, password;
    private Button signup_button;
    private InputStream is;
    private JSONParser jParser;
    private String result, accessToken ,  userID;
    private ImageView googleplusButton, facebookButton;
    private TextView registerTextview;
    private String  fb_id, fb_email, fb_username, gplus_id, gplus_email, gplus_usernm;
    /**
     * Set to true when a social screen is launched and back to false when it returns OK. Being
     * static, each value is shared by every Signup instance.
     */
    static  boolean  SIGNUP_SIMPLE, SIGNUP_FB, SIGNUP_GPLUS ;
    private  AppPreferences appPreferences;
    boolean signup_with_fb;
    /**
     * Both endpoints are built once per instance from the JSONParser.server() prefix; the social
     * one ends with a slash.
     */
    private String url = JSONParser.server() + "/api/podUsers";
    private String socialUrl = JSONParser.server() + "/api/socialLogins/login/";
    /**
     * Last name and email returned by a social screen, written in onActivityResult and read again
     * when SocialLoginTask saves the account.
     */
    private String name, emailId;
    private ProgressBar progressBar_main;
    /**
     * Hidden while the progress bar shows, so the user cannot edit or resubmit during a request.
     */
    private  LinearLayout  form_layout ;

  @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);

        form_layout = (LinearLayout)findViewById(R.id.register_form) ;
        registerTextview = (TextView)findViewById(R.id.registerTextview);
        // Regular face for the heading; the bold face below is used for the inputs and the button.
        Typeface type1 = Typeface.createFromAsset(getAssets(), "fonts/Dosis/Dosis-Regular.ttf");
        final Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/Dosis/Dosis-Bold.ttf");
        registerTextview.setTypeface(type1);

        jParser = new JSONParser();
        appPreferences = new AppPreferences(this);

        username = (EditText)findViewById(R.id.username);
        email = (EditText)findViewById(R.id.email);
        phone = (EditText)findViewById(R.id.phone);
        password = (EditText)findViewById(R.id.password);
        progressBar_main = (ProgressBar)findViewById(R.id.progressbar_main) ;

        username.setTypeface(type2);
        email.setTypeface(type2);
        password.setTypeface(type2);
        phone.setTypeface(type2);

        facebookButton = (ImageView) findViewById(R.id.facebookButton);
        // Request code 1 is what onActivityResult matches to treat the reply as a Facebook result.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if(InternetConnectivity.isConnected(Signup.this.getApplicationContext())){
                  SIGNUP_FB = true;
                  Intent i = new Intent(Signup.this, FBActivity.class);
                  startActivityForResult(i, 1);
              }else{
                showDialog();
              }
            }
        });

        googleplusButton = (ImageView) findViewById(R.id.googleplusButton);
        // Request code 2 marks a Google result in onActivityResult.
        googleplusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(InternetConnectivity.isConnected(Signup.this.getApplicationContext())){
                   SIGNUP_GPLUS = true;
                   Intent i = new Intent(Signup.this, GPlusLogin.class);
                   startActivityForResult(i,2);
               }else{
                  showDialog();
               }
            }
        });

        signup_button = (Button)findViewById(R.id.signup_button);
        signup_button.setTypeface(type2);
        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(InternetConnectivity.isConnected(Signup.this)) {
                        // Phone must be exactly 10 characters; length is counted, not checked for
                        // digits. This toast fires only when the other three fields are filled but
                        // the phone length is wrong. Example: a 9-character phone with all else
                        // filled shows this toast, while a 9-character phone with an empty email
                        // falls through to "Fill all fields".
                        if (phone.getText().toString().length() != 10 && username.getText().length() > 0 && email.getText().length() > 0 && password.getText().length() > 0) {
                            Toast.makeText(Signup.this, "Must provide a valid phone number", Toast.LENGTH_SHORT).show();
                        } else {
                            if (phone.getText().toString().length() == 10 && username.getText().length() > 0 && email.getText().length() > 0 && password.getText().length() > 0) {
                                // The task reads the field values itself, so nothing is passed to
                                // execute.
                                new SignupTask().execute();
                            } else {
                                Toast.makeText(Signup.this, "Fill all fields", Toast.LENGTH_SHORT).show();
                            }
                        }
                }else{
                    showDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shown before branching. The cancel branches hide it again, and the OK branches leave it
        // for SocialLoginTask to clear when its reply arrives.
        ProgressBarSetVisible();
        if(requestCode == 1){
            if (resultCode == Activity.RESULT_OK) {
                // The returned intent is expected to carry "result" (display name), "email" and
                // "id" extras.
                name = data.getStringExtra("result");
                emailId = data.getStringExtra("email");
                fb_username = name;
                fb_email  = emailId;
                fb_id = data.getStringExtra("id");
                // The persisted Facebook flag is one of the two flags SocialLoginTask checks to
                // choose what to send MainActivity. The Google flag is checked first.
                appPreferences.setFb_status(true);
                signup_with_fb = true;
                SIGNUP_FB = false;
                // Argument order is email, id, name, matching data[0], data[1] and data[2] in
                // doInBackground.
                new SocialLoginTask().execute(emailId,fb_id,name);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                ProgressBarSetInVisible();
                Toast.makeText(this, "Facebook signup failed", Toast.LENGTH_SHORT).show();
            }
        }

        if(requestCode == 2){

            if(resultCode == Activity.RESULT_OK){
                name = data.getStringExtra("result");
                emailId = data.getStringExtra("email");
                gplus_usernm = name;
                gplus_email = emailId;
                gplus_id = data.getStringExtra("id");
                appPreferences.setGplus_status(true);
                SIGNUP_GPLUS = false;
                new SocialLoginTask().execute(emailId,gplus_id,name);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                ProgressBarSetInVisible();
                Toast.makeText(this, "Google signup failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Acts only if the bar is showing, so a second call, as in onPostExecute after an error
     * branch, has no extra effect.
     */
    private void ProgressBarSetInVisible() {
        if (progressBar_main.getVisibility() == View.VISIBLE) {
            form_layout.setVisibility(View.VISIBLE);
            progressBar_main.setVisibility(View.GONE);
        }
    }

    private void ProgressBarSetVisible() {
        // Counts both INVISIBLE and GONE as hidden. The form is made INVISIBLE rather than GONE,
        // so the layout keeps its space.
        if (progressBar_main.getVisibility() == View.INVISIBLE || progressBar_main.getVisibility() == View.GONE) {
            form_layout.setVisibility(View.INVISIBLE);
            progressBar_main.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the form to url and, on success, moves to Otp with the created account.
     */
    private class SignupTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            ProgressBarSetVisible();
        }

        @Override
        protected String doInBackground(String... params) {
            // Form-encoded body with keys userName, email, phoneNumber and password, taken as
            // typed with no trimming.
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("userName", username.getText().toString()));
            param.add(new BasicNameValuePair("email", email.getText().toString()));
            param.add(new BasicNameValuePair("phoneNumber",phone.getText().toString()));
            param.add(new BasicNameValuePair("password",password.getText().toString())) ;

            //making a http request
            return jParser.makeMyHttpRequest(url, "POST",param);
        }

        @Override
        protected void onPostExecute(String jsonstring) {

                // A null reply counts as a failure and only shows a toast.
                if(jsonstring != null) {

                    Log.e("response", "Signup response received");
                   // Known server errors are found by substring match on the raw text before any
                   // parsing. Both "error" and the message must appear for a branch to match.
                   if(jsonstring.contains("error")  && jsonstring.contains("Must provide a valid email")){
                       Toast.makeText(Signup.this, "Must provide a valid email", Toast.LENGTH_SHORT).show();
                   }
                   else if(jsonstring.contains("error")  && jsonstring.contains("Email already exists")){
                       Toast.makeText(Signup.this, "Email already exists", Toast.LENGTH_SHORT).show();
                   }else{
                       try {
                           // Success requires all six keys. A missing one makes getString throw,
                           // and the catch below reports "Signup Failed" rather than starting Otp.
                           JSONObject jObj = new JSONObject(jsonstring);
                           String r_phonenum = jObj.getString("phoneNumber");
                           String r_otp = jObj.getString("otp");
                           String r_usernm = jObj.getString("userName");
                           String r_email = jObj.getString("email") ;
                           String r_id = jObj.getString("id");
                           String r_credits = jObj.getString("credits");

                           Intent myIntent = new Intent(Signup.this, Otp.class);
                           myIntent.putExtra("reponse_phNumber", r_phonenum);
                           myIntent.putExtra("response_otp", r_otp);
                           myIntent.putExtra("response_user_name",r_usernm);
                           myIntent.putExtra("response_user_email",r_email);
                           // The password comes from the field, not the reply, so Otp receives
                           // what the user typed.
                           myIntent.putExtra("response_password",password.getText().toString());
                           myIntent.putExtra("response_id",r_id);
                           myIntent.putExtra("response_credits",r_credits);
                           startActivity(myIntent);
                           // Finishing removes the form from the back stack, so Back from Otp does
                           // not return here.
                           finish();

                       } catch (Exception e) {
                           e.printStackTrace();
                           Toast.makeText(Signup.this, "Signup Failed", Toast.LENGTH_SHORT).show();
                       }
                   }
                   }else{
                       Toast.makeText(Signup.this, "Signup Failed", Toast.LENGTH_SHORT).show();
                   }

            // Runs on every path, including after startActivity and finish, so the form is
            // restored whenever this screen is still visible.
            ProgressBarSetInVisible();
        }
    }

    /**
     * Takes email, social id and display name, in that order, and sends them to socialUrl. The
     * reply decides between a stored login and a bundle handed to MainActivity.
     */
    private class SocialLoginTask extends AsyncTask<String ,Void , String>{

        @Override
        protected String doInBackground(String... data) {
            // Resets the shared result field so any exception below leads to a null return, which
            // onPostExecute treats as a silent failure.
            result = null;
            try {

                // The three values are wrapped in one JSON string sent as the single form field
                // userData, for example userData={"userName":…,"email":…,"id":…}.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userName", data[2]);
                jsonObject.put("email", data[0]);
                jsonObject.put("id", data[1]);

                List<NameValuePair> param = new ArrayList<NameValuePair>();
                param.add(new BasicNameValuePair("userData", jsonObject.toString()));


                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(socialUrl);
                httpPost.setEntity(new UrlEncodedFormEntity(param));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

                // Reads the whole body with the platform default charset, appending a newline
                // after each line, so the text ends with one.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                // Only reached when every read succeeds; an exception skips the close and leaves
                // result null.
                is.close();
                result = sb.toString();

                Log.e("====", "Social login response received");
            }catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

       @Override
       protected void onPostExecute(String result) {

           if(result != null) {
               // Three error texts are matched on the raw reply. Each one restores the form and
               // shows a toast without parsing.
               if (result.contains("error") && result.contains("Must provide a valid email")) {
                   ProgressBarSetInVisible();
                   Toast.makeText(getApplicationContext(), "Must provide a valid email", Toast.LENGTH_SHORT).show();
               } else if (result.contains("error") && result.contains("Email already exists")) {
                   ProgressBarSetInVisible();
                   Toast.makeText(getApplicationContext(), "Email already exists", Toast.LENGTH_SHORT).show();
               } else if (result.contains("error") && result.contains("Login Failed")) {
                   ProgressBarSetInVisible();
                   Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
               } else {

                   try {

                       JSONObject jsonResponse = new JSONObject(result);
                       // A good reply must hold an accessToken object with userId, id and a nested
                       // user. A missing key throws JSONException, handled below as "Failed".
                       JSONObject jsonObject = jsonResponse.getJSONObject("accessToken");
                       String userID = jsonObject.getString("userId");
                       String accessToken = jsonObject.getString("id");
                       JSONObject jsonObjectUser = jsonObject.getJSONObject("user");

                       // Whether "phoneNumber" appears anywhere in the raw text decides that the
                       // account already exists and gets stored locally. Without it, the social
                       // details go to MainActivity in a bundle instead.
                       if (result.contains("phoneNumber")) {
                           Toast.makeText(getApplicationContext(), "Already registered", Toast.LENGTH_SHORT).show();
                           String phoneNumber = jsonObjectUser.getString("phoneNumber");
                           String credits = jsonObjectUser.getString("credits");

                           // MyPref is where Splash_screen looks for response_user_name to skip
                           // the welcome screen on the next launch.
                           SharedPreferences sharedPref = Signup.this.getSharedPreferences("MyPref", MODE_PRIVATE);
                           SharedPreferences.Editor editor = sharedPref.edit();
                           editor.putString("reponse_phNumber", phoneNumber);
                           // Name and email come from the fields set in onActivityResult, not from
                           // the reply.
                           editor.putString("response_user_name", name);
                           editor.putString("user_email", emailId);
                           editor.putString("response_access_id", accessToken);
                           editor.putString("response_user_id", userID);
                           editor.putString("response_user_credits", credits);
                           // commit writes synchronously, so the values are stored before
                           // MainActivity starts.
                           editor.commit();

                           Intent intent = new Intent(Signup.this.getApplicationContext(), MainActivity.class);
                           startActivity(intent);
                           finish();


                       } else {

                           Intent intent = new Intent(Signup.this.getApplicationContext(), MainActivity.class);
                           Bundle bundle = new Bundle();
                           // Checked before the Facebook flag, so if both persisted flags are
                           // true, the Google branch is taken.
                           if (appPreferences.getGplus_status()) {
                               bundle.putString("username", name);
                               bundle.putString("email", gplus_email);
                               // "id" carries the server userId; the Google account id itself is
                               // kept in appPreferences below.
                               bundle.putString("id", userID);
                               bundle.putString("accessToken", accessToken);
                               bundle.putBoolean("gplusStatus", appPreferences.getGplus_status());
                               intent.putExtras(bundle);
                               appPreferences.setGplusName(gplus_usernm);
                               appPreferences.setGplusEmail(gplus_email);
                               appPreferences.setGplusId(gplus_id);
                               startActivity(intent);
                               finish();

                           } else if (appPreferences.getFb_status()) {
                               bundle.putString("fb_username", fb_username);
                               bundle.putString("fb_email", fb_email);
                               // Despite the key, fb_id carries the server userId, not the
                               // Facebook account id.
                               bundle.putString("fb_id", userID);
                               bundle.putString("accessToken", accessToken);
                               bundle.putBoolean("fbStatus", appPreferences.getFb_status());
                               intent.putExtras(bundle);
                               startActivity(intent);
                               finish();
                           }
                       }
                   } catch (JSONException e) {
                       e.printStackTrace();
                       ProgressBarSetInVisible();
                       Toast.makeText(getApplicationContext(), "Failed", Toast.LENGTH_SHORT).show();
                   }

               }

           } else {
               // A null result comes from a network or read exception. The form is restored with
               // no message shown.
               ProgressBarSetInVisible();
           }
       }
    }

    @Override
    public void onBackPressed() {
        // Back always opens WelcomePage and closes this screen, whatever screen came before.
        Intent intent = new Intent(Signup.this, WelcomePage.class);
        startActivity(intent);
        finish();
    }

    /**
     * Connectivity alert whose OK only dismisses it, leaving the user on the form to retry.
     */
    public void  showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Internet Connection Available");
        builder.setTitle("Internet Alert");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
