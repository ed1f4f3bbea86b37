/*
 * Signs a delivery person in against the server and records the login on the device. A tap on the
 * button reads the two fields. When neither is blank after trimming, checkLogin posts them through
 * the app-wide Volley queue while a progress dialog is shown. On a success answer the person's
 * fields go to SQLiteHandler, the session is marked logged in with today's yyyy-MM-dd date, and
 * MainActivity replaces this screen. A refusal toasts the server's message and leaves the form for
 * another try.
 */
package com.welretec.oyekakedelivery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welretec.oyekakedelivery.app.AppConfig;
import com.welretec.oyekakedelivery.app.AppController;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.helper.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the delivery person in with mobile and password, stores them in SQLite and the session
 * with today's date, then opens MainActivity.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    private EditText inputMobile;
    private EditText inputPassword;
    private ProgressDialog pDialog;
    private SessionManager session;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        inputMobile = (EditText) findViewById(R.id.mobile);
        inputPassword = (EditText) findViewById(R.id.password);
        Button btnLogin = (Button) findViewById(R.id.btnLogin);

        // Progress dialog
        pDialog = new ProgressDialog(this);
        // Back and outside taps cannot dismiss the dialog, so it stays until one of the response
        // listeners hides it.
        pDialog.setCancelable(false);

        // SQLite database handler
        db = new SQLiteHandler(getApplicationContext());

        // Session manager
        session = new SessionManager(getApplicationContext());

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming first means a field holding only spaces counts as empty and sends
                // nothing.
                String mobile = inputMobile.getText().toString().trim();
                String password = inputPassword.getText().toString().trim();

                // Check for empty data in the form
                if (!mobile.isEmpty() && !password.isEmpty()) {
                    checkLogin(mobile, password);
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter the credentials!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void checkLogin(final String mobile, final String password) {
        pDialog.setMessage("Logging in ...");
        showDialog();

        // The selector rides in the query string after the base URL, while the credentials go in
        // the POST body built by getParams.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.DELBOY_API + "?delboy_login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());
                // Hiding comes before parsing so the dialog also goes away when the body is not
                // valid JSON.
                hideDialog();

                try {
                    JSONObject jObj = new JSONObject(response);
                    // getBoolean throws when error is missing or not a boolean; the catch below
                    // then leaves the form shown with no toast.
                    boolean error = jObj.getBoolean("error");

                    // Check for error node in json
                    if (!error) {
                        // Store the user in SQLite
                        db.addUser(jObj.getString("delboy_name"), jObj.getString("delboy_mobile"),
                                jObj.getString("delboy_mobile2"), jObj.getString("delboy_location"),
                                jObj.getString("delboy_email"), jObj.getString("delboy_main_id"));

                        // user successfully logged in: create the login session for today
                        session.setLogin(true, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

                        // Launch main activity
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // The session date saved above must use the same yyyy-MM-dd pattern
                        // MainActivity formats today with, because MainActivity logs out whenever
                        // the two strings differ, so a login lasts until the date changes.
                        startActivity(intent);
                        // Finishing takes the login screen off the back stack, so Back from
                        // MainActivity does not return here.
                        finish();
                    } else {
                        // Error in login. Get the error message
                        String errorMsg = jObj.getString("error_msg");
                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());
                // A timeout, a refused connection and an HTTP error status all get this same
                // toast.
                Toast.makeText(getApplicationContext(), "Internet Connection Unavailable", Toast.LENGTH_LONG).show();
                hideDialog();
            }
        }) {

            // Volley calls this while building the POST body and form-encodes the map, for example
            // mobile=9000000001&password=secret.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to login url
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", mobile);
                params.put("password", password);
                return params;
            }
        };
        // Each attempt waits up to 5000 ms and zero retries are made, so the backoff multiplier
        // has no effect. The req_login tag lets AppController.cancelPendingRequests drop this
        // request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_login");
    }

    private void showDialog() {
        // Showing is skipped when the dialog is already visible, and dismissing below is skipped
        // when it is not, so either call can repeat without effect.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
