/*
 * Exercises the order_details screen and the order_menu screen it opens, using orders written
 * straight into SQLite and the local server from FakeServer. Before every test, delivery person 7
 * is logged in and two orders are stored: 501 with two restaurants and alerts "yes", and 502 with
 * one restaurant and alerts "no". Each test opens a screen with an Intent carrying order_id and
 * customer_contact, clicks its views, and checks texts, visibilities, toasts, recorded requests
 * and the activities or services started.
 */
package com.welretec.oyekakedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.menu_list.order_menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailsTest extends FakeServer {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the system LocationManager, captured in setup so tests can switch the GPS provider
     * and set its last known location before opening a screen.
     */
    private ShadowLocationManager gps;

    /** Stores an accepted order as accept_order does: restaurants at 12.9716,77.5946 and 12.98,77.6, OTP 4321. */
    static void storeOrder(SQLiteHandler db, String orderid, String no_of_rest, String alerts, String user_status) {
        // A two-restaurant order joins names and locations with " & " and fills the second
        // restaurant's subtotal, tax and coordinates; a one-restaurant order passes "0" for those
        // and an empty alternate contact.
        boolean two = no_of_rest.equals("2");
        // The alerts value fills two consecutive columns. With these values the screen is expected
        // to show subtotal 200 + 100.5 = 300.5 and tax 10 + 5 = 15.0 for order 501, and 200 + 0 =
        // 200.0 for order 502, while the grand total 365.5 appears as stored.
        db.addaccepted_orders(orderid, "Asha", two ? "Spice Hut & Cake Corner" : "Spice Hut", two ? "MG Road & Park Street" : "MG Road",
                "yes", "12 min", "9111111111", "200", "10", two ? "100.5" : "0", two ? "5" : "0", "5", "20", "yes", "no", "0", "30",
                "365.5", "12.9716", "77.5946", two ? "12.98" : "0", two ? "77.6" : "0", no_of_rest, "1.2", "2.0", "no",
                alerts, alerts, user_status, "4321");
        // order_menu shows the date "2026-12-17" and time "12:30" joined as "2026-12-17 12:30",
        // and the fourth value is the alternate number dialled by call_customer_alt.
        db.addcust_details("Asha", "asha@example.com", "9111111111", two ? "9222222222" : "", "4 Lake View", "Ring the bell", "Central",
                "13:00", "2026-12-17", "12:30", "Near the temple", orderid);
        // Lines are stored cake first, so the first laid-out menu row is the cake with its add-on
        // on a second line; the colour letter "r" or "g" picks row_r or row_g.
        db.addorder_menu("2", "Cake\n- Candles", "1", "₹ 300\n- ₹ 20", "Cake Corner", "r", orderid);
        db.addorder_menu("1", "Paneer Tikka", "2", "₹ 100", "Spice Hut", "g", orderid);
    }

    @Before
    public void storeAndLogIn() {
        loggedIn();
        storeOrder(new SQLiteHandler(app), "501", "2", "yes", "p");
        storeOrder(new SQLiteHandler(app), "502", "1", "no", "c");
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    private order_details open(String orderid) {
        Intent intent = new Intent(app, order_details.class).putExtra("order_id", orderid).putExtra("customer_contact", "9111111111");
        return Robolectric.buildActivity(order_details.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void showsTheRestaurantsTotalsAndAlertsOfTheStoredOrder() {
        // Order 501's joined names and locations are split at the ampersand into the two
        // restaurant rows, and its "yes" alerts show the call, carry and pro windows while the
        // caution window stays gone.
        order_details two = open("501");
        assertEquals("Spice Hut", text(two, R.id.rest_name1));
        assertEquals("Cake Corner", text(two, R.id.rest_name2));
        assertEquals("Park Street", text(two, R.id.rest_loc2));
        assertEquals(View.VISIBLE, two.findViewById(R.id.outlet_loc_2).getVisibility());
        assertEquals("₹ 300.5", text(two, R.id.pdf_subtotal));
        assertEquals("₹ 15.0", text(two, R.id.pdf_tax));
        assertEquals("₹ 365.5", text(two, R.id.pdf_gtotal));
        assertEquals(View.VISIBLE, two.findViewById(R.id.alert_win_call).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.alert_win_carry).getVisibility());
        assertEquals(View.VISIBLE, two.findViewById(R.id.alert_win_pro).getVisibility());
        assertEquals(View.GONE, two.findViewById(R.id.alert_win_cau).getVisibility());
        assertTrue(two.findViewById(R.id.call_customer_alt).isEnabled());
        assertEquals(View.VISIBLE, two.findViewById(R.id.pickup_ll).getVisibility());

        // Order 502 has one restaurant, so the second outlet button is gone; its "no" alerts show
        // the caution window instead of the call window, and its empty alternate number leaves
        // call_customer_alt disabled.
        order_details one = open("502");
        assertEquals("Spice Hut", text(one, R.id.rest_name1));
        assertEquals("MG Road", text(one, R.id.rest_loc1));
        assertEquals(View.GONE, one.findViewById(R.id.outlet_loc_2).getVisibility());
        assertEquals("₹ 200.0", text(one, R.id.pdf_subtotal));
        assertEquals(View.VISIBLE, one.findViewById(R.id.alert_win_cau).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.alert_win_call).getVisibility());
        assertFalse(one.findViewById(R.id.call_customer_alt).isEnabled());
    }

    @Test
    public void offlineHidesThePickupAndDeliveryPanels() {
        // A null active network makes the device look offline, and the screen is expected to hide
        // both the pickup and the delivery panels.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        order_details details = open("501");
        assertEquals(View.INVISIBLE, details.findViewById(R.id.pickup_ll).getVisibility());
        assertEquals(View.INVISIBLE, details.findViewById(R.id.delivery_ll).getVisibility());
    }

    @Test
    public void swipeEnablesPickupOnlyWithin60MetresOfARestaurant() throws Exception {
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open("501");
        assertEquals("Turn on your GPS for accurate location", ShadowToast.getTextOfLatestToast());

        // Permission and provider are both set before the screen opens. The first fix is about
        // half a kilometre from each restaurant, so pickup stays disabled even after the location
        // toast.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(12.9760, 77.5970));
        order_details details = open("501");
        waitFor(() -> "Your location is updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(details.findViewById(R.id.order_pickup).isEnabled());

        // 40 m from the second restaurant
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(12.98036, 77.6));
        // A click on the swipe view is expected to take the new fix. At 40 m, inside the 60 m
        // limit, pickup becomes enabled and its background is no longer a plain ColorDrawable.
        details.findViewById(R.id.order_details_swipe).performClick();
        waitFor(() -> details.findViewById(R.id.order_pickup).isEnabled());
        assertFalse(details.findViewById(R.id.order_pickup).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void pickupShowsDeliveryAndOnlyTheRightOtpDelivers() throws Exception {
        answers.put("mark_pickup", "{\"error\":false}");
        answers.put("moveto_delivered_delboy", "{\"status\":\"success\",\"color\":\"green\",\"qty\":\"2\"}");
        order_details details = open("501");

        // On success, pickup posts mark_pickup for the order and swaps the pickup panel for the
        // delivery panel.
        details.findViewById(R.id.order_pickup).performClick();
        waitFor(() -> details.findViewById(R.id.delivery_ll).getVisibility() == View.VISIBLE);
        assertTrue(sent("mark_pickup", "order_id=501"));
        assertEquals(View.INVISIBLE, details.findViewById(R.id.pickup_ll).getVisibility());

        ((EditText) details.findViewById(R.id.order_otp)).setText("1111");
        details.findViewById(R.id.mark_delivered).performClick();
        assertEquals("Sorry OTP does not match.", ShadowToast.getTextOfLatestToast());
        Thread.sleep(100);
        assertEquals(1, requests.size());

        ((EditText) details.findViewById(R.id.order_otp)).setText("4321");
        details.findViewById(R.id.mark_delivered).performClick();
        waitFor(details::isFinishing);
        assertTrue(sent("moveto_delivered_delboy", "order_id=501", "delboy_id=7"));
        Intent overlay = shadowOf(app).getNextStartedService();
        assertEquals("green", overlay.getStringExtra("color"));
        assertEquals("2", overlay.getStringExtra("count"));
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedPickupAndDeliveryReleaseTheScreen() throws Exception {
        // Both requests fail with HTTP 500. Each wait needs the request to have arrived and the
        // latest dialog to be dismissed, and the screen must stay open afterwards.
        answers.put("mark_pickup", FAIL);
        answers.put("moveto_delivered_delboy", FAIL);
        order_details details = open("501");
        details.findViewById(R.id.order_pickup).performClick();
        waitFor(() -> count("mark_pickup") == 1 && !ShadowDialog.getLatestDialog().isShowing());

        ((EditText) details.findViewById(R.id.order_otp)).setText("4321");
        details.findViewById(R.id.mark_delivered).performClick();
        waitFor(() -> count("moveto_delivered_delboy") == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(details.isFinishing());
    }

    @Test
    public void callsTheCustomerAndOpensTheRestaurantInMaps() {
        // With CALL_PHONE granted, the buttons start tel: activities for the Intent's contact and
        // then the stored alternate number; the second outlet opens a maps URI holding restaurant
        // 2's coordinates.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        order_details details = open("501");

        details.findViewById(R.id.call_customer).performClick();
        assertEquals("tel:9111111111", shadowOf(details).getNextStartedActivity().getData().toString());
        details.findViewById(R.id.call_customer_alt).performClick();
        assertEquals("tel:9222222222", shadowOf(details).getNextStartedActivity().getData().toString());
        details.findViewById(R.id.outlet_loc_2).performClick();
        assertTrue(shadowOf(details).getNextStartedActivity().getData().toString().contains("loc:12.98,77.6"));
    }

    @Test
    public void theOrderMenuShowsTheStoredLinesAndBackReturnsToTheOrder() {
        order_details details = open("501");
        details.findViewById(R.id.open_order).performClick();
        Intent toMenu = shadowOf(details).getNextStartedActivity();
        // Opening the menu finishes order_details, so order_menu is built from the started Intent
        // and shows the customer and lines stored for 501.
        assertTrue(details.isFinishing());

        order_menu menu = Robolectric.buildActivity(order_menu.class, toMenu).setup().get();
        assertEquals("Asha", text(menu, R.id.cust_name));
        assertEquals("4 Lake View", text(menu, R.id.cust_address));
        assertEquals("2026-12-17 12:30", text(menu, R.id.cust_placed));
        LinearLayout lines = menu.findViewById(R.id.menu_items);
        // Two stored lines give two rows. dish_name is found in the first row, and the row
        // backgrounds follow the stored letters r and then g.
        assertEquals(2, lines.getChildCount());
        assertEquals("Cake\n- Candles", text(menu, R.id.dish_name));
        assertEquals(app.getResources().getColor(R.color.row_r), ((ColorDrawable) lines.getChildAt(0).getBackground()).getColor());
        assertEquals(app.getResources().getColor(R.color.row_g), ((ColorDrawable) lines.getChildAt(1).getBackground()).getColor());

        // Back from the menu reopens order_details with the same order id and contact, and back
        // from that screen goes to MainActivity.
        menu.onBackPressed();
        Intent back = shadowOf(menu).getNextStartedActivity();
        assertEquals(order_details.class.getName(), back.getComponent().getClassName());
        assertEquals("501", back.getStringExtra("order_id"));
        assertEquals("9111111111", back.getStringExtra("customer_contact"));

        order_details again = Robolectric.buildActivity(order_details.class, back).setup().get();
        again.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
