/*
 * Shows the signed-in user's recent boarding passes in a list, or an alert when there is no stored
 * time span or no pass to show. onCreateView reads the stored start time, end time and time span
 * and builds the adapter. If the device is online it starts the bus-number task; otherwise it
 * shows a popup. The bus-number task hands its result to the adapter and then starts the pass
 * task, so the bus number is always set before any pass is listed. Both tasks fetch over HTTP
 * through getJSONFromUrl, which shares the is and _json fields between calls.
 */
package pods.o2o.com.DrawerFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import pods.o2o.com.CustomAdapter.BoardingPassAdapter;
import pods.o2o.com.Handler.JSONParser;
import pods.o2o.com.InternetConnectivity;
import pods.o2o.com.MainActivity;
import pods.o2o.com.Model.BoardingPass;
import pods.o2o.com.R;

public class BoardingPassFragment extends Fragment {

    private List<BoardingPass> boardingPassList = new ArrayList<BoardingPass>();
    private ListView lvItems;
    private View rootView;
    public TextView boardingAlert;
    private ProgressBar progressBar;
    private BoardingPassAdapter boardingPassAdapter;
    private PopupWindow internet_connection_window;
    /**
     * Both addresses are built from JSONParser.server() when the fragment is created, and the pass
     * query is appended after the trailing "?".
     */
    private String boardingPassUrl = JSONParser.server() + "/api/BoardingPasses?";
    private String busUrl = JSONParser.server() + "/bus/number";
    /**
     * Stays null if the bus-number response cannot be parsed, and that null is what reaches the
     * adapter.
     */
    private String busno = null;

    public String startTimings, endTimings;

    private JSONParser jParser;
    /**
     * Shared by every getJSONFromUrl call, which resets both at the start.
     */
    InputStream is = null;
    String _json = "";

