/*
 * Holds the shared endpoint strings and the notification id that NotificationUtils posts under, so
 * each new notification replaces the last one.
 */
package com.welretec.oyekakedelivery.app;

public class AppConfig {
    public static String USER_API = "https://delivery-service.example/app/models/codefile.php/";
    public static String ADMIN_API = "https://delivery-service.example/app/admin/models/codefile.php";
    public static String DELBOY_API = "https://delivery-service.example/app/app/delboy_api.php";


    // Notification Constants
    public static final int NOTIFICATION_ID = 100;

}
