/*
 * Launch screen that waits TIME milliseconds and then routes. With no saved user name in MyPref,
 * or one equal to "logout" ignoring case, it goes to WelcomePage; otherwise it shows its progress
 * bar and goes to MainActivity. Without a connection it shows an alert whose OK closes the app
 * screen instead. The delayed jumps are posted on a Handler whose queue is cleared in onDestroy.
 */
package pods.o2o.com;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

public class Splash_screen extends Activity {

    /**
     * Delay in milliseconds before moving on: 2000, so two seconds.
     */
    private static final int TIME = 2000;
    private ProgressBar progressbar ;
    private Handler handler = new Handler();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_landing);

        SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
        // Null when the key was never written; Signup stores it after a social login of an
        // existing account.
        String usernm = prefs.getString("response_user_name", null);

        progressbar = (ProgressBar)findViewById(R.id.progressbar) ;

        if(InternetConnectivity.isConnected(Splash_screen.this)){
        if(usernm == null || usernm.equalsIgnoreCase("logout")){
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash_screen.this, WelcomePage.class));
                    overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                    finish();
                }
            },TIME);
         }
       else{
            progressbar.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash_screen.this, MainActivity.class));
                    overridePendingTransition(R.anim.abc_fade_in,R.anim.abc_fade_out);
                    finish();
                }
            },TIME);
        }
        }
        else{
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending runnable, so leaving within the two seconds stops the
        // next screen from starting.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the spinner whenever the screen stops, such as after the jump to MainActivity.
        if( progressbar.getVisibility() == View.VISIBLE){
        progressbar.setVisibility(View.GONE);
        }
    }

    public void  showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("No Internet Connection Available");
        builder.setTitle("Internet Alert");
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the screen. Because the dialog is cancelable, Back dismisses it
                // without finishing, leaving the empty splash layout.
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
