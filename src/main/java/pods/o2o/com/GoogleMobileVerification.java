/*
 * Verifies a phone number with a four-digit one-time code after a Google sign-in. On creation the
 * activity reads the number, name, email, id and a temporary token from the intent extras and
 * starts UpdatePhoneTask, which sends a PUT with the number to the user record and keeps the
 * returned id, access token and credits in fields. The Next button joins the four digit boxes and
 * runs CheckOtpTask, which looks the user up by id and code and compares the returned otp; on a
 * match it saves the user to shared preferences and opens MainActivity. CheckOtpTask and
 * ResendOtpTask both use userID, which is only set once UpdatePhoneTask's response has been
 * parsed.
 */
package pods.o2o.com;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import pods.o2o.com.Handler.JSONParser;

public class GoogleMobileVerification extends Activity implements TextWatcher {

	/**
	 * Shared by UpdatePhoneTask and getJSONFromUrl, which each overwrite it with their latest
	 * response text.
	 */
	private String result;
	private JSONParser jParser;
	private String otpString;
	private EditText edit_one, edit_two, edit_three, edit_four;
	private InputStream is;
	/**
	 * CheckOtpTask appends a URL-encoded JSON filter to this base to build its GET query.
	 */
	private String url = JSONParser.server() + "/api/podUsers/findOne?filter=";
	private String userID, accessToken, credits;
	private String user_email;
	private String user_password;
	private Button next_button;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView resendTextview;
	private String userId, _id, rest_pass;
	private String resp_otp, access_id, resp_phoneNumber, resp_name, resp_email;
	/**
	 * UpdatePhoneTask appends gplus_id to this field itself to address the user record it updates.
	 */
	private String updateUserUrl = JSONParser.server() + "/api/podUsers/";

