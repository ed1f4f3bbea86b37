/*
 * Shows the delivery person's pending orders in a one-column RecyclerView and lets them accept
 * one. On view creation and on each swipe refresh, the fragment checks connectivity. When online,
 * prepareorders POSTs the stored delboy_main_id, rebuilds the shared orderlist from the manual and
 * then the auto-allotted arrays, and restarts FloatingViewService with a colour and count; when
 * offline, offline_prepareorders rebuilds orderlist from rows saved in SQLite. accept_order POSTs
 * an order id, writes the returned order, customer and menu data into SQLite, then reloads the
 * list. Pending Volley requests are cancelled by tag when the view is destroyed.
 */
package com.welretec.oyekakedelivery;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welretec.oyekakedelivery.app.AppConfig;
import com.welretec.oyekakedelivery.app.AppController;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.order_list.order_list;
import com.welretec.oyekakedelivery.order_list.order_list_adapter;
import com.welretec.oyekakedelivery.service.FloatingViewService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as its own SwipeRefreshLayout listener in onCreateView, so a pull-down runs
 * onRefresh.
 */
public class pending_orders_frag extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = pending_orders_frag.class.getSimpleName();

    private RecyclerView recyclerView;
    /**
     * The adapter is built on this list, and every load clears and refills this same instance
     * before notifying the adapter.
     */
    private List<order_list> orderlist;
    private order_list_adapter adapter;
    /**
     * Non-cancelable dialog shown while an accept request is in flight; both accept listeners
     * dismiss it.
     */
    private ProgressDialog pDialog;
    private SQLiteHandler db;

    /**
     * Empty until onCreateView reads it from the SQLite user details; it is the id posted by both
     * the list and the accept requests.
     */
    private String delboy_main_id = "";

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Re-read before each load, so each load picks the network or the SQLite path by the
     * connection at that moment.
     */
    private NetworkInfo activeNetworkInfo;
    private ConnectivityManager connectivityManager;

    public pending_orders_frag() {
        // Required empty public constructor
    }

    /**
     * Builds the list, adapter and refresh layout, reads the stored user id and starts a first
     * load. The posted runnable below relies on connectivityManager and delboy_main_id, which are
     * only assigned further down in this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.pending_orders_fragment, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Pending Orders");
        orderlist = new ArrayList<>();
        adapter = new order_list_adapter(getActivity(), orderlist, this);

        swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(this);

        // The runnable runs after onCreateView has returned, by which time connectivityManager and
        // delboy_main_id are set. It turns the spinner on and loads again, in addition to the
        // direct load below.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                swipeRefreshLayout.setRefreshing(true);
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    prepareorders(delboy_main_id);
                }else{
                    offline_prepareorders();
                }
            }
        });

        pDialog = new ProgressDialog(getActivity());
        pDialog.setCancelable(false);

        // SQLite database handler
        db = new SQLiteHandler(getActivity());

        // Fetching user details from sqlite
        HashMap<String, String> user = db.getUserDetails();
        // Read before the direct load below, so that call posts the stored id rather than the
        // empty default.
        delboy_main_id = user.get("delboy_main_id");

        // A grid of one column lays the orders out as a single vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // No active network, or one that is not connected, falls back to the orders cached in
        // SQLite.
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            prepareorders(delboy_main_id);
        }else{
            offline_prepareorders();
        }

        return view;
    }

    /**
     * Offline load: rebuilds orderlist from the rows db.getaccepted_orders returns, which include
     * the orders accept_order saves.
     */
    private void offline_prepareorders(){
        orderlist.clear();

        ArrayList<HashMap<String, String>> orders = db.getaccepted_orders();

        // Walks the rows backwards, so the last row returned is shown first; rows A, B, C are
        // listed as C, B, A.
        for (int i = orders.size() - 1; i >= 0; i--) {
            HashMap<String, String> stored = orders.get(i);

            String orderid = stored.get("orderid");
            String customername = stored.get("customername");
            String restname = stored.get("restname");
            String restloc = stored.get("restloc");
            String order_details_delboyaccepted = stored.get("order_details_delboyaccepted");
            String dteDiff = stored.get("dteDiff");
            String add_mobile = stored.get("add_mobile");

            // Cached rows carry no manual or auto flag, so every offline entry is marked "auto".
            String alerttype = "auto";

            order_list order = new order_list(orderid, customername, restname, restloc, order_details_delboyaccepted, dteDiff, add_mobile, alerttype);

            orderlist.add(order);
        }

        // One notify after the loop redraws the whole rebuilt list. An empty cache ends the same
        // way, with an empty list and the spinner off.
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Online load: POSTs delboy_id to the alloted-orders endpoint. On reply it rebuilds orderlist
     * with the manually allotted orders first and the auto-allotted ones after them.
     */
    private void prepareorders(final String delboy_id) {

        // Set here as well because onRefresh and accept_order call this method directly, not only
        // through the posted runnable.
        swipeRefreshLayout.setRefreshing(true);

        // Loading orders List URL
        String prepareorders_url = AppConfig.DELBOY_API + "?delboy_alloted_orders";

        // Request a string response from the provided URL.
        StringRequest orderRequest = new StringRequest(Request.Method.POST, prepareorders_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Loading Orders Response: " + response.toString());

                        // Cleared before parsing, so a reply that is not "success" or fails to
                        // parse leaves the list empty rather than stale.
                        orderlist.clear();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            // Any status other than "success" goes to the else branch, which shows
                            // the server's error_msg.
                            if (status.equals("success")) {
                                int alloted_orders_no = jObj.getInt("alloted_orders_no");
                                int autoalloted_orders_no = jObj.getInt("autoalloted_orders_no");

                                String color = jObj.getString("color");
                                String qty = jObj.getString("qty");

                                // The overlay service is stopped and then started again, so it is
                                // launched with the color and qty carried in this reply.
                                Intent intent = new Intent(getActivity(), FloatingViewService.class);
                                getActivity().stopService(intent);

                                Intent intentt = new Intent(getActivity(), FloatingViewService.class);
                                intentt.putExtra("color", color);
                                intentt.putExtra("count", qty);
                                getActivity().startService(intentt);

                                // The counts gate the arrays: when alloted_orders_no is 0, the
                                // alloted_orders key is never read, so the reply may omit it.
                                if (alloted_orders_no > 0) {
                                    JSONArray alloted_orders = jObj.getJSONArray("alloted_orders");
                                    for (int i = 0; i < alloted_orders.length(); i++) {
                                        JSONObject obj = alloted_orders.getJSONObject(i);

                                        String customername = obj.getString("add_fullname");
                                        String orderid = obj.getString("order_id");
                                        String restname = obj.getString("restaurant_names");
                                        String restloc = obj.getString("restaurant_locations");
                                        String order_details_delboyaccepted = obj.getString("order_details_delboyaccepted");
                                        String dteDiff = obj.getString("dteDiff");
                                        String add_mobile = obj.getString("add_mobile");

                                        // Orders from this array are tagged "manual" and those
                                        // from autoalloted_orders "auto"; the tag is passed into
                                        // order_list with the other fields.
                                        String alerttype = "manual";

                                        order_list order = new order_list(orderid, customername, restname, restloc, order_details_delboyaccepted, dteDiff, add_mobile, alerttype);

                                        orderlist.add(order);
                                    }
                                }

                                if (autoalloted_orders_no > 0) {
                                    JSONArray autoalloted_orders = jObj.getJSONArray("autoalloted_orders");
                                    for (int i = 0; i < autoalloted_orders.length(); i++) {
                                        JSONObject obj = autoalloted_orders.getJSONObject(i);

                                        String customername = obj.getString("add_fullname");
                                        String orderid = obj.getString("order_id");
                                        String restname = obj.getString("restaurant_names");
                                        String restloc = obj.getString("restaurant_locations");
                                        String order_details_delboyaccepted = obj.getString("order_details_delboyaccepted");
                                        String dteDiff = obj.getString("dteDiff");
                                        String add_mobile = obj.getString("add_mobile");

                                        String alerttype = "auto";

                                        order_list order = new order_list(orderid, customername, restname, restloc, order_details_delboyaccepted, dteDiff, add_mobile, alerttype);

                                        orderlist.add(order);
                                    }
                                }

                                // The same two calls repeat after the try block, so the list is
                                // redrawn and the spinner stopped on every path, including a
                                // JSONException.
                                adapter.notifyDataSetChanged();
                                swipeRefreshLayout.setRefreshing(false);
                            } else {

                                // On a non-success status, the overlay restarts as yellow with
                                // count "0".
                                Intent intent = new Intent(getActivity(), FloatingViewService.class);
                                getActivity().stopService(intent);

                                Intent intentt = new Intent(getActivity(), FloatingViewService.class);
                                intentt.putExtra("color", "yellow");
                                intentt.putExtra("count", "0");
                                getActivity().startService(intentt);

                                // Error in Loading Orders. Get the error message
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                                swipeRefreshLayout.setRefreshing(false);
                            }

                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }

                        // Runs after success, after a failure status and after a parse error
                        // alike; after a JSONException it shows the emptied list.
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley errors without a message, for example many timeouts, skip the toast; the
                // spinner stops either way.
                if (error.getMessage() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Unavailable", Toast.LENGTH_LONG).show();
                }
                swipeRefreshLayout.setRefreshing(false);

                Log.e(TAG, "Loading Orders Error: " + error.getMessage());
            }
        }) {

            // Volley sends these entries as form fields of the POST body.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                params.put("delboy_id", delboy_id);
                return params;
            }

        };
        // 5000 ms timeout and 0 retries: the POST is sent exactly once. The backoff multiplier
        // has no effect with zero retries.
        orderRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(orderRequest, "get_orders");

    }

    /**
     * Accepts one order for this delivery person. It POSTs order_id and delboy_id, copies the
     * returned order into SQLite through three db calls, then reloads the pending list from the
     * server.
     */
    public void accept_order(final String orderid) {

        // The dialog is not cancelable, so it blocks the screen until a listener hides it; the
        // 5000 ms timeout bounds that wait.
        pDialog.setMessage("Accpepting Order...");
        showDialog();

        // Accept order URL
        String accept_url = AppConfig.DELBOY_API + "?delboy_accept";

        // Request a string response from the provided URL.
        StringRequest acceptRequest = new StringRequest(Request.Method.POST, accept_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "Loading Response: " + response.toString());

                        // Emptied and notified; on success prepareorders(delboy_main_id) refills
                        // it.
                        orderlist.clear();
                        adapter.notifyDataSetChanged();

                        try {
                            JSONObject jObj = new JSONObject(response);
                            String status = jObj.getString("status");
                            if (status.equals("success")) {

                                // Every top-level field is read with getString or getJSONArray,
                                // which throw on a missing key. One absent field sends the success
                                // branch to the catch block before the order rows are written.
                                String add_fullname = jObj.getString("add_fullname");
                                String add_email = jObj.getString("add_email");
                                String add_mobile = jObj.getString("add_mobile");
                                String add_address = jObj.getString("add_address");
                                // Value discarded, but getString still throws when the key is
                                // absent, so locationlist_id is required for the success path. The
                                // same holds for order_details_placedtime and multi_surch_val
                                // below.
                                jObj.getString("locationlist_id");
                                String locationlist_name = jObj.getString("locationlist_name");
                                String add_pin = jObj.getString("add_pin");
                                String add_landmark = jObj.getString("add_landmark");

                                jObj.getString("order_details_placedtime");
                                String order_details_remark = jObj.getString("order_details_remark");
                                String order_details_deltime = jObj.getString("order_details_deltime");
                                String order_callcust = jObj.getString("order_callcust");
                                String order_carrychange = jObj.getString("order_carrychange");
                                String user_status = jObj.getString("user_status");

                                String order_details_placedtime_date = jObj.getString("order_details_placedtime_date");
                                String order_details_placedtime_time = jObj.getString("order_details_placedtime_time");


                                String restaurant_names = jObj.getString("restaurant_names");
                                String restaurant_locations = jObj.getString("restaurant_locations");

                                String dteDiff = jObj.getString("dteDiff");

                                String subtotal_1 = jObj.getString("subtotal_1");
                                String taxestotal_1 = jObj.getString("taxestotal_1");
                                String subtotal_2 = jObj.getString("subtotal_2");
                                String taxestotal_2 = jObj.getString("taxestotal_2");
                                String tax_per = jObj.getString("tax_per");
                                String packtotal = jObj.getString("packtotal");
                                String packing_head = jObj.getString("packing_head");

                                String surcharge_bool = jObj.getString("surcharge_bool");
                                String surchtotal = jObj.getString("surchtotal");
                                String delivery_charges = jObj.getString("delivery_charges");
                                String grandtotal = jObj.getString("grandtotal");

                                String rest_lat1 = jObj.getString("rest_lat1");
                                String rest_long1 = jObj.getString("rest_long1");
                                String rest_lat2 = jObj.getString("rest_lat2");
                                String rest_long2 = jObj.getString("rest_long2");

                                String no_of_rest = jObj.getString("no_of_rest");
                                String distance1 = jObj.getString("distance1");
                                String distance2 = jObj.getString("distance2");

                                String order_details_pickedup = jObj.getString("order_details_pickedup");
                                String order_otp = jObj.getString("order_otp");
                                String addon_items_no = jObj.getString("addon_items_no");
                                String rest_no = jObj.getString("rest_no");

                                JSONArray order_content_items = jObj.getJSONArray("order_content_items");
                                jObj.getJSONArray("multi_surch_val");

                                // The overlay restarts as red, with the server's count of accepted
                                // orders as its count.
                                String no_of_accepted_order = jObj.getString("no_of_accepted_order");

                                Intent intent = new Intent(getActivity(), FloatingViewService.class);
                                getActivity().stopService(intent);

                                Intent intentt = new Intent(getActivity(), FloatingViewService.class);
                                intentt.putExtra("color", "red");
                                intentt.putExtra("count", no_of_accepted_order);
                                getActivity().startService(intentt);

                                //Add order to local sqlite
                                db.addaccepted_orders(orderid, add_fullname, restaurant_names, restaurant_locations, "yes", dteDiff, add_mobile,
                                        subtotal_1, taxestotal_1, subtotal_2, taxestotal_2, tax_per, packtotal, packing_head, surcharge_bool, surchtotal,
                                        delivery_charges, grandtotal, rest_lat1, rest_long1, rest_lat2, rest_long2, no_of_rest,
                                        distance1, distance2, order_details_pickedup, order_callcust, order_carrychange, user_status, order_otp);
                                // The order row is stored with order_details_delboyaccepted set to
                                // "yes"; the customer's contact and timing fields go into a
                                // separate row keyed by the same orderid.
                                db.addcust_details(add_fullname, add_email, add_mobile, add_pin, add_address, order_details_remark, locationlist_name,
                                        order_details_deltime, order_details_placedtime_date, order_details_placedtime_time, add_landmark, orderid);

                                // For an order from more than one restaurant (rest_no other than
                                // "1"), this collects every item's rest_loc_rel_id. For a single
                                // restaurant the list stays empty, and array below is never
                                // indexed.
                                List coll = new ArrayList();
                                if (!rest_no.equals("1")) {
                                    for (int i = order_content_items.length() - 1; i >= 0; i--) {

                                        JSONObject rest_loc_rel = order_content_items.getJSONObject(i);
                                        String rest_loc_rel_id = rest_loc_rel.getString("rest_loc_rel_id");
                                        coll.add(rest_loc_rel_id);
                                    }
                                }

                                // The HashSet drops duplicate ids; array[0] is whichever id the
                                // set yields first.
                                String[] array = new HashSet<String>(coll).toArray(new String[coll.size()]);


                                // Walks the items from last to first, writing one menu row per
                                // item.
                                for (int i = order_content_items.length() - 1; i >= 0; i--) {

                                    JSONObject order_content = order_content_items.getJSONObject(i);

                                    String cart_item_id = order_content.getString("cart_item_id");
                                    String dish_qty = order_content.getString("dish_qty");
                                    String rest_loc_rel_id = order_content.getString("rest_loc_rel_id");
                                    String dish_name = order_content.getString("dish_name");
                                    String dish_price = order_content.getString("dish_price");
                                    String rest_name = order_content.getString("rest_name");

                                    // Prices are stored as display text with the rupee sign, not
                                    // as numbers.
                                    String dish_price_text = "₹ " + dish_price;
                                    String rest_scope = "s";

                                    // rest_scope stays "s" for a single-restaurant order;
                                    // otherwise items whose id equals array[0] get "g" and the
                                    // rest "r". For example, ids 7, 7, 9 with array[0] = "7" give
                                    // "g", "g", "r".
                                    if (!rest_no.equals("1")) {
                                        if (!rest_loc_rel_id.equals(array[0])) {
                                            rest_scope = "r";
                                        } else {
                                            rest_scope = "g";
                                        }
                                    }

                                    // The id is the item's 1-based position in
                                    // order_content_items, so three items are written as "3", "2",
                                    // "1" in that order.
                                    String dish_product_id = String.valueOf(i + 1);

                                    // Each addon whose addon_with_dishid equals this item's
                                    // cart_item_id is appended on its own line. For example,
                                    // "Cake" at 250 with addon "Candles" at 20 becomes "Cake\n-
                                    // Candles", priced "₹ 250\n- ₹ 20". The addon array is
                                    // rescanned for every item.
                                    if (!addon_items_no.equals("0")) {
                                        JSONArray addon_items = jObj.getJSONArray("addon_items");
                                        for (int j = 0; j < addon_items.length(); j++) {
                                            JSONObject item = addon_items.getJSONObject(j);
                                            String addon_with_dishid = item.getString("addon_with_dishid");
                                            String addon_name = item.getString("addon_name");
                                            String addon_price = item.getString("addon_price");

                                            if (cart_item_id.equals(addon_with_dishid)) {
                                                dish_name = dish_name + '\n' + "- " + addon_name;
                                                dish_price_text = dish_price_text + '\n' + "- ₹ " + addon_price;
                                            }
                                        }
                                    }

                                    db.addorder_menu(dish_product_id, dish_name, dish_qty, dish_price_text, rest_name, rest_scope, orderid);
                                }

                                Toast.makeText(getActivity(), "This order is accepted.", Toast.LENGTH_SHORT).show();
                                // The reload refills orderlist, which was emptied at the top of
                                // this listener. On a failure status or a parse error no reload
                                // runs, so the list stays empty until the next refresh.
                                prepareorders(delboy_main_id);


                            } else {
                                // Error in Accept Delboy. Get the error message
                                String errorMsg = jObj.getString("error_msg");
                                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            // JSON error
                            e.printStackTrace();
                        }
                        // Any exception from dismissing is caught and ignored, so the listener
                        // always runs to its end.
                        try {
                            hideDialog();
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors without a message get no toast; the dialog is dismissed either way.
                if (error.getMessage() != null) {
                    Toast.makeText(getActivity(), "Internet Connection Unavailable", Toast.LENGTH_LONG).show();
                }
                try {
                    hideDialog();
                } catch (Exception e) {
                }

                Log.e(TAG, "Accepting Orders Error: " + error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Posting parameters
                Map<String, String> params = new HashMap<String, String>();
                // delboy_main_id is read when the request is sent rather than passed in, so it is
                // the id loaded in onCreateView.
                params.put("order_id", orderid);
                params.put("delboy_id", delboy_main_id);
                return params;
            }

        };
        // A single attempt with a 5000 ms timeout, the same policy as the list request, so Volley
        // never re-sends an accept.
        acceptRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(acceptRequest, "set_accept");

    }

    /**
     * Opens order_details for one order, passing its id and the customer's number as extras.
     */
    public void open_order(String orderid, String mobile) {
        Intent intent = new Intent(getActivity(), order_details.class);

        intent.putExtra("order_id", orderid);
        intent.putExtra("customer_contact", mobile);
        startActivity(intent);
        // Finishing the host activity removes it from the back stack, so going back from the
        // details screen does not return to this list.
        getActivity().finish();
    }

    @Override
    public void onRefresh() {

        // Connectivity is re-read on every pull, so the same gesture loads from the server or from
        // SQLite depending on the network at that moment.
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if(activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            prepareorders(delboy_main_id);
        }else{
            offline_prepareorders();
        }
    }

    /**
     * Replies that come after the view is gone would find no activity, so the list and accept
     * requests are cancelled with it; the next view loads the list again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppController.getInstance().cancelPendingRequests("get_orders");
        AppController.getInstance().cancelPendingRequests("set_accept");
    }

    /**
     * Guarded so that a second call does not show the dialog again.
     */
    private void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Dismisses only when the dialog is showing, so both accept listeners can call it
     * unconditionally.
     */
    private void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
