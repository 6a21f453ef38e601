/*
 * Hosts the main screen: a toolbar with a drawer toggle, a navigation drawer whose selections swap
 * content fragments or launch other screens, and two phone-number dialogs for social sign-in.
 * onCreate reads sign-in details from the launching intent. When a Google or Facebook sign-in flag
 * is set, it opens the matching dialog; otherwise it loads the stored user from the MyPref
 * preferences and wires up the drawer. Both dialogs use this activity as their text watcher, which
 * enables each OK button only at ten characters, and a valid number is forwarded to
 * GoogleMobileVerification before this activity finishes. Public fields keep route and
 * boarding-pass details set through setText and setData.
 */
package pods.o2o.com;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;

import pods.o2o.com.DrawerFragment.AboutFragment;
import pods.o2o.com.DrawerFragment.BoardingPassFragment;
import pods.o2o.com.DrawerFragment.HomeFragment;
import pods.o2o.com.DrawerFragment.NavigationDrawerFragment;
import pods.o2o.com.DrawerFragment.PodsMoneyFragment;

public class MainActivity extends ActionBarActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks,TextWatcher {

    /**
     * Public, mutable trip state: nothing in this class reads these fields after setText or
     * setData stores them, so they serve as a hand-off point for other code holding this activity.
     */
    public String pickupText, dropoffText, boardingPassId, selectedSource, destImageUrl, sourceImageUrl;
    public String selectedDestination, startTime, endTime, routeID, boardingPass, format, routePrice;

    /**
     * These start as empty lists, but setData replaces them with the caller's lists, so they
     * become null if null is passed.
     */
    public ArrayList<Integer> range = new ArrayList<Integer>();
    public ArrayList<String> tmSpan = new ArrayList<String>();

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private DrawerLayout drawlay;
    private ImageView navDraw;
    private AppPreferences appPreferences;

    private boolean isGoogleLogin;
    private boolean phoneVerified;
    /**
     * Static, so these values outlive this instance and are shared across the process; onCreate
     * refills the first three only on the plain (non-social) path, while ACCESS_TOKEN is written
     * on every path.
     */
    public static String PHONE_NUMBER;
    public static String USER_NAME;
    public static String USER_ID;
    /**
     * Starts empty but can end up null, since Bundle.getString returns null for a missing key and
     * the stored preference defaults to null.
     */
    public static String ACCESS_TOKEN = "";
    /**
     * Set from the intent extras; each one that is true makes onCreate open that network's phone
     * dialog and skip the drawer setup.
     */
    private boolean gplusStatus,fbStatus;

    private String gplus_email = null;
    private String gplus_name = null;
    private String gplus_id = null;
    private String fb_email = null;
    private String fb_username = null;
    private String fb_id = null;

