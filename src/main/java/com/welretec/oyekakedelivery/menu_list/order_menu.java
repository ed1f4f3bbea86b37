/*
 * Shows one saved order from local storage: customer details and one coloured row per menu line.
 * The order id and customer contact arrive as intent extras. The id keys both SQLiteHandler
 * lookups, and both values are handed back to order_details when Back is pressed.
 */
package com.welretec.oyekakedelivery.menu_list;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretec.oyekakedelivery.R;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.order_details;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The stored customer details and menu lines of an accepted order. Each line is coloured by its
 * row_color: "s" for a one-restaurant order, "g" and "r" for the two restaurants of a
 * two-restaurant order.
 */
public class order_menu extends AppCompatActivity {
    private String order_id = "";
    private String customer_contact = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_menu);

        getSupportActionBar().setSubtitle("Order Menu");

        Intent intent = getIntent();
        order_id = intent.getStringExtra("order_id");
        customer_contact = intent.getStringExtra("customer_contact");

        // SqLite database handler
        SQLiteHandler db = new SQLiteHandler(getApplicationContext());

        // The customer map is read by fixed keys. Placed time is shown as its date and time fields
        // joined by one space.
        HashMap<String, String> cust = db.getcust_details(order_id);
        ((TextView) findViewById(R.id.cust_name)).setText(cust.get("fullname"));
        ((TextView) findViewById(R.id.cust_mobile)).setText(cust.get("mobile"));
        ((TextView) findViewById(R.id.cust_address)).setText(cust.get("address"));
        ((TextView) findViewById(R.id.cust_landmark)).setText(cust.get("landmark"));
        ((TextView) findViewById(R.id.cust_location)).setText(cust.get("location_name"));
        ((TextView) findViewById(R.id.cust_remark)).setText(cust.get("remark"));
        ((TextView) findViewById(R.id.cust_deltime)).setText(cust.get("deltime"));
        ((TextView) findViewById(R.id.cust_placed)).setText(cust.get("placedtime_date") + " " + cust.get("placedtime_time"));

        LinearLayout menu_items = (LinearLayout) findViewById(R.id.menu_items);
        ArrayList<HashMap<String, String>> menu = db.getorder_menu(order_id);
        for (HashMap<String, String> item : menu) {
            // Inflating against the container with attach set to false gives the row that
            // container's layout params. The row is attached by addView only after its text and
            // colour are set.
            View row = getLayoutInflater().inflate(R.layout.order_menu_row, menu_items, false);
            ((TextView) row.findViewById(R.id.sno)).setText(item.get("sno"));
            ((TextView) row.findViewById(R.id.dish_name)).setText(item.get("dish_name"));
            ((TextView) row.findViewById(R.id.qty)).setText(item.get("qty"));
            ((TextView) row.findViewById(R.id.price)).setText(item.get("price"));
            ((TextView) row.findViewById(R.id.rest_name)).setText(item.get("rest_name"));

            // The one-restaurant colour is the default, so any row_color other than g or r is
            // drawn as s.
            int color = R.color.row_s;
            if (item.get("row_color").equals("g")) {
                color = R.color.row_g;
            } else if (item.get("row_color").equals("r")) {
                color = R.color.row_r;
            }
            row.setBackgroundColor(ContextCompat.getColor(this, color));
            menu_items.addView(row);
        }
    }

    /**
     * Instead of popping the stack, this starts a fresh order_details with the same two extras
     * this screen received, then finishes.
     */
    @Override
    public void onBackPressed() {
        /*
        Return to the order's details
         */
        Intent intent = new Intent(this, order_details.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("customer_contact", customer_contact);
        startActivity(intent);
        finish();
    }
}
