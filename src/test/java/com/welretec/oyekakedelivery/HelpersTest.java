/*
 * Robolectric checks of the notification helper and of deleting one saved order through
 * SQLiteHandler. The first test posts through NotificationUtils and reads the shadow
 * NotificationManager. The second stores two orders with OrderDetailsTest.storeOrder and checks
 * that deleting one leaves the other's rows untouched.
 */
package com.welretec.oyekakedelivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.welretec.oyekakedelivery.app.AppConfig;
import com.welretec.oyekakedelivery.helper.NotificationUtils;
import com.welretec.oyekakedelivery.helper.SQLiteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsArePostedForAMessageAndCleared() {
        NotificationUtils utils = new NotificationUtils(app);
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        // An empty message posts nothing, so the manager still holds zero notifications.
        utils.showNotificationMessage("New order", "", "2026-12-17 10:30:00", new Intent(app, MainActivity.class));
        assertEquals(0, shadowOf(manager).size());

        utils.showNotificationMessage("New order", "Order 501 is allotted", "2026-12-17 10:30:00", new Intent(app, MainActivity.class));
        Notification posted = shadowOf(manager).getNotification(AppConfig.NOTIFICATION_ID);
        assertEquals("New order", shadowOf(posted).getContentTitle());
        assertEquals("Order 501 is allotted", shadowOf(posted).getContentText());
        // The timestamp string is read in local time. GregorianCalendar months start at zero, so
        // the month argument is one less than the month in the string.
        assertEquals(new GregorianCalendar(2026, 11, 17, 10, 30, 0).getTimeInMillis(), posted.when);

        NotificationUtils.clearNotifications(app);
        assertEquals(0, shadowOf(manager).size());
        // A time string that does not parse yields 0.
        assertEquals(0, NotificationUtils.getTimeMilliSec("half past ten"));

        // playNotificationSound plays the app's own raw/notification
        assertNotEquals(0, app.getResources().getIdentifier("notification", "raw", app.getPackageName()));
        // The call only has to finish without throwing; the assertion above checks that the raw
        // resource it plays exists.
        utils.playNotificationSound();
    }

    @Test
    public void deletingASavedOrderTakesItsLinesAndCustomerAndNothingElse() {
        SQLiteHandler db = new SQLiteHandler(app);
        OrderDetailsTest.storeOrder(db, "501", "2", "no", "n");
        OrderDetailsTest.storeOrder(db, "502", "1", "no", "n");

        db.deletesavedorder("501");

        assertTrue(db.getaccepted_orders_single("501").isEmpty());
        assertTrue(db.getorder_menu("501").isEmpty());
        assertTrue(db.getcust_details("501").isEmpty());
        // Order 502 still reads back its stored otp, and the three counts are those left by order
        // 502 alone.
        assertEquals("4321", db.getaccepted_orders_single("502").get("order_otp"));
        assertEquals(1, db.getaccepted_ordersCount());
        assertEquals(2, db.getorder_menuCount());
        assertEquals(1, db.getcust_detailsCount());
    }
}