    /**
     * There is one EditText and one OK button per dialog; afterTextChanged tells them apart by
     * which EditText has focus, and its null checks cover a dialog that was never shown.
     */
    private EditText mobile_edittextGp;
    private Button GplusButton = null;
    private EditText mobile_edittextFb;
    private Button facebookButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appPreferences = new AppPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(toolbar);
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        navDraw = (ImageView) toolbar.findViewById(R.id.navdraw);
        toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar));
        drawlay = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Both sign-in sets come from the same extras, and the second block rereads the same
        // accessToken key, so ACCESS_TOKEN ends with that value either way; missing booleans read
        // as false.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            gplus_email = extras.getString("email");
            gplus_name = extras.getString("username");
            gplus_id = extras.getString("id");
            gplusStatus = extras.getBoolean("gplusStatus");
            ACCESS_TOKEN = extras.getString("accessToken");
        }

        if (extras != null) {
            fb_email = extras.getString("fb_email");
            fb_username = extras.getString("fb_username");
            fbStatus = extras.getBoolean("fbStatus");
            fb_id = extras.getString("fb_id");
            ACCESS_TOKEN = extras.getString("accessToken");
        }

        // isGoogleLogin and phoneVerified are loaded here but not consulted anywhere in this
        // class.
        isGoogleLogin = appPreferences.getGplus_status();
        SharedPreferences pref = getSharedPreferences("MyPref", MODE_PRIVATE);
        phoneVerified = pref.getBoolean("phone_verified", false);

        // If both flags are true, both dialogs are shown at once, which is why the watcher relies
        // on focus to pick a button.
        if(gplusStatus){
            showMobileDialog();
        }

        if(fbStatus){
            showFacebookMobileDialog();
        }
        // Only when no social phone dialog is pending does the toolbar icon toggle the drawer and
        // the drawer get set up; otherwise leaving goes through a dialog's OK path, which finishes
        // this activity.
        if (!gplusStatus && !fbStatus) {
            navDraw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawlay.isDrawerOpen(Gravity.LEFT)) {
                        drawlay.closeDrawer(Gravity.LEFT);
                    } else {
                        drawlay.openDrawer(Gravity.LEFT);
                    }
                }
            });
            SharedPreferences sharedPref = getSharedPreferences("MyPref", MODE_PRIVATE);
            // The phone key reads "reponse_phNumber" as it stands, so a writer using any other
            // spelling leaves PHONE_NUMBER null; every missing key here comes back null.
            USER_NAME = sharedPref.getString("response_user_name", null);
            PHONE_NUMBER = sharedPref.getString("reponse_phNumber", null);
            USER_ID = sharedPref.getString("response_user_id", null);
            ACCESS_TOKEN = sharedPref.getString("response_access_id", null);
            // commit writes synchronously, so the login marker is saved before the drawer is set
            // up.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("response", "login");
            editor.commit();

            mNavigationDrawerFragment.setUp(
                    R.id.navigation_drawer,
                    drawlay,USER_NAME,PHONE_NUMBER);
        }

        // Both branches close the left drawer, so the screen always starts with it closed.
        if(drawlay.isDrawerOpen(Gravity.LEFT))
        {
            drawlay.closeDrawer(Gravity.LEFT);
        }
        else
        {
            drawlay.closeDrawer(Gravity.LEFT);
        }
    }

    /**
     * Drawer positions map to actions: 1, 2, 3 and 7 replace the container with a new fragment
     * through the platform FragmentManager (not the support one used to find the drawer), 5 and 6
     * start other activities, and 8 logs out. Any other value, such as 0 or 4, does nothing.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {
        // update the main content by replacing fragments
        FragmentManager fragmentManager = getFragmentManager();
        switch (position) {
            case 1:
                Fragment frag = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.container, frag).commit();
                break;
            case 2:
                Fragment b_frag = new BoardingPassFragment();
                fragmentManager.beginTransaction().replace(R.id.container, b_frag).commit();
                break;
            case 3:
                Fragment p_frag = new PodsMoneyFragment();
                fragmentManager.beginTransaction().replace(R.id.container,p_frag).commit();
                break;
            case 5:
                Intent tour = new Intent(this,WelcomePageTour.class );
                startActivity(tour);
                break;
            case 6:
                Intent mail = new Intent(Intent.ACTION_SEND);
                String[] recipients = {"feedback@mail.example"};
                mail.setType("text/plain");
                // The second setType replaces the first, so the chooser offers apps that handle
                // message/rfc822.
                mail.setType("message/rfc822");
                mail.putExtra(Intent.EXTRA_EMAIL, recipients);
                mail.putExtra(Intent.EXTRA_SUBJECT, "subject");
                mail.putExtra(Intent.EXTRA_TEXT, "message");
                startActivity(Intent.createChooser(mail, "Send email..."));
                break;
            case 7:
                Fragment a_frag = new AboutFragment();
                fragmentManager.beginTransaction().replace(R.id.container,a_frag).commit();
                break;
            case 8:
                // Logout writes the "logout" marker in place of the stored user name and clears
                // the Google flag; commit completes before WelcomePage starts and this activity
                // finishes, so the next screen sees the change.
                SharedPreferences sharedPreflog = getSharedPreferences("MyPref", MODE_PRIVATE);
                SharedPreferences.Editor editorlog = sharedPreflog.edit();
                editorlog.putString("response_user_name","logout");
                appPreferences.setGplus_status(false);
                editorlog.commit();
                Intent intent = new Intent(this, WelcomePage.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    public void restoreActionBar() {
    }


    /**
     * While the drawer is closed, this returns true without inflating any items, so the menu holds
     * nothing; restoreActionBar has an empty body.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores both strings as given and logs them run together under the tag "text".
     */
    public void setText(String pickupText,String dropoffText){
        this.pickupText = pickupText;
        this.dropoffText = dropoffText;
        Log.d("text",pickupText + dropoffText);
    }

    /**
     * Assigns every argument to the matching public field by reference; the lists are not copied,
     * so later changes the caller makes to them show through here.
     */
    public void setData(String boardingPassId,String selectedSource,String selectedDestination,String startTime,
                        String endTime,String routeID,String format,String boardingPass,ArrayList<Integer> range,
                        ArrayList<String> tmSpan,String routePrice,String sourceImageUrl,String destImageUrl){

        this.boardingPassId = boardingPassId;
        this.selectedSource = selectedSource;
        this.selectedDestination = selectedDestination;
        this.startTime = startTime;
        this.endTime = endTime;
        this.routeID = routeID;
        this.format = format;
        this.boardingPass = boardingPass;
        this.range = range;
        this.tmSpan = tmSpan;
        this.routePrice = routePrice;
        this.sourceImageUrl = sourceImageUrl;
        this.destImageUrl = destImageUrl;
    }

    /**
     * Builds the Google phone dialog. The order of steps matters: getButton returns the OK button
     * only after show(), and the button is then disabled, so only the watcher can enable it.
     */
    public void showMobileDialog(){
        final AlertDialog.Builder alrt = new AlertDialog.Builder(this);
        View view =  getLayoutInflater().inflate(R.layout.layout_mobile_verification, null);
        mobile_edittextGp = (EditText)view.findViewById(R.id.edittextmobile);
        mobile_edittextGp.addTextChangedListener(this);
        alrt.setView(view);
        // Not cancelable, so neither back nor an outside tap dismisses it; the OK button is the
        // only way out.
        alrt.setCancelable(false);
        alrt.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {

                String number = mobile_edittextGp.getText().toString();
                // The length is checked again at click time, and only exactly ten characters pass:
                // "9876543210" starts GoogleMobileVerification with the Google name, email, id and
                // token, while a nine-character entry shows the toast.
                if (number.length() == 10) {
                    Intent i = new Intent(getApplicationContext(), GoogleMobileVerification.class);
                    Bundle extras = new Bundle();
                    extras.putString("username", gplus_name);
                    extras.putString("email", gplus_email);
                    extras.putString("number", mobile_edittextGp.getText().toString());
                    extras.putString("id",gplus_id);
                    extras.putString("accessToken",ACCESS_TOKEN);
                    i.putExtras(extras);
                    // Starting Intent
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, "Enter valid number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog alert = alrt.create();
        alert.show();
        GplusButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        GplusButton.setBackgroundColor(getResources().getColor(R.color.bridj_gray));
        GplusButton.setTextColor(getResources().getColor(R.color.white));
        GplusButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        GplusButton.setTypeface(Typeface.DEFAULT_BOLD);
        GplusButton.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Shared by both dialogs. Text of exactly ten characters enables the OK button of whichever
     * dialog's field has focus; any other length, such as 9 or 11, disables it. Only the length is
     * tested, not which characters were typed.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String number = s.toString();
        if(number.length() == 10){
            // The Google field is tested first, so while it has focus the Facebook button is left
            // untouched.
            if(mobile_edittextGp != null && mobile_edittextGp.isFocused()){
                GplusButton.setEnabled(true);
            }
            else if(mobile_edittextFb != null && mobile_edittextFb.isFocused()){
                facebookButton.setEnabled(true);
            }

        }
        else{
            if(mobile_edittextGp != null && mobile_edittextGp.isFocused())
                GplusButton.setEnabled(false);
            else if(mobile_edittextFb != null && mobile_edittextFb.isFocused()){
                facebookButton.setEnabled(false);
            }
        }
    }
    /**
     * Facebook counterpart of showMobileDialog, sharing the same layout and watcher and handing the
     * fb_* values on under the keys GoogleMobileVerification reads.
     */
    public void showFacebookMobileDialog(){
        final AlertDialog.Builder alrt = new AlertDialog.Builder(this);
        View view =  getLayoutInflater().inflate(R.layout.layout_mobile_verification, null);
        mobile_edittextFb = (EditText)view.findViewById(R.id.edittextmobile);
        mobile_edittextFb.addTextChangedListener(this);
        alrt.setView(view);
        alrt.setCancelable(false);
        alrt.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {

                String number = mobile_edittextFb.getText().toString();
                if (number.length() == 10) {
                    Intent i = new Intent(getApplicationContext(), GoogleMobileVerification.class);
                    Bundle extras = new Bundle();
                    extras.putString("username", fb_username);
                    extras.putString("email", fb_email);
                    extras.putString("number", mobile_edittextFb.getText().toString());
                    extras.putString("id",fb_id);
                    extras.putString("accessToken",ACCESS_TOKEN);
                    i.putExtras(extras);
                    // Starting Intent
                    startActivity(i);
                    finish();
                } else {
                    Toast.makeText(MainActivity.this, "Enter valid number", Toast.LENGTH_SHORT).show();
                }
            }
        });

        AlertDialog alert = alrt.create();
        alert.show();
        // Same order as the Google dialog: fetch the button after show(), style it, then disable
        // it until ten characters are typed.
        facebookButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        facebookButton.setBackgroundColor(getResources().getColor(R.color.bridj_gray));
        facebookButton.setTextColor(getResources().getColor(R.color.white));
        facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        facebookButton.setTypeface(Typeface.DEFAULT_BOLD);
        facebookButton.setEnabled(false);
    }
}
