/*
 * Shows one accepted delivery order on a courier's screen and moves it through pickup and
 * delivery. On creation it reads the order and customer rows from the local SQLite store, fills
 * the outlet, alert and bill views, and checks the device's last location against the outlet
 * coordinates to decide whether pickup may be marked. Pickup and delivery are each a POST to the
 * courier API through the shared Volley queue; both show the same progress dialog. The coordinate,
 * outlet-count and OTP fields filled from the stored order row are read later by the click
 * handlers and the location callback.
 */
package com.welretec.oyekakedelivery;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.welretec.oyekakedelivery.app.AppConfig;
import com.welretec.oyekakedelivery.app.AppController;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.menu_list.order_menu;
import com.welretec.oyekakedelivery.service.FloatingViewService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class order_details extends AppCompatActivity implements LocationListener {
    /**
     * Order key taken from the launching intent; used for every local lookup and sent as the
     * order_id parameter of both API calls.
     */
    private String order_id = "";
    private String customer_contact = "";

    private TextView rest_name1, rest_loc1, rest_name2, rest_loc2;
    private TextView pdf_subtotal, pdf_tax, pdf_delchrgs, pdf_packing, pdf_surcharges, pdf_gtotal;

    private ImageView call_customer, call_customer_alt;

    private LinearLayout open_order, outlet_loc_1, outlet_loc_2;
    private LinearLayout alert_win_carry, alert_win_cau, alert_win_pro, alert_win_call;
    private LinearLayout delivery_ll, pickup_ll;

    private Button mark_delivered, order_pickup;

    private EditText order_otp;

    private SQLiteHandler db;

    private ProgressDialog pDialog;
    private String delboy_main_id = "";
    /**
     * Filled by offine_order_location_details from the stored order row, so it stays empty until
     * that method runs in onCreate.
     */
    private String server_order_otp = ""; //Input Order OTP & verify with this

    /**
     * Coordinates are kept as the raw stored strings and only parsed to doubles inside the
     * location success callback and the map links.
     */
    private String rest_lat1 = "";
    private String rest_long1 = "";

    private String rest_lat2 = "";
    private String rest_long2 = "";

    /**
     * Outlet count as a string; parsed separately in offine_order_location_details and in the
     * location callback, where a value above 1 selects the two-outlet layout and the two-outlet
     * distance rule.
     */
    private String no_of_rest = "";

    /**
     * Connectivity is checked once in onCreate only; a later change in network state does not
     * re-show the action layouts.
     */
    private ConnectivityManager connectivityManager;
    private NetworkInfo activeNetworkInfo;

    private static final String TAG = order_details.class.getSimpleName();

    private Button order_details_swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_details);
        // Keeps the soft keyboard closed on entry even though the OTP field is on screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        getSupportActionBar().setSubtitle("Order Details");

        Intent intent = getIntent();
        // Both extras are forwarded unchanged when the order menu is opened, so that screen can
        // return here with the same order.
        order_id = intent.getStringExtra("order_id");
        customer_contact = intent.getStringExtra("customer_contact");

        pdf_subtotal = (TextView) findViewById(R.id.pdf_subtotal);
        pdf_tax = (TextView) findViewById(R.id.pdf_tax);
        pdf_delchrgs = (TextView) findViewById(R.id.pdf_delchrgs);
        pdf_packing = (TextView) findViewById(R.id.pdf_packing);
        pdf_surcharges = (TextView) findViewById(R.id.pdf_surcharges);
        pdf_gtotal = (TextView) findViewById(R.id.pdf_gtotal);

        rest_name1 = (TextView) findViewById(R.id.rest_name1);
        rest_loc1 = (TextView) findViewById(R.id.rest_loc1);
        rest_name2 = (TextView) findViewById(R.id.rest_name2);
        rest_loc2 = (TextView) findViewById(R.id.rest_loc2);

        call_customer_alt = (ImageView) findViewById(R.id.call_customer_alt);
        call_customer = (ImageView) findViewById(R.id.call_customer);

        open_order = (LinearLayout) findViewById(R.id.open_order);

        outlet_loc_1 = (LinearLayout) findViewById(R.id.outlet_loc_1);
        outlet_loc_2 = (LinearLayout) findViewById(R.id.outlet_loc_2);

        mark_delivered = (Button) findViewById(R.id.mark_delivered);
        order_pickup = (Button) findViewById(R.id.order_pickup);

        order_otp = (EditText) findViewById(R.id.order_otp);

        delivery_ll = (LinearLayout) findViewById(R.id.delivery_ll);
        pickup_ll = (LinearLayout) findViewById(R.id.pickup_ll);

        alert_win_carry = (LinearLayout) findViewById(R.id.alert_win_carry);
        alert_win_call = (LinearLayout) findViewById(R.id.alert_win_call);
        alert_win_pro = (LinearLayout) findViewById(R.id.alert_win_pro);
        alert_win_cau = (LinearLayout) findViewById(R.id.alert_win_cau);


        order_details_swipe = (Button) findViewById(R.id.order_details_swipe);


        // One non-cancelable dialog is shared by the pickup and delivery requests; showDialog and
        // hideDialog guard against showing or dismissing it twice.
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        HashMap<String, String> user = db.getUserDetails();
        // Courier id from the locally stored user record, sent as delboy_id when the order is
        // marked delivered.
        delboy_main_id = user.get("delboy_main_id");

        mark_delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String order_otp_str = order_otp.getText().toString().trim();

                // Exact string match of the trimmed input against the stored OTP; only a match
                // sends the delivered request, anything else just shows a toast and no network
                // call is made.
                if(server_order_otp.equals(order_otp_str)){
                    markdelivered(order_id,delboy_main_id);
                }else{
                    Toast.makeText(order_details.this, "Sorry OTP does not match.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        open_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the item list for this order and finishes this screen, so back from the
                // menu does not land here.
                Intent intent = new Intent(getApplicationContext(), order_menu.class);
                intent.putExtra("order_id", order_id);
                intent.putExtra("customer_contact", customer_contact);
                startActivity(intent);
                finish();
            }
        });

        call_customer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + customer_contact));

                // If CALL_PHONE is not yet granted the permission is requested with code 10 and
                // the call is not placed on this tap; the user has to tap again after granting.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {

                   /*
                   Ask for the call permission if it was not granted
                   */
                    ActivityCompat.requestPermissions(order_details.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                    return;
                }
                try {
                    // ACTION_CALL dials directly; the catch covers devices with no activity able
                    // to handle a tel: URI.
                    startActivity(intent);
                } catch (ActivityNotFoundException activityException) {
                    Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                }
            }
        });

        /*
        Swipe function
         */
        order_details_swipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-runs the distance check so the courier can refresh the pickup button after
                // moving closer to the outlet.
                getLastLocationNewMethod();
            }
        });

        order_pickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markpickup(order_id);
            }
        });

        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active connected network both the pickup and delivery areas are hidden, so
        // neither API call can be started from this screen.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            delivery_ll.setVisibility(View.INVISIBLE);
            pickup_ll.setVisibility(View.INVISIBLE);
        }
        // Pickup stays disabled until the location callback finds the device within 60 metres of
        // an outlet.
        order_pickup.setEnabled(false);
        // Enabled later only if the stored customer row has a non-empty alternate number.
        call_customer_alt.setEnabled(false);
        // The second outlet link starts disabled and is re-enabled for multi-outlet orders; the
        // location-details step below must run before getLastLocationNewMethod because it fills
        // the coordinate and outlet-count fields that the location callback parses.
        outlet_loc_2.setEnabled(false);

        //Offline Order Location Details
        offine_order_location_details(order_id);

        //Offline PDF Order Content
        offine_pdf_order_content(order_id);

        // get user's last location
        getLastLocationNewMethod();
    }

    //Offline Order Location Details
    private void offine_order_location_details(String order_id) {
        // Reads the single accepted-order row for this id; every value below is a string from that
        // map.
        HashMap<String, String> orders_single = db.getaccepted_orders_single(order_id);

        String restname = orders_single.get("restname");
        String restloc = orders_single.get("restloc");
        rest_lat1 = orders_single.get("rest_lat1");
        rest_long1 = orders_single.get("rest_long1");
        rest_lat2 = orders_single.get("rest_lat2");
        rest_long2 = orders_single.get("rest_long2");
        no_of_rest = orders_single.get("no_of_rest");
        server_order_otp = orders_single.get("order_otp");

        String order_callcust = orders_single.get("order_callcust");
        String order_carrychange = orders_single.get("order_carrychange");
        String user_status = orders_single.get("user_status");


        // Parsed here to pick the one- or two-outlet layout.
        int nos_rest = Integer.parseInt(no_of_rest);

        // Each stored flag or status value turns on its own alert panel; several can be visible at
        // once, and a value that matches none leaves all four hidden.
        if (order_callcust.equals("yes")) {
            alert_win_call.setVisibility(View.VISIBLE);
        }
        if (order_carrychange.equals("yes")) {
            alert_win_carry.setVisibility(View.VISIBLE);
        }
        if (user_status.equals("c")) {
            alert_win_cau.setVisibility(View.VISIBLE);
        }
        if (user_status.equals("p")) {
            alert_win_pro.setVisibility(View.VISIBLE);
        }


        outlet_loc_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a maps query URI from the first outlet's stored coordinates with an empty
                // label; ACTION_VIEW lets the system choose the app that opens it.
                String uri = "http://maps.google.com/maps?q=loc:" + rest_lat1 + "," + rest_long1 + " (" + "" + ")";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        // For multi-outlet orders the stored name and location strings hold the outlets joined by
        // " & "; only the first two parts are shown, e.g. "A & B" gives A in the first row and B
        // in the second.
        if (nos_rest > 1) {
            String[] arr_restname = restname.split(" & ");
            String[] arr_restloc = restloc.split(" & ");

            rest_name1.setText(arr_restname[0]);
            rest_loc1.setText(arr_restloc[0]);

            rest_name2.setText(arr_restname[1]);
            rest_loc2.setText(arr_restloc[1]);

            // The second outlet row and its map link are shown only in this branch, so
            // single-outlet orders never open the second coordinate pair.
            outlet_loc_2.setVisibility(View.VISIBLE);
            outlet_loc_2.setEnabled(true);

            outlet_loc_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String uri = "http://maps.google.com/maps?q=loc:" + rest_lat2 + "," + rest_long2 + " (" + "" + ")";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                }
            });

        } else {
            // Single-outlet orders show the stored strings unsplit in the first row.
            rest_name1.setText(restname);
            rest_loc1.setText(restloc);
        }

        //Get Customer Detials.
        HashMap<String, String> customer_details_single = db.getcust_details(order_id);
        // Declared final because the click listener below captures it as the number to dial.
        final String add_pin = customer_details_single.get("pin");

        //This will check if alternate number was provided.
        if (!add_pin.equals("")) {
            // Runs only when the stored pin is non-empty; the alternate call button gets a new
            // icon and a listener that dials this value with the same permission handling as the
            // primary call button.
            call_customer_alt.setEnabled(true);
            call_customer_alt.setImageResource(R.drawable.call_pick);
            call_customer_alt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + add_pin));

                    if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {

                   /*
                   Ask for the call permission if it was not granted
                   */
                        ActivityCompat.requestPermissions(order_details.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                        return;
                    }
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException activityException) {
                        Toast.makeText(getApplicationContext(), "yourActivity is not founded", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }

    }

    //Offline PDF Order Content
    private void offine_pdf_order_content(String order_id) {
        // Re-reads the same stored row independently of the location-details method, so the two
        // can be called in either order.
        HashMap<String, String> orders_single = db.getaccepted_orders_single(order_id);

        String subtotal_1 = orders_single.get("subtotal_1");
        String taxes_1 = orders_single.get("taxestotal_1");

        String subtotal_2 = orders_single.get("subtotal_2");
        String taxes_2 = orders_single.get("taxestotal_2");

        String packtotal = orders_single.get("packtotal");
        String surchtotal = orders_single.get("surchtotal");
        String delivery_charges = orders_single.get("delivery_charges");
        String grandtotal = orders_single.get("grandtotal");
        // Item subtotals and taxes are stored per outlet and summed here; e.g. "120.5" and "80"
        // give 200.5, shown as "200.5", while 120 and 80 give "200.0" because String.valueOf of a
        // double keeps one decimal place.
        Double t_subtotal = Double.parseDouble(subtotal_1) + Double.parseDouble(subtotal_2);
        Double t_taxes = Double.parseDouble(taxes_1) + Double.parseDouble(taxes_2);


        String nsubtotal = String.valueOf(t_subtotal);
        String ntaxes = String.valueOf(t_taxes);


                    /*
                    Order Content
                     */
        pdf_subtotal.setText("\u20b9 " + nsubtotal);
        // Packing, surcharge, delivery and grand totals are shown exactly as stored, with no
        // recalculation from the parts.
        pdf_tax.setText("\u20b9 " + ntaxes);
        pdf_delchrgs.setText("\u20b9 " + delivery_charges);
        pdf_packing.setText("\u20b9 " + packtotal);
        pdf_surcharges.setText("\u20b9 " + surchtotal);
        pdf_gtotal.setText("\u20b9 " + grandtotal);

    }

    //Mark Delivered Delivery Boy
    private void markdelivered(final String order_id,final String delboy_main_id) {
        // Tag used to cancel the request
        String tag_string_req = "moveto_delivered_delboy";
        // The dialog stays up until the response or error handler hides it.
        pDialog.setMessage("Marking Delivered...");
        showDialog();

        // POST to the courier API with a query-string action; the form fields come from getParams
        // below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.DELBOY_API + "?moveto_delivered_delboy", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Loading Response: " + response.toString());

                try {
                        /*
                        Jsonobject which recieves all results from API
                         */
                    JSONObject jObj = new JSONObject(response);
                    // This endpoint reports its result in a string status field; any value other
                    // than "success" counts as failure.
                    String status = jObj.getString("status");

                    if (status.equals("success")){

                        // Colour and quantity values from the response are passed to the floating
                        // view service.
                        String get_color = jObj.getString("color");
                        String get_qty = jObj.getString("qty");

                        //Floating Service Restart
                        Intent intent_svc = new Intent(getApplicationContext(), FloatingViewService.class);
                        // The service is stopped before being started again so it is launched
                        // afresh with the new colour and count extras.
                        stopService(intent_svc);

                        Intent i = new Intent(getApplicationContext(), FloatingViewService.class);
                        i.putExtra("color", get_color);
                        i.putExtra("count", get_qty);
                        startService(i);

                        //Back to main activity automatically
                        Intent intentf = new Intent(order_details.this, MainActivity.class);
                        // On success the screen hands back to MainActivity and finishes, so back
                        // does not return to a delivered order.
                        startActivity(intentf);
                        finish();

                    }else{
                        Toast.makeText(order_details.this, "Cannot mark this order. Please try again.", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(order_details.this, "Cannot mark this order. Please try again.", Toast.LENGTH_SHORT).show();
                }

                // The dialog is hidden on success, on a status failure and on a JSON error alike;
                // an exception from dismissing is ignored.
                try {
                    hideDialog();
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                // The toast appears only when Volley supplies a message, but the dialog is hidden
                // and the error logged in every case.
                if (error.getMessage() != null) {
                    Toast.makeText(getApplicationContext(),
                            "Internet Connection Unavailable", Toast.LENGTH_LONG).show();
                }
                try {
                    hideDialog();
                } catch (Exception e) {

                }

                Log.e(TAG, "Loading Orders Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as form-encoded POST body fields.
                Map<String, String> params = new HashMap<String, String>();

                        /*
                        Pass down parameters to API
                         */
                params.put("order_id", order_id);
                params.put("delboy_id", delboy_main_id);


                return params;
            }
        };
        // Five-second timeout with zero retries, so a slow or failed POST is reported once instead
        // of being resent.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    //Mark Pickup Delivery Boy
    private void markpickup(final String order_id) {
        // Tag used to cancel the request
        String tag_string_req = "mark_pickup";
        pDialog.setMessage("Marking Picked Up...");
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.DELBOY_API + "?mark_pickup", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "mark_pickup Response: " + response.toString());

                try {
                    /*
                    Jsonobject which recieves all results from API
                     */
                    JSONObject jObj = new JSONObject(response);
                    // Unlike the delivered endpoint, this one signals its result with a boolean
                    // error field; false means the pickup was recorded.
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (error == false) {
                        //Shows Delivery Layout
                        delivery_ll.setVisibility(View.VISIBLE);
                        pickup_ll.setVisibility(View.INVISIBLE);
                    } else {
                        Toast.makeText(order_details.this, "Cannot mark this order. Please try again.", Toast.LENGTH_SHORT).show();
                    }


                } catch (JSONException e) {
                    // A malformed response is only logged; no toast is shown, but the dialog is
                    // still hidden below.
                    e.printStackTrace();
                }

                try {
                    hideDialog();
                } catch (Exception e) {

                }

            }
        }, new Response.ErrorListener() {

            public void onErrorResponse(VolleyError error) {
                if (error.getMessage() != null) {
                    Toast.makeText(getApplicationContext(),
                            "Internet Connection Unavailable", Toast.LENGTH_LONG).show();
                }
                try {
                    hideDialog();
                } catch (Exception e) {

                }

                Log.e(TAG, "mark_pickup Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                        /*
                        Pass down parameters to API
                         */
                params.put("order_id", order_id);


                return params;
            }
        };
        // Same timeout and zero-retry policy as the delivered request.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }


    /*--------------------Private Functions--------------------*/
    private void getLastLocationNewMethod() {

        LocationManager mlocManager = (LocationManager) getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked; if it is off the fused client is not queried and the
        // courier is asked to turn GPS on.
        boolean enabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (enabled) {
            /*
             * Uses the fused location provider
             */
            FusedLocationProviderClient mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // Without either fine or coarse location permission the method returns silently and
            // the pickup button stays disabled.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {return;}
            // The last known location can be null, for example right after GPS is switched on;
            // then the callback does nothing and pickup stays disabled.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                //current location obtained
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();

                                Toast.makeText(getApplicationContext(),"Your location is updated.", Toast.LENGTH_SHORT).show();

                                // All four stored coordinates are parsed to doubles here.
                                Double order_lat_1 = Double.parseDouble(rest_lat1);
                                Double order_lng_1 = Double.parseDouble(rest_long1);
                                Double order_lat_2 = Double.parseDouble(rest_lat2);
                                Double order_lng_2 = Double.parseDouble(rest_long2);

                                int nos_rest = Integer.parseInt(no_of_rest);

                                // Distance in metres from the device to the first outlet.
                                double restdistance1 = get_distance(order_lat_1, order_lng_1, latitude, longitude);

                                if(nos_rest > 1){
                                    double restdistance2 = get_distance(order_lat_2, order_lng_2, latitude, longitude);

                                    // For two-outlet orders being within 60 metres of either
                                    // outlet enables pickup; the button is never disabled again
                                    // here once enabled.
                                    if(restdistance1 < 60 || restdistance2 < 60){
                                        order_pickup.setEnabled(true);
                                        // setBackground is not available before Jelly Bean, so
                                        // older devices use the deprecated setBackgroundDrawable
                                        // for the same green drawable.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            order_pickup.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_btn_green));
                                        } else {
                                            order_pickup.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_btn_green));
                                        }
                                    }

                                }else{

                                   // Single-outlet orders compare only the first outlet's distance
                                   // with the 60-metre limit.
                                   if(restdistance1 < 60){
                                       order_pickup.setEnabled(true);
                                       if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                           order_pickup.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_btn_green));
                                       } else {
                                           order_pickup.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.round_btn_green));
                                       }
                                    }
                                }

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Failure is only logged; the pickup button keeps its current state.
                            Log.d("MapDemoActivity", "Error trying to get last GPS location");
                            e.printStackTrace();
                        }
                    });
        }else{
            Toast.makeText(this, "Turn on your GPS for accurate location", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Great-circle distance by the spherical law of cosines: the central angle in degrees times 60
     * gives nautical miles, times 1.1515 gives statute miles, times 1609.34 gives metres; e.g.
     * 0.001 degrees of latitude apart gives 0.06, then 0.06909 miles, then about 111 metres, over
     * the 60-metre pickup limit, while 0.0005 degrees gives about 56 metres.
     */
    private double get_distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // The acos result in radians is converted back to degrees before this scaling because the
        // 60-per-degree factor works on degrees of arc.
        dist = dist * 60 * 1.1515;//Miles

        //Now converting to metres
        dist = dist * 1609.34;//Metre
        return dist;
    }


    /**
     * Used only by get_distance to turn the central angle back into degrees.
     */
    private double rad2deg(double rad) {
        return rad * 180.0 / Math.PI;
    }

    /**
     * Trig functions in Math take radians, so each stored degree value is converted first.
     */
    private double deg2rad(double deg) {
        return deg * Math.PI / 180.0;
    }

    /**
     * These LocationListener callbacks are empty; this screen gets its position only from the
     * fused client's last location.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Guards against a second show while a request is already running.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();

    }
    /**
     * Dismisses only when showing, so the response and error paths can both call it.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();

    }
    /**
     * Back always opens MainActivity and finishes this screen instead of popping to whatever
     * launched it.
     */
    @Override
    public void onBackPressed() {
        /*
        Return to the main screen
         */
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }
}
