/*
 * Stores per-user sign-up flags and Google profile fields in the private "AppPreferences" file,
 * with one key per value. Every setter writes through commit, so the value is on disk when the
 * setter returns. Both getters default to false when their key was never written.
 */
package pods.o2o.com;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which social sign-up (Google or Facebook) the user took.
 */
public class AppPreferences {

    /**
     * Key of the Google flag; the profile setters below use their own literal keys instead of
     * constants.
     */
    private static final String GPLUS_STATUS = "gplus_status";
    private static final String FB_STATUS = "fb_status";
    private final SharedPreferences preferences;

    public AppPreferences(Context context) {
        preferences = context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
    }

    public boolean getGplus_status() {
        return preferences.getBoolean(GPLUS_STATUS, false);
    }

    public void setGplus_status(boolean status) {
        // Each call opens a new editor and commits on its own, so repeated calls simply overwrite
        // and the last one wins.
        preferences.edit().putBoolean(GPLUS_STATUS, status).commit();
    }

    public boolean getFb_status() {
        return preferences.getBoolean(FB_STATUS, false);
    }

    public void setFb_status(boolean status) {
        preferences.edit().putBoolean(FB_STATUS, status).commit();
    }

    public void setGplusName(String name) {
        preferences.edit().putString("gplus_name", name).commit();
    }

    public void setGplusEmail(String email) {
        preferences.edit().putString("gplus_email", email).commit();
    }

    public void setGplusId(String id) {
        preferences.edit().putString("gplus_id", id).commit();
    }
}