	// variables to get the details from between activities
	private String number, gplus_email, gplus_usernm, gplus_id;
	private String tempAccessToken;
	private ProgressBar progressBar;
	// resend otp url
	private String urlResendOtp = JSONParser.server() + "/api/podUsers/";

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.otp_main);

		edit_one = (EditText) findViewById(R.id.edit_one);
		edit_two = (EditText) findViewById(R.id.edit_two);
		edit_three = (EditText) findViewById(R.id.edit_three);
		edit_four = (EditText) findViewById(R.id.edit_four);

		// One listener serves all four boxes, so afterTextChanged relies on focus to tell which
		// box changed.
		edit_one.addTextChangedListener(this);

		edit_two.addTextChangedListener(this);

		edit_three.addTextChangedListener(this);

		edit_four.addTextChangedListener(this);

		next_button = (Button) findViewById(R.id.next);
		textView1 = (TextView) findViewById(R.id.otp_textview1);
		textView2 = (TextView) findViewById(R.id.otp_textview2);
		textView3 = (TextView) findViewById(R.id.registerTextview);
		resendTextview = (TextView) findViewById(R.id.otp_textview3);

		Bundle bundle = getIntent().getExtras();

		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis/Dosis-Regular.ttf");
		Typeface type2 = Typeface.createFromAsset(getAssets(),
				"fonts/Dosis/Dosis-Bold.ttf");
		textView1.setTypeface(type2);
		textView2.setTypeface(type2);
		textView3.setTypeface(type);
		resendTextview.setTypeface(type);
		edit_one.setTypeface(type2);
		edit_two.setTypeface(type2);
		edit_three.setTypeface(type2);
		edit_four.setTypeface(type2);

		jParser = new JSONParser();

		if (bundle != null) {
			number = bundle.getString("number");
			gplus_usernm = bundle.getString("username");
			gplus_email = bundle.getString("email");
			gplus_id = bundle.getString("id");
			tempAccessToken = bundle.getString("accessToken");

		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar_otp);

		// Runs on every onCreate; without extras, all four values and the token are null.
		new UpdatePhoneTask().execute(gplus_email, number, gplus_id, gplus_usernm);

		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Boxes holding "1", "2", "3" and "4" give "1234"; if any box is empty the length
				// is below 4 and no request is made.
				otpString = edit_one.getText().toString()
						+ edit_two.getText().toString()
						+ edit_three.getText().toString()
						+ edit_four.getText().toString();

				if (otpString.length() == 4) {
					new CheckOtpTask().execute();
				}

			}
		});

		resendTextview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ResendOtpTask().execute();

			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		// move focus to the next digit box once one is filled
		if (s.toString().length() == 1) {

			if (edit_one.isFocused()) {

				edit_two.requestFocus();
			} else if (edit_two.isFocused()) {

				edit_three.requestFocus();
			} else if (edit_three.isFocused()) {

				edit_four.requestFocus();
			} else if (edit_four.isFocused()) {
				// The last box has no successor, so focus is just dropped.
				edit_four.clearFocus();

			}
		}

	}

	private class UpdatePhoneTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... arg0) {
			try {
				updateUserUrl = updateUserUrl + gplus_id;
				List<NameValuePair> param = new ArrayList<NameValuePair>();
				param.add(new BasicNameValuePair("access_token", tempAccessToken));
				param.add(new BasicNameValuePair("email", gplus_email));
				param.add(new BasicNameValuePair("phoneNumber",number));
				// The response text goes into the shared result field, which is also what this
				// method returns.
				result = jParser.makeMyHttpRequest(updateUserUrl, "PUT", param);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Log.e("=====replygplus", result);

			} else {
				return;
			}

			// Errors are matched as substrings in this order; any other response that lacks
			// "phoneNumber" is taken as a rejected number.
			if (result.contains("error")
					&& result.contains("Must provide a valid email")) {
				Toast.makeText(getApplicationContext(),
						"Must provide a valid email", Toast.LENGTH_SHORT)
						.show();

			} else if (result.contains("error")
					&& result.contains("Email already exists")) {
				Toast.makeText(getApplicationContext(),
						"Email already exists", Toast.LENGTH_SHORT).show();
			} else if (result.contains("error")
					&& result.contains("Login Failed")) {
				Toast.makeText(getApplicationContext(),
						"Failed", Toast.LENGTH_SHORT).show();
			} else if (!result.contains("phoneNumber")) {
				Toast.makeText(getApplicationContext(),
						"Re-Enter Your Mobile Number", Toast.LENGTH_SHORT)
						.show();
			} else {

				try {
					// These values feed CheckOtpTask: userID goes into the filter, accessToken
					// into the Authorization header, and all three are saved on a match. If a key
					// is missing, a JSONException stops the parse and the keys after it stay
					// unset.
					JSONObject jObj = new JSONObject(result);
					userID = jObj.getString("id");
					accessToken= jObj.getString("access_token");
					credits =jObj.getString("credits");

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}

	}

	private class ResendOtpTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// json is never assigned, so onPostExecute receives null and its only effect is to
			// hide the progress bar.
			String json = null;

			try {
				// The id is URL-encoded and appended to the user path, and the request is sent
				// without a body.
				String urlm = urlResendOtp + URLEncoder.encode(userID, "utf-8");
				putWithoutBody(urlm);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return json;
		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {
				Log.e("====resend resp", result);
			}

			if (progressBar.getVisibility() == View.VISIBLE) {
				progressBar.setVisibility(View.GONE);
			}

		}

	}

	private class CheckOtpTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {

			String json = null;

			try {
				// With userID "42" and code "1234", the filter becomes
				// {"where":{"id":"42","otp":"1234"}} before it is URL-encoded.
				JSONObject jObj = new JSONObject();
				jObj.put("id", userID);
				jObj.put("otp", otpString);

				JSONObject jObject = new JSONObject();
				jObject.put("where", jObj);

				String encodedurl = URLEncoder.encode(jObject.toString(),
						"utf-8");
				String urlm = url + encodedurl;
				json = getJSONFromUrl(urlm);

			} catch (Exception ex) {

			}
			// Any failure in the try block leaves json null, which onPostExecute handles by only
			// hiding the progress bar.
			return json;

		}

		@Override
		protected void onPostExecute(String result) {

			if (result != null) {

				Log.e("response OTP", result);

				// Any response text that contains "error" anywhere is reported as a wrong code.
				if (result.contains("error")) {

					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}

					Toast.makeText(getApplicationContext(),
							"Incorrect OTP.Please try again.",
							Toast.LENGTH_SHORT).show();

				} else {

					try {
						JSONObject jObj = new JSONObject(result);
						// If the parse fails, resp_otp keeps its earlier value, or null on the
						// first attempt.
						resp_otp = jObj.getString("otp");

					} catch (Exception ex) {
						ex.printStackTrace();
					}

					if (progressBar.getVisibility() == View.VISIBLE) {
						progressBar.setVisibility(View.GONE);
					}

					// The typed code must equal the server's otp, ignoring case; equalsIgnoreCase
					// returns false for a null resp_otp, so this reports a wrong code.
					if (otpString.equalsIgnoreCase(resp_otp)) {

						SharedPreferences sharedPref = getSharedPreferences(
								"MyPref", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPref.edit();
						editor.putString("reponse_phNumber", number);
						editor.putString("response_user_name", gplus_usernm);
						editor.putString("user_email", gplus_email);
						editor.putString("response_access_id", accessToken);
						editor.putString("response_user_id", userID);
						editor.putString("response_user_credits", credits);
						editor.putBoolean("phone_verified", true);

						// commit writes synchronously, so the values are stored before
						// MainActivity starts.
						editor.commit();

						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						startActivity(intent);
						// Finishing removes this screen, so Back from MainActivity does not return
						// to code entry.
						finish();

					} else {
						Toast.makeText(getApplicationContext(),
								"Incorrect OTP.Please try again.",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else {

				// A null result, such as from a failed request, hides the progress bar without
				// showing any message.
				if (progressBar.getVisibility() == View.VISIBLE) {
					progressBar.setVisibility(View.GONE);
				}
			}

		}

	}

	private String getJSONFromUrl(String url) {
		is = null;
		result = null;

		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			// The raw access token from UpdatePhoneTask is sent as the header value without a
			// scheme prefix.
			httpGet.setHeader("Authorization", accessToken);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// If the request failed, is is still null, so building the reader throws; the empty
			// catch then leaves result null.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "utf-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so the returned text always ends with one.
				sb.append(line + "\n");
			}
			is.close();
			result = sb.toString();
		} catch (Exception e) {
		}

		return result;

	}

	// sends a body-less PUT request to the given url
	public void putWithoutBody(String _url) {
		DataOutputStream outputStream = null;

		URL url = null;
		try {
			url = new URL(_url);
		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		}
		boolean status = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			conn.setRequestMethod("PUT");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Requesting the input stream sends the PUT and waits for the response, and closing it
			// throws away the response body.
			conn.getInputStream().close();

		} catch (IOException ioex) {

			ioex.printStackTrace();

		} finally {
			if (status) {

				try {
					outputStream.flush();
					outputStream.close();
					outputStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
