/*
 * Drives the pending orders list that MainActivity shows on start, with the local server answering
 * the allotted-orders and accept requests. ALLOTTED holds one auto-allotted order that is already
 * accepted and two manual ones that are not; accepted() builds the accept answer for one or two
 * restaurants. Tests check row order and labels, what an accept stores in SQLite, the offline
 * fallback to stored orders, the release of the spinner and dialog on failure, rotation while a
 * request is pending, and the FloatingViewService overlay, whose start intents overlays() drains.
 */
package com.welretec.oyekakedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.service.FloatingViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The tall h1200dp screen lets all three rows be laid out at once, which startList waits for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PendingOrdersTest extends FakeServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds one order row as the server sends it; accepted is "yes" or "no", and the tests expect
     * "yes" rows to read Open and the rest Accept.
     */
    static String row(String name, String id, String rests, String locs, String accepted, String mobile) {
        return "{\"add_fullname\":\"" + name + "\",\"order_id\":\"" + id + "\",\"restaurant_names\":\"" + rests
                + "\",\"restaurant_locations\":\"" + locs + "\",\"order_details_delboyaccepted\":\"" + accepted
                + "\",\"dteDiff\":\"12 min\",\"add_mobile\":\"" + mobile + "\"}";
    }

    /**
     * Bala's accepted order 502 is auto-allotted, while Asha's 501 and Chitra's 503 are manual.
     * The color and qty fields are expected to start the overlay as "green 3".
     */
    private static final String ALLOTTED = "{\"status\":\"success\",\"alloted_orders_no\":2,\"autoalloted_orders_no\":1,\"color\":\"green\",\"qty\":\"3\","
            + "\"autoalloted_orders\":[" + row("Bala", "502", "Spice Hut", "MG Road", "yes", "9333333333") + "],"
            + "\"alloted_orders\":[" + row("Asha", "501", "Spice Hut & Cake Corner", "MG Road & Park Street", "no", "9111111111") + ","
            + row("Chitra", "503", "Spice Hut", "MG Road", "no", "9444444444") + "]}";

    /** The server's answer to delboy_accept: two restaurants with an add-on, or one. */
    static String accepted(boolean two) {
        // Cart item 12 is the cake, and the single add-on names it through addon_with_dishid "12".
        // Its stored line therefore becomes "Cake\n- Candles", priced "₹ 300\n- ₹ 20".
        String items = two
                ? "[{\"cart_item_id\":\"11\",\"dish_qty\":\"2\",\"rest_loc_rel_id\":\"5\",\"dish_name\":\"Paneer Tikka\",\"dish_price\":\"100\",\"rest_name\":\"Spice Hut\"},"
                + "{\"cart_item_id\":\"12\",\"dish_qty\":\"1\",\"rest_loc_rel_id\":\"9\",\"dish_name\":\"Cake\",\"dish_price\":\"300\",\"rest_name\":\"Cake Corner\"}]"
                : "[{\"cart_item_id\":\"21\",\"dish_qty\":\"1\",\"rest_loc_rel_id\":\"5\",\"dish_name\":\"Dosa\",\"dish_price\":\"80\",\"rest_name\":\"Spice Hut\"}]";
        // Restaurant coordinates arrive as JSON numbers, yet rest_lat2 is read back from SQLite as
        // the string "12.98"; no_of_rest and rest_no follow the two flag.
        return "{\"status\":\"success\",\"add_fullname\":\"Asha\",\"add_email\":\"asha@example.com\",\"add_mobile\":\"9111111111\","
                + "\"add_address\":\"4 Lake View\",\"locationlist_id\":\"3\",\"locationlist_name\":\"Central\",\"add_pin\":\"9222222222\","
                + "\"add_landmark\":\"Near the temple\",\"order_details_placedtime\":\"2026-12-17 12:30:00\",\"order_details_remark\":\"Ring\","
                + "\"order_details_deltime\":\"13:00\",\"order_callcust\":\"yes\",\"order_carrychange\":\"no\",\"user_status\":\"p\","
                + "\"order_details_placedtime_date\":\"2026-12-17\",\"order_details_placedtime_time\":\"12:30\","
                + "\"restaurant_names\":\"Spice Hut & Cake Corner\",\"restaurant_locations\":\"MG Road & Park Street\",\"dteDiff\":\"12 min\","
                + "\"subtotal_1\":\"200\",\"taxestotal_1\":\"10\",\"subtotal_2\":\"320\",\"taxestotal_2\":\"16\",\"tax_per\":\"5\","
                + "\"packtotal\":\"20\",\"packing_head\":\"yes\",\"surcharge_bool\":\"no\",\"surchtotal\":\"0\",\"delivery_charges\":\"30\","
                + "\"grandtotal\":\"596\",\"rest_lat1\":12.9716,\"rest_long1\":77.5946,\"rest_lat2\":12.98,\"rest_long2\":77.6,"
                + "\"no_of_rest\":\"" + (two ? 2 : 1) + "\",\"distance1\":\"1.2\",\"distance2\":\"2.0\",\"order_details_pickedup\":\"no\","
                + "\"order_otp\":\"4321\",\"addon_items_no\":\"1\",\"rest_no\":\"" + (two ? 2 : 1) + "\",\"order_content_items\":" + items + ","
                + "\"multi_surch_val\":[],\"addon_items\":[{\"addon_with_dishid\":\"12\",\"addon_name\":\"Candles\",\"addon_price\":\"20\"}],"
                + "\"no_of_accepted_order\":\"1\"}";
    }

    /**
     * Logs in, starts MainActivity and waits until the adapter has rows and every one of them is
     * laid out as a child view.
     */
    private RecyclerView startList() throws Exception {
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    /** The row's view once the list has laid it out (a reload invalidates the rows until then). */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) throws InterruptedException {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /**
     * Clicks the row's action button, which reads Accept or Open.
     */
    private static void click(RecyclerView list, int position) throws InterruptedException {
        row(list, position).findViewById(R.id.order_action).performClick();
    }

    /** The overlay starts so far, as "color count". */
    private List<String> overlays() {
        List<String> all = new ArrayList<>();
        // Takes each started-service intent until none is left, so a later call only sees starts
        // made after this one; every start must target FloatingViewService.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            assertEquals(FloatingViewService.class.getName(), i.getComponent().getClassName());
            all.add(i.getStringExtra("color") + " " + i.getStringExtra("count"));
        }
        return all;
    }

    @Test
    public void listsManualOrdersFirstAndStartsTheOverlayWithTheServersColour() throws Exception {
        answers.put("delboy_alloted_orders", ALLOTTED);
        RecyclerView list = startList();

        assertTrue(sent("delboy_alloted_orders", "delboy_id=7"));
        assertEquals(3, list.getAdapter().getItemCount());
        // Manual orders come first, in the server's order, followed by the auto-allotted one.
        assertEquals("Asha", text(list, 0, R.id.customername));
        assertEquals("manual", text(list, 0, R.id.alerttype));
        assertEquals("Chitra", text(list, 1, R.id.customername));
        assertEquals("Bala", text(list, 2, R.id.customername));
        assertEquals("auto", text(list, 2, R.id.alerttype));
        assertEquals("Accept", text(list, 0, R.id.order_action));
        assertEquals("Open", text(list, 2, R.id.order_action));
        assertTrue(overlays().contains("green 3"));

        // an accepted row opens the order
        click(list, 2);
        // A click on an accepted row opens order_details with that row's order id and mobile
        // number as customer_contact.
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(order_details.class.getName(), open.getComponent().getClassName());
        assertEquals("502", open.getStringExtra("order_id"));
        assertEquals("9333333333", open.getStringExtra("customer_contact"));
    }

    @Test
    public void aRefusedListToastsTheMessageAndResetsTheOverlay() throws Exception {
        // An error status is toasted with its error_msg, and the overlay is restarted as yellow
        // with count 0.
        answers.put("delboy_alloted_orders", "{\"status\":\"error\",\"error_msg\":\"No orders allotted\"}");
        loggedIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "No orders allotted".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(overlays().contains("yellow 0"));
    }

    @Test
    public void offlineListsTheStoredOrders() throws Exception {
        // With no active network, the list comes from SQLite. No request reaches the server, and
        // the stored order 501 shows its joined restaurant names with an Open button.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        OrderDetailsTest.storeOrder(new SQLiteHandler(app), "501", "2", "no", "n");
        RecyclerView list = startList();

        assertTrue(requests.isEmpty());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Spice Hut & Cake Corner", text(list, 0, R.id.restname));
        assertEquals("Open", text(list, 0, R.id.order_action));
    }

    @Test
    public void acceptingStoresTheOrderWithItsOtpCustomerAndLines() throws Exception {
        answers.put("delboy_alloted_orders", ALLOTTED);
        answers.put("delboy_accept", accepted(true));
        RecyclerView list = startList();
        SQLiteHandler db = new SQLiteHandler(app);

        // Taking the list request count before the click lets the wait require a reload of the
        // list after the accept, not just the toast.
        long loads = count("delboy_alloted_orders");
        click(list, 0);
        waitFor(() -> "This order is accepted.".equals(ShadowToast.getTextOfLatestToast()) && count("delboy_alloted_orders") > loads);
        assertTrue(sent("delboy_accept", "order_id=501", "delboy_id=7"));
        // Everything is stored under 501. The Cake Corner line comes first with sno 2 and letter
        // r, the Spice Hut line second with g, and the overlay is expected to restart as red 1.
        HashMap<String, String> order = db.getaccepted_orders_single("501");
        assertEquals("4321", order.get("order_otp"));
        assertEquals("yes", order.get("order_details_delboyaccepted"));
        assertEquals("12.98", order.get("rest_lat2"));
        assertEquals("Near the temple", db.getcust_details("501").get("landmark"));
        List<HashMap<String, String>> lines = db.getorder_menu("501");
        assertEquals(2, lines.size());
        assertEquals("Cake\n- Candles", lines.get(0).get("dish_name"));
        assertEquals("₹ 300\n- ₹ 20", lines.get(0).get("price"));
        assertEquals("2", lines.get(0).get("sno"));
        assertEquals("r", lines.get(0).get("row_color"));
        assertEquals("Paneer Tikka", lines.get(1).get("dish_name"));
        assertEquals("g", lines.get(1).get("row_color"));
        assertTrue(overlays().contains("red 1"));

        // one restaurant: every line is "s"
        answers.put("delboy_accept", accepted(false));
        // After the reload, row 1 is still Chitra's order 503, which is not yet accepted. With one
        // restaurant, every stored line gets the letter s.
        click(list, 1);
        waitFor(() -> !db.getorder_menu("503").isEmpty());
        assertEquals("s", db.getorder_menu("503").get(0).get("row_color"));

        // refused: the server's message, nothing stored, and the rows shown match the emptied list
        answers.put("delboy_accept", "{\"status\":\"error\",\"error_msg\":\"Order already taken\"}");
        // A refused accept toasts the server's message and stores nothing more, leaving 501 and
        // 503 as the two accepted orders.
        click(list, 1);
        waitFor(() -> "Order already taken".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, db.getaccepted_ordersCount());
        waitFor(() -> list.getChildCount() == list.getAdapter().getItemCount());
    }

    @Test
    public void failedRequestsStopTheSpinnerAndTheDialog() throws Exception {
        answers.put("delboy_alloted_orders", FAIL);
        loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeContainer);
        // A failing list request must still end with the refresh spinner stopped; the wait
        // requires two recorded list requests before checking it.
        waitFor(() -> count("delboy_alloted_orders") == 2 && !swipe.isRefreshing());

        answers.put("delboy_accept", FAIL);
        ((pending_orders_frag) main.getSupportFragmentManager().findFragmentById(R.id.frame_container)).accept_order("501");
        // accept_order is called directly on the fragment in frame_container, and after the
        // failing accept the latest dialog must be dismissed.
        waitFor(() -> count("delboy_accept") == 1 && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aListThatReturnsAfterRotationIsDropped() throws Exception {
        answers.put("delboy_alloted_orders", ALLOTTED);
        loggedIn();
        // Each answer takes a second, so the first activity's list request is still pending when
        // recreate() replaces it. The new activity's list must then settle at exactly three rows.
        delay = 1000;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.recreate();
        RecyclerView list = main.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theOverlayShowsTheCountOnTheColourAndOpensMain() {
        Intent start = new Intent(app, FloatingViewService.class).putExtra("color", "red").putExtra("count", "3");
        ServiceController<FloatingViewService> service = Robolectric.buildService(FloatingViewService.class, start).create().startCommand(0, 1);
        // The overlay service is started with red and 3, and the last view added to the window
        // manager is taken as the overlay.
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        TextView overlay = (TextView) windows.getViews().get(windows.getViews().size() - 1);

        // The count becomes its text and "red" becomes Color.RED. A click opens MainActivity, and
        // destroying the service removes the view.
        assertEquals("3", overlay.getText().toString());
        assertEquals(Color.RED, ((ColorDrawable) overlay.getBackground()).getColor());
        overlay.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        service.destroy();
        assertFalse(windows.getViews().contains(overlay));
    }
}