    public String timeSpanSt;
    /**
     * Filled from the stored span string, and passed to the adapter as a list that cannot grow.
     */
    public List<String> timeSpan = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.boardingpass_main, container, false);
        boardingAlert = (TextView) rootView.findViewById(R.id.pass_text);
        Typeface type2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Regular.ttf");
        boardingAlert.setTypeface(type2);

        SharedPreferences sharedPrefg = getActivity().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // The literal "empty" is the default used to tell that a preference was never saved.
        startTimings = sharedPrefg.getString("starttime", "empty");
        endTimings = sharedPrefg.getString("endTime", "empty");

        timeSpanSt = sharedPrefg.getString("timeSpan", "empty");

        if (timeSpanSt.equalsIgnoreCase("empty")) {
            boardingAlert.setVisibility(View.VISIBLE);
        } else {
            // The first and last characters are dropped before splitting on "-", so a stored
            // "[a-b]" becomes the list a, b.
            timeSpanSt = timeSpanSt.substring(1, timeSpanSt.length() - 1);
            timeSpan = Arrays.asList(timeSpanSt.split("-"));

            lvItems = (ListView) rootView.findViewById(R.id.listview);
            boardingPassAdapter = new BoardingPassAdapter(boardingPassList, getActivity(), startTimings, endTimings, timeSpan);
            progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
            jParser = new JSONParser();
            // Nothing is fetched when offline, and the list view stays without an adapter.
            if (InternetConnectivity.isConnected(getActivity())) {
                new MyBusNoTask().execute();
            } else {
                showDialog();
            }
        }
        return rootView;
    }

    private class MyBoardingPassAsynctask extends AsyncTask<String, Void, String> {

        private String startPoint, destPoint, bookingId, timeSpan, price, bookingDate;

        @Override
        protected void onPreExecute() {
            // The list is shared with the adapter, so clearing it here also empties what the
            // adapter holds.
            boardingPassList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            String json = null;
            try {
                JSONObject _jObj = new JSONObject();
                // The filter asks for the ten newest passes of MainActivity.USER_ID, ordered by
                // bookingDate descending, and is sent URL-encoded as a single filter parameter.
                _jObj.put("podUserId", MainActivity.USER_ID);
                JSONObject jObject = new JSONObject();
                jObject.put("where", _jObj);
                jObject.put("offset", 0);
                jObject.put("limit", 10);
                jObject.put("order", "bookingDate DESC");

                String query = jObject.toString();
                query = URLEncoder.encode(query, "utf-8");
                // the access token is kept out of the log
                Log.e("bpurl", "filter=" + query);
                json = getJSONFromUrl(boardingPassUrl + "filter=" + query);
                JSONArray jArray = new JSONArray(json);
                // A missing key or a non-array response throws into the catch below, which keeps
                // the passes added before the failure.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    startPoint = jObj.getString("sourceStop");
                    destPoint = jObj.getString("destinationStop");
                    bookingId = jObj.getString("boardingPassId");
                    timeSpan = jObj.getString("bookingTimeSpan");
                    price = jObj.getString("price");
                    bookingDate = jObj.getString("bookingDate");

                    boardingPassList.add(new BoardingPass(startPoint, destPoint, bookingId, timeSpan, price, bookingDate));
                }
            } catch (Exception e) {
                Log.e("logcat", e.toString());
            }
            // Returns the raw body even when parsing failed, so onPostExecute judges it by its
            // text.
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null) {
                Log.e("Boarding pass list", "" + result);
                // Any body that contains "error" only hides the progress bar and shows no alert.
                if (result.contains("error")) {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else if (result.length() == 0 || result.length() == 3 || boardingPassList.size() == 0) {
                    boardingAlert.setVisibility(View.VISIBLE);
                } else {
                    lvItems.setAdapter(boardingPassAdapter);
                }
            }
            // Runs whatever the result, including null, so the spinner never stays on.
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public String getJSONFromUrl(String url) {
        is = null;
        // Reset to null so that a failed request or read returns null instead of the previous
        // body.
        _json = null;
        try {
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            // The stored access token is sent as the Authorization header on every request.
            httpGet.setHeader("Authorization", MainActivity.ACCESS_TOKEN);
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();

            is = httpEntity.getContent();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // If the request failed, is is null, this line throws, and the catch leaves _json
            // null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so each line gets "\n" back, and the body always
                // ends with one.
                sb.append(line + "\n");
            }
            _json = sb.toString();
            is.close();
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return _json;
    }

    private class MyBusNoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String json = getJSONFromUrl(busUrl);

            try {

                JSONObject jsonObject = new JSONObject(json);
                // A null or malformed body throws here, and busno keeps its previous value.
                busno = jsonObject.getString("number");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return busno;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, and the pass task only starts after the adapter has the bus
            // number.
            boardingPassAdapter.setBusNumber(s);
            new MyBoardingPassAsynctask().execute();
        }
    }

    private String getCurrenttime() {
        // Hours and minutes of the device's local clock become minutes since midnight, so 14:05
        // gives 14 * 60 + 5 = 845.
        int hours = new Time(System.currentTimeMillis()).getHours();
        int minutes = new Time(System.currentTimeMillis()).getMinutes();
        int currentTime = hours * 60 + minutes;
        String currentTimeInMinutes = String.valueOf(currentTime);
        return currentTimeInMinutes;
    }

    public void showDialog() {
        View layoutInsufficientCredits = getActivity().getLayoutInflater().inflate(R.layout.insuff_amount, null);
        // Full width and only as tall as its content, shown centred on the window.
        internet_connection_window = new PopupWindow(layoutInsufficientCredits, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        internet_connection_window.setFocusable(true);
        // A background drawable is set together with outside touch, so a tap outside the popup
        // closes it.
        internet_connection_window.setBackgroundDrawable(new BitmapDrawable());
        internet_connection_window.setOutsideTouchable(true);
        internet_connection_window.showAtLocation(layoutInsufficientCredits, Gravity.CENTER, 0, 0);
        TextView message = (TextView) layoutInsufficientCredits.findViewById(R.id.message);
        TextView ok_button = (TextView) layoutInsufficientCredits.findViewById(R.id.recharge_button);
        message.setText("NO INTERNET CONNECTION");
        ok_button.setText("OK");
        LinearLayout insufficient_credits_layout = (LinearLayout) layoutInsufficientCredits.findViewById(R.id.recharge_button_layout);
        // The OK row only closes the popup, and nothing is retried.
        insufficient_credits_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                internet_connection_window.dismiss();
            }
        });
    }
}
