/*
 * Robolectric tests of login and of MainActivity's session gate, run against FakeServer on
 * loopback. Volley sends each request on its own threads and delivers the answer through the main
 * looper. Each test that waits on a response therefore uses waitFor, which idles that looper.
 * Answers are keyed by selector, and sent checks the decoded form body the activity posted.
 */
package com.welretec.oyekakedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.welretec.oyekakedelivery.helper.SQLiteHandler;
import com.welretec.oyekakedelivery.helper.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends FakeServer {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup drives the activity to resumed so the fields and button exist; performClick runs the
     * same listener a tap would.
     */
    private LoginActivity login(String mobile, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void loginStoresThePersonAndTodaysSessionAndOpensMain() throws Exception {
        answers.put("delboy_login", "{\"error\":false,\"delboy_name\":\"Ravi\",\"delboy_mobile\":\"9000000001\","
                + "\"delboy_mobile2\":\"9000000002\",\"delboy_location\":\"North\",\"delboy_email\":\"ravi@example.com\",\"delboy_main_id\":\"7\"}");
        LoginActivity activity = login("9000000001", "secret");
        // The activity finishes only in the success branch, after the user and session are stored
        // and MainActivity is started, so this marks the end of response handling.
        waitFor(activity::isFinishing);

        assertTrue(sent("delboy_login", "mobile=9000000001", "password=secret"));
        assertEquals("7", new SQLiteHandler(app).getUserDetails().get("delboy_main_id"));
        SessionManager session = new SessionManager(app);
        assertTrue(session.isLoggedIn());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), session.check_date());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedLoginToastsTheServersMessageAndStoresNothing() throws Exception {
        answers.put("delboy_login", "{\"error\":true,\"error_msg\":\"Wrong mobile or password\"}");
        LoginActivity activity = login("9000000001", "wrong");
        // The refusal branch never finishes the activity, so the test waits on the toast text
        // instead.
        waitFor(() -> "Wrong mobile or password".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(new SQLiteHandler(app).getUserDetails().isEmpty());
        assertFalse(new SessionManager(app).isLoggedIn());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyFieldSendsNothing() throws Exception {
        login("9000000001", "");
        // The pause gives a wrongly queued request time to reach the server before the test
        // asserts that none did.
        Thread.sleep(200);
        assertEquals("Please enter the credentials!", ShadowToast.getTextOfLatestToast());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void mainSendsToLoginWhenNobodyOrNotTodayIsLoggedIn() {
        // With no stored session, MainActivity goes straight to logout and starts LoginActivity.
        MainActivity nobody = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(nobody).getNextStartedActivity().getComponent().getClassName());

        loggedIn();
        // 86400000 ms is 24 hours, so the stored date is yesterday's and no longer equals today's
        // string.
        new SessionManager(app).setLogin(true, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)));
        MainActivity yesterday = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(yesterday.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(yesterday).getNextStartedActivity().getComponent().getClassName());
        // The stale-date path runs the full logout, so the user saved by loggedIn is deleted too.
        assertTrue(new SQLiteHandler(app).getUserDetails().isEmpty());
    }

    @Test
    public void logoutClearsSessionUserAndOrders() throws Exception {
        loggedIn();
        SQLiteHandler db = new SQLiteHandler(app);
        OrderDetailsTest.storeOrder(db, "501", "2", "no", "n");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());

        // clickMenuItem goes through onOptionsItemSelected, the same path a tap on the menu takes.
        shadowOf(main).clickMenuItem(R.id.action_logout);

        assertFalse(new SessionManager(app).isLoggedIn());
        assertTrue(db.getUserDetails().isEmpty());
        // The sum covers accepted orders, menu lines and customers, so any table left with a row
        // fails the test.
        assertEquals(0, db.getaccepted_ordersCount() + db.getorder_menuCount() + db.getcust_detailsCount());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
