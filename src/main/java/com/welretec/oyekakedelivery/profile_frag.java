/*
 * Shows the delivery person's profile. On each view creation it reads delboy_main_id from SQLite,
 * POSTs it to the profile endpoint and writes the eight returned fields into eight TextViews. A
 * non-cancelable progress dialog covers the screen from the request until either listener hides
 * it. The request is cancelled by tag when the view is destroyed.
 */
package com.welretec.oyekakedelivery;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welretec.oyekakedelivery.app.AppConfig;
import com.welretec.oyekakedelivery.app.AppController;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps nothing between views: every onCreateView fetches the profile again.
 */
public class profile_frag extends Fragment {
    private static final String TAG = profile_frag.class.getSimpleName();
    private ProgressDialog pDialog;
    private SQLiteHandler db;

    /**
     * Bound in onCreateView and filled only by a successful profile reply; until then they show
     * whatever the layout defines.
     */
    private TextView profile_name;
    private TextView profile_mobile;
    private TextView profile_altmobile;
    private TextView profile_email;
    private TextView profile_area;
    private TextView profile_strtime;
    private TextView profile_endtime;
    private TextView profile_maxorder;

    /**
     * Empty until onCreateView reads it from SQLite; the request is built only after that read.
     */
    private String delboy_main_id = "";

    public profile_frag() {
        // Required empty public constructor
    }

    /**
     * Binds the views first because the reply listener writes into them, then starts the fetch.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_fragment, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Profile");
        profile_name = (TextView) view.findViewById(R.id.profile_name);
        profile_mobile = (TextView) view.findViewById(R.id.profile_mobile);
        profile_altmobile = (TextView) view.findViewById(R.id.profile_altmobile);
        profile_email = (TextView) view.findViewById(R.id.profile_email);
        profile_area = (TextView) view.findViewById(R.id.profile_area);
        profile_strtime = (TextView) view.findViewById(R.id.profile_strtime);
        profile_endtime = (TextView) view.findViewById(R.id.profile_endtime);
        profile_maxorder = (TextView) view.findViewById(R.id.profile_maxorder);

        // Progress dialog
        pDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the user waits until a listener hides it; the 5000 ms single-attempt
        // timeout below bounds that wait.
        pDialog.setCancelable(false);

        // SQLite database handler
        db = new SQLiteHandler(getActivity());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();
        delboy_main_id = user.get("delboy_main_id");

        delboyprofile(delboy_main_id);
        return view;
    }

    /**
     * POSTs delboy_id once, with no retries, and fills the views from the reply.
     */
    private void delboyprofile(final String delboy_id) {
        pDialog.setMessage("Fetching Profile...");
        showDialog();

        // Delboy profile URL
        String delboyProfile_url = AppConfig.DELBOY_API + "?delboy_profile";

        // Request a string response from the provided URL.
        StringRequest delboyProfile = new StringRequest(Request.Method.POST, delboyProfile_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Delboy Profile Response: " + response.toString());

                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean error = jObj.getBoolean("error");
                            // This endpoint signals failure with a boolean error field, not the
                            // status string the order endpoints use; when it is true, error_msg is
                            // shown instead.
                            if (!error) {

                                // All eight fields are read before any view is set, so a missing
                                // key sends the reply to the catch block and leaves every view
                                // unchanged.
                                String delboy_name = jObj.getString("delboy_name");
                                String delboy_mobile = jObj.getString("delboy_mobile");
                                String delboy_mobile2 = jObj.getString("delboy_mobile2");
                                String delboy_email = jObj.getString("delboy_email");
                                String delboy_location = jObj.getString("delboy_location");
                                String delboy_time_start = jObj.getString("delboy_time_start");
                                String delboy_time_end = jObj.getString("delboy_time_end");
                                String delboy_max_order = jObj.getString("delboy_max_order");

                                profile_name.setText(delboy_name);
                                profile_mobile.setText(delboy_mobile);
                                profile_altmobile.setText(delboy_mobile2);
                                profile_email.setText(delboy_email);
                                profile_area.setText(delboy_location);
                                profile_strtime.setText(delboy_time_start);
                                profile_endtime.setText(delboy_time_end);
                                profile_maxorder.setText(delboy_max_order);

                            } else {
                                // Error in fetching profile. Get the error message
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                        // Runs on success, on an error flag and on a parse failure alike; any
                        // exception from dismissing is caught and ignored.
                        try {
                            hideDialog();
                        } catch (Exception e) {
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors without a message, as timeouts usually are, get no toast; the dialog is
                // dismissed either way.
                if (error.getMessage() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Unavailable", Toast.LENGTH_LONG).show();
                }
                try {
                    hideDialog();
                } catch (Exception e) {
                }

                Log.e(TAG, "Delboy Profile Error: " + error.getMessage());
            }
        }) {

            // Sent as a form field of the POST body.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("delboy_id", delboy_id);
                return params;
            }

        };

        delboyProfile.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(delboyProfile, "delboy_profile");
    }

    /**
     * A reply that comes after the view is gone would find no activity, so the fetch is cancelled
     * with it; the next view fetches again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppController.getInstance().cancelPendingRequests("delboy_profile");
    }

    /**
     * Guarded so that a second show, or a dismiss of a dialog that is not showing, is skipped.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
