/*
 * Keeps a login flag and a date string in a private SharedPreferences file. setLogin writes both
 * together, and isLoggedIn and check_date read them back, returning false and an empty string
 * before any write.
 */
package com.welretec.oyekakedelivery.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SessionManager {
    // LogCat tag
    private static String TAG = SessionManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    SharedPreferences.Editor editor;
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    // Shared preferences file name
    private static final String PREF_NAME = "CitizenLogin";

    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";

    private static final String CURRENT_DATE = "curr_dt";


    public SessionManager(Context context) {
        this._context = context;
        // MODE_PRIVATE: the preferences file is readable only by this app.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One Editor is created here and reused by every setLogin call.
        editor = pref.edit();
    }

    public void setLogin(boolean isLoggedIn,String curr_dt) {

        // Both values are saved by a single commit, which writes synchronously and blocks the
        // caller until the file is stored.
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.putString(CURRENT_DATE,curr_dt);



        // commit changes
        editor.commit();

        Log.d(TAG, "User login session modified!");
    }

    public boolean isLoggedIn(){

        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public String check_date(){

        return pref.getString(CURRENT_DATE, "");
    }

}
