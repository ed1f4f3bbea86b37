/*
 * Keeps a local SQLite copy of the logged-in delivery person and the orders they hold. It uses a
 * login table, an accepted_orders table with one row per order, and order_menu and cust_details
 * tables whose rows point back to an order through their oid column. Each add method opens a
 * writable database, inserts one row and closes the connection. Each getter runs a SELECT *,
 * copies columns by position into string maps, and closes. deletesavedorder removes one order from
 * the three order tables, and deleteUsers empties all four tables.
 */
package com.welretec.oyekakedelivery.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Because this extends SQLiteOpenHelper, the framework calls onCreate the first time the database
 * file is opened, and onUpgrade when DATABASE_VERSION is higher than the version stored in the
 * file.
 */
public class SQLiteHandler extends SQLiteOpenHelper {

    private static final String TAG = SQLiteHandler.class.getSimpleName();

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;

    // Database Name
    private static final String DATABASE_NAME = "android_api";

    // Login table name
    private static final String TABLE_LOGIN = "login";

    //login table columns names
    private static final String KEY_ID = "delboy_id";
    private static final String KEY_NAME = "delboy_name";
    private static final String KEY_MOBILE ="delboy_mobile";
    private static final String KEY_MOBILE2 ="delboy_mobile2";
    /**
     * location_name is also the name of a cust_details column; the two tables are separate, so the
     * shared name does not clash.
     */
    private static final String KEY_LOC = "location_name";
    private static final String KEY_EMAIL ="delboy_email";
    private static final String KEY_DELBOY_ID ="delboy_main_id";




    // accepted_orders table name
    private static final String accepted_orders = "accepted_orders";

    // accepted_orders table columns names
    private static final String acc_order_id = "acc_order_id";
    private static final String orderid ="orderid";
    private static final String customername ="customername";
    private static final String restname ="restname";
    private static final String restloc ="restloc";
    private static final String order_details_delboyaccepted ="order_details_delboyaccepted";
    private static final String dteDiff ="dteDiff";
    private static final String add_mobile ="add_mobile";
    private static final String subtotal_1 ="subtotal_1";
    private static final String taxestotal_1 ="taxestotal_1";
    private static final String subtotal_2 ="subtotal_2";
    private static final String taxestotal_2 ="taxestotal_2";
    private static final String tax_per ="tax_per";
    private static final String packtotal ="packtotal";
    private static final String packing_head ="packing_head";
    private static final String surcharge_bool ="surcharge_bool";
    private static final String surchtotal ="surchtotal";
    private static final String delivery_charges ="delivery_charges";
    private static final String grandtotal ="grandtotal";
    private static final String rest_lat1 ="rest_lat1";
    private static final String rest_long1 ="rest_long1";
    private static final String rest_lat2 ="rest_lat2";
    private static final String rest_long2 ="rest_long2";
    private static final String no_of_rest ="no_of_rest";
    private static final String distance1 ="distance1";
    private static final String distance2 ="distance2";
    private static final String order_details_pickedup ="order_details_pickedup";
    private static final String order_callcust ="order_callcust";
    private static final String order_carrychange ="order_carrychange";
    private static final String user_status ="user_status";
    private static final String order_otp ="order_otp";

    // order_menu table name
    private static final String order_menu = "order_menu";

    // order_menu table columns names
    private static final String order_menu_id = "order_menu_id";
    private static final String sno ="sno";
    private static final String dish_name ="dish_name";
    private static final String qty ="qty";
    private static final String price ="price";
    private static final String rest_name ="rest_name";
    private static final String row_color ="row_color";
    /**
     * Holds the orderid of the parent accepted order; getorder_menu and deletesavedorder match
     * menu rows on this column.
     */
    private static final String order_menu_oid ="order_menu_oid";


    // cust_details table name
    private static final String cust_details = "cust_details";

    // cust_details table columns names
    private static final String cust_details_id = "cust_details_id";
    private static final String fullname ="fullname";
    private static final String email ="email";
    private static final String mobile ="mobile";
    private static final String pin ="pin";
    private static final String address ="address";
    private static final String remark ="remark";
    private static final String location_name = "location_name";
    private static final String deltime ="deltime";
    private static final String placedtime_date ="placedtime_date";
    private static final String placedtime_time ="placedtime_time";
    private static final String landmark ="landmark";
    /**
     * Holds the orderid of the parent accepted order; getcust_details and deletesavedorder match
     * on it.
     */
    private static final String cust_details_oid ="cust_details_oid";



    /**
     * The file and its tables are not opened or created here; that happens on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public SQLiteHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // delboy_id is an INTEGER PRIMARY KEY, so SQLite fills it in when addUser leaves it out.
        // delboy_mobile is UNIQUE, so a second row with the same mobile is rejected.
        // getUserDetails reads these columns at positions 0 to 6 in this order.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_NAME + " TEXT,"
                + KEY_MOBILE + " TEXT UNIQUE,"
                + KEY_MOBILE2 + " TEXT,"
                + KEY_LOC + " TEXT,"
                + KEY_EMAIL + " TEXT,"
                + KEY_DELBOY_ID + " TEXT" + ")";

        // acc_order_id takes position 0, so the readers take the listed columns from positions 1
        // to 30. Adding or moving a column shifts every later getString index in
        // getaccepted_orders and getaccepted_orders_single.
        String CREATE_accepted_orders_TABLE = "CREATE TABLE " + accepted_orders + "("
                + acc_order_id + " INTEGER PRIMARY KEY,"
                + orderid + " TEXT,"
                + customername + " TEXT,"
                + restname + " TEXT,"
                + restloc + " TEXT,"
                + order_details_delboyaccepted + " TEXT,"
                + dteDiff + " TEXT,"
                + add_mobile + " TEXT,"
                + subtotal_1 + " TEXT,"
                + taxestotal_1 + " TEXT,"
                + subtotal_2 + " TEXT,"
                + taxestotal_2 + " TEXT,"
                + tax_per + " TEXT,"
                + packtotal + " TEXT,"
                + packing_head + " TEXT,"
                + surcharge_bool + " TEXT,"
                + surchtotal + " TEXT,"
                + delivery_charges + " TEXT,"
                + grandtotal + " TEXT,"
                + rest_lat1 + " TEXT,"
                + rest_long1 + " TEXT,"
                + rest_lat2 + " TEXT,"
                + rest_long2 + " TEXT,"
                + no_of_rest + " TEXT,"
                + distance1 + " TEXT,"
                + distance2 + " TEXT,"
                + order_details_pickedup + " TEXT,"
                + order_callcust + " TEXT,"
                + order_carrychange + " TEXT,"
                + user_status + " TEXT,"
                + order_otp + " TEXT)";

        // order_menu_id takes position 0, and getorder_menu reads positions 1 to 6; order_menu_oid
        // at position 7 is matched on but not returned.
        String CREATE_order_menu_TABLE = "CREATE TABLE " + order_menu + "("
                + order_menu_id + " INTEGER PRIMARY KEY,"
                + sno + " TEXT,"
                + dish_name + " TEXT,"
                + qty + " TEXT,"
                + price + " TEXT,"
                + rest_name + " TEXT,"
                + row_color + " TEXT,"
                + order_menu_oid + " TEXT)";

        // cust_details_id takes position 0, and getcust_details reads positions 1 to 11;
        // cust_details_oid at position 12 is matched on but not returned.
        String CREATE_cust_details_TABLE = "CREATE TABLE " + cust_details + "("
                + cust_details_id + " INTEGER PRIMARY KEY,"
                + fullname + " TEXT,"
                + email + " TEXT,"
                + mobile + " TEXT,"
                + pin + " TEXT,"
                + address + " TEXT,"
                + remark + " TEXT,"
                + location_name + " TEXT,"
                + deltime + " TEXT,"
                + placedtime_date + " TEXT,"
                + placedtime_time + " TEXT,"
                + landmark + " TEXT,"
                + cust_details_oid + " TEXT)";


        // No table has a foreign key to another, so the order of creation does not matter; the
        // links are plain TEXT oid columns holding the order id.
        db.execSQL(CREATE_LOGIN_TABLE);
        db.execSQL(CREATE_accepted_orders_TABLE);
        db.execSQL(CREATE_order_menu_TABLE);
        db.execSQL(CREATE_cust_details_TABLE);

        Log.d(TAG, "Database tables created");
        Log.d(TAG, CREATE_LOGIN_TABLE);
        Log.d(TAG, CREATE_accepted_orders_TABLE);
        Log.d(TAG, CREATE_order_menu_TABLE);
        Log.d(TAG, CREATE_cust_details_TABLE);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        // Every version change, for example from 1 to the current 2, drops all four tables and
        // recreates them empty, including the stored login row; no rows are carried over.
        db.execSQL("DROP TABLE IF EXISTS " + accepted_orders);
        db.execSQL("DROP TABLE IF EXISTS " + order_menu);
        db.execSQL("DROP TABLE IF EXISTS " + cust_details);


        // Create tables again
        onCreate(db);
    }

    /**
     * Storing user details in database
     * */
    public void addUser(String delboy_name, String delboy_mobile,String delboy_mobile2,String loc,String delboy_email, String delboy_main_id) {
        // Rows build up across calls unless deleteUsers runs first, and getUserDetails returns
        // only the first row the query yields, so a later call does not change what is read back.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, delboy_name); // delboy_name
        values.put(KEY_MOBILE, delboy_mobile); // delboy_mobile
        values.put(KEY_MOBILE2, delboy_mobile2); // delboy_mobile2
        values.put(KEY_LOC, loc);
        values.put(KEY_EMAIL, delboy_email); // delboy_email
        values.put(KEY_DELBOY_ID, delboy_main_id); // delboy_main_id


        // Inserting Row
        long id = db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection

        // id is the new rowid, or -1 when the insert failed, for example when a second row uses a
        // delboy_mobile that is already stored and breaks the UNIQUE constraint.
        Log.d(TAG, "New user inserted into sqlite: " + id+", "+delboy_name+", "+delboy_email+", "+delboy_mobile+", "+delboy_mobile2+", "+loc);
    }

    /**
     * Storing accepted_orders details in database
     * */
    public void addaccepted_orders(String orderid,String customername, String restname, String restloc,String order_details_delboyaccepted, String dteDiff, String add_mobile, String subtotal_1, String taxestotal_1,String subtotal_2, String taxestotal_2, String tax_per, String packtotal, String packing_head, String surcharge_bool,String surchtotal, String delivery_charges, String grandtotal, String rest_lat1, String rest_long1, String rest_lat2, String rest_long2, String no_of_rest, String distance1, String distance2, String order_details_pickedup, String order_callcust, String order_carrychange, String user_status, String order_otp) {
        // Takes one value per accepted_orders column, in table order. Nothing stops a second
        // insert with the same orderid: getaccepted_orders then lists both rows, and
        // getaccepted_orders_single reads only the first.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The parameters share their names with the column-name fields, so the SQLiteHandler
        // prefix is needed to reach the column name; without it, the value itself would become the
        // key.
        values.put(SQLiteHandler.orderid, orderid);
        values.put(SQLiteHandler.customername, customername);
        values.put(SQLiteHandler.restname, restname);
        values.put(SQLiteHandler.restloc, restloc);
        values.put(SQLiteHandler.order_details_delboyaccepted, order_details_delboyaccepted);
        values.put(SQLiteHandler.dteDiff, dteDiff);
        values.put(SQLiteHandler.add_mobile, add_mobile);
        values.put(SQLiteHandler.subtotal_1, subtotal_1);
        values.put(SQLiteHandler.taxestotal_1, taxestotal_1);
        values.put(SQLiteHandler.subtotal_2, subtotal_2);
        values.put(SQLiteHandler.taxestotal_2, taxestotal_2);
        values.put(SQLiteHandler.tax_per, tax_per);
        values.put(SQLiteHandler.packtotal, packtotal);
        values.put(SQLiteHandler.packing_head, packing_head);
        values.put(SQLiteHandler.surcharge_bool, surcharge_bool);
        values.put(SQLiteHandler.surchtotal, surchtotal);
        values.put(SQLiteHandler.delivery_charges, delivery_charges);
        values.put(SQLiteHandler.grandtotal, grandtotal);
        values.put(SQLiteHandler.rest_lat1, rest_lat1);
        values.put(SQLiteHandler.rest_long1, rest_long1);
        values.put(SQLiteHandler.rest_lat2, rest_lat2);
        values.put(SQLiteHandler.rest_long2, rest_long2);
        values.put(SQLiteHandler.no_of_rest, no_of_rest);
        values.put(SQLiteHandler.distance1, distance1);
        values.put(SQLiteHandler.distance2, distance2);
        values.put(SQLiteHandler.order_details_pickedup, order_details_pickedup);
        values.put(SQLiteHandler.order_callcust, order_callcust);
        values.put(SQLiteHandler.order_carrychange, order_carrychange);
        values.put(SQLiteHandler.user_status, user_status);
        values.put(SQLiteHandler.order_otp, order_otp);


        // Inserting Row
        db.insert(accepted_orders, null, values);
        db.close(); // Closing database connection


    }

    /**
     * Storing order_menu details in database
     * */
    public void addorder_menu(String sno, String dish_name, String qty, String price, String rest_name, String row_color, String order_menu_oid) {
        // Stores one dish line of an order; order_menu_oid should carry the same text as
        // accepted_orders.orderid so that getorder_menu and deletesavedorder find the row.
        // Duplicate lines are kept as separate rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteHandler.sno, sno);
        values.put(SQLiteHandler.dish_name, dish_name);
        values.put(SQLiteHandler.qty, qty);
        values.put(SQLiteHandler.price, price);
        values.put(SQLiteHandler.rest_name, rest_name);
        values.put(SQLiteHandler.row_color, row_color);
        values.put(SQLiteHandler.order_menu_oid, order_menu_oid);

        // Inserting Row
        db.insert(order_menu, null, values);
        db.close(); // Closing database connection


    }

    /**
     * Storing customer details in database
     * */
    public void addcust_details(String fullname, String email, String mobile,String pin,String address, String remark, String location_name, String deltime, String placedtime_date,String placedtime_time, String landmark, String cust_details_oid) {
        // One call per order is assumed by the reader: getcust_details returns only the first row
        // whose cust_details_oid matches, so later rows for the same order are stored but never
        // read.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteHandler.fullname, fullname);
        values.put(SQLiteHandler.email, email);
        values.put(SQLiteHandler.mobile, mobile);
        values.put(SQLiteHandler.pin, pin);
        values.put(SQLiteHandler.address, address);
        values.put(SQLiteHandler.remark, remark);
        values.put(SQLiteHandler.location_name, location_name);
        values.put(SQLiteHandler.deltime, deltime);
        values.put(SQLiteHandler.placedtime_date, placedtime_date);
        values.put(SQLiteHandler.placedtime_time, placedtime_time);
        values.put(SQLiteHandler.landmark, landmark);
        values.put(SQLiteHandler.cust_details_oid, cust_details_oid);


        // Inserting Row
        db.insert(cust_details, null, values);
        db.close(); // Closing database connection


    }


    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails() {
        // Returns an empty map when the login table has no rows. The key "id" is the local rowid,
        // which is separate from the server-side value under "delboy_main_id".
        HashMap<String,String> user = new HashMap<String,String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        // moveToFirst returns false on an empty result, so the count check keeps getString from
        // reading a cursor that has no row.
        if (cursor.getCount() > 0) {

            user.put("id", cursor.getString(0));
            user.put("name", cursor.getString(1));
            user.put("mobile", cursor.getString(2));
            user.put("mobile2", cursor.getString(3));
            user.put("loc", cursor.getString(4));
            user.put("email", cursor.getString(5));
            user.put("delboy_main_id", cursor.getString(6));


        }
        // The cursor is closed before the database so that no open cursor is left on a closed
        // connection.
        cursor.close();
        db.close();
        // return user
        Log.d(TAG, "Fetching user from Sqlite: " + user.toString());

        return user;
    }


    /**
     * Getting all accepted orders from database
     * */
    public ArrayList<HashMap<String, String>> getaccepted_orders(){
        // Returns an empty list when the table is empty. There is no ORDER BY, so the list order
        // is whatever order SQLite returns the rows in.
        ArrayList<HashMap<String, String>> orders= new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + accepted_orders;
        // Select All Query

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // moveToFirst has already placed the cursor on the first row, so do-while reads that
            // row before moveToNext advances; moveToNext returns false after the last row.
            do {

                HashMap<String, String> order = new HashMap<String, String>();
                order.put("orderid", cursor.getString(1));
                order.put("customername", cursor.getString(2));
                order.put("restname", cursor.getString(3));
                order.put("restloc", cursor.getString(4));
                order.put("order_details_delboyaccepted", cursor.getString(5));
                order.put("dteDiff", cursor.getString(6));
                order.put("add_mobile", cursor.getString(7));
                order.put("subtotal_1", cursor.getString(8));
                order.put("taxestotal_1", cursor.getString(9));
                order.put("subtotal_2", cursor.getString(10));
                order.put("taxestotal_2", cursor.getString(11));
                order.put("tax_per", cursor.getString(12));
                order.put("packtotal", cursor.getString(13));
                order.put("packing_head", cursor.getString(14));
                order.put("surcharge_bool", cursor.getString(15));
                order.put("surchtotal", cursor.getString(16));
                order.put("delivery_charges", cursor.getString(17));
                order.put("grandtotal", cursor.getString(18));
                order.put("rest_lat1", cursor.getString(19));
                order.put("rest_long1", cursor.getString(20));
                order.put("rest_lat2", cursor.getString(21));
                order.put("rest_long2", cursor.getString(22));
                order.put("no_of_rest", cursor.getString(23));
                order.put("distance1", cursor.getString(24));
                order.put("distance2", cursor.getString(25));
                order.put("order_details_pickedup", cursor.getString(26));
                order.put("order_callcust", cursor.getString(27));
                order.put("order_carrychange", cursor.getString(28));
                // These maps stop at user_status (position 29) and never hold acc_order_id
                // (position 0); order_otp at position 30 is returned only by
                // getaccepted_orders_single.
                order.put("user_status", cursor.getString(29));

                // Adding order to list
                Log.d(TAG, "Fetching products from accepted_orders table: " + order.toString());

                orders.add(order);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return order list

        return orders;
    }


    /**
     * Getting a single accepted order from database
     * */
    public HashMap<String, String> getaccepted_orders_single(String orderid){
        HashMap<String, String> order = new HashMap<String, String>();

        // The id is passed as a bound argument rather than joined into the SQL text, so quotes in
        // it cannot change the query.
        String selectQuery = "SELECT  * FROM " + accepted_orders + " WHERE orderid = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null orderid into the text "null", so a null argument matches
        // only a row whose orderid is stored as that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(orderid)});

        // only the first matching row is read
        cursor.moveToFirst();

        // When no row matches, the map is returned empty, and callers get null for every key.
        if (cursor.getCount() > 0) {
            order.put("orderid", cursor.getString(1));
            order.put("customername", cursor.getString(2));
            order.put("restname", cursor.getString(3));
            order.put("restloc", cursor.getString(4));
            order.put("order_details_delboyaccepted", cursor.getString(5));
            order.put("dteDiff", cursor.getString(6));
            order.put("add_mobile", cursor.getString(7));
            order.put("subtotal_1", cursor.getString(8));
            order.put("taxestotal_1", cursor.getString(9));
            order.put("subtotal_2", cursor.getString(10));
            order.put("taxestotal_2", cursor.getString(11));
            order.put("tax_per", cursor.getString(12));
            order.put("packtotal", cursor.getString(13));
            order.put("packing_head", cursor.getString(14));
            order.put("surcharge_bool", cursor.getString(15));
            order.put("surchtotal", cursor.getString(16));
            order.put("delivery_charges", cursor.getString(17));
            order.put("grandtotal", cursor.getString(18));
            order.put("rest_lat1", cursor.getString(19));
            order.put("rest_long1", cursor.getString(20));
            order.put("rest_lat2", cursor.getString(21));
            order.put("rest_long2", cursor.getString(22));
            order.put("no_of_rest", cursor.getString(23));
            order.put("distance1", cursor.getString(24));
            order.put("distance2", cursor.getString(25));
            order.put("order_details_pickedup", cursor.getString(26));
            order.put("order_callcust", cursor.getString(27));
            order.put("order_carrychange", cursor.getString(28));
            order.put("user_status", cursor.getString(29));
            // Unlike the list reader, this map also includes order_otp, giving 30 keys in total.
            order.put("order_otp", cursor.getString(30));
        }

        cursor.close();
        db.close();
        Log.d(TAG, "Fetching single accepted_orders: " + order.toString());

        return order;
    }

    /**
     * Getting the menu items of an order from database
     * */
    public ArrayList<HashMap<String, String>> getorder_menu(String order_menu_oid){
        // Returns every menu row for one order as a map with six keys, all values kept as the
        // stored text, or an empty list when the order has no rows.
        ArrayList<HashMap<String, String>> items= new ArrayList<HashMap<String, String>>();
        String selectQuery = "SELECT  * FROM " + order_menu + " WHERE order_menu_oid = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(order_menu_oid)});

        // looping through all rows and adding to list
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            // The same do-while pattern as getaccepted_orders: the first row is already current,
            // and moveToNext ends the loop after the last row.
            do {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("sno", cursor.getString(1));
                item.put("dish_name", cursor.getString(2));
                item.put("qty", cursor.getString(3));
                item.put("price", cursor.getString(4));
                item.put("rest_name", cursor.getString(5));
                item.put("row_color", cursor.getString(6));


                // Adding menu item to list
                Log.d(TAG, "Fetching products from cust_details table: " + item.toString());

                items.add(item);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        // return menu item list

        return items;
    }


    /**
     * Getting the customer details of an order from database
     * */
    public HashMap<String, String> getcust_details(String cust_details_oid){
        // Returns the first customer row for the order as eleven keys, or an empty map when there
        // is no match.
        HashMap<String, String> cust = new HashMap<String, String>();

        String selectQuery = "SELECT  * FROM " + cust_details + " WHERE cust_details_oid = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cust_details_oid)});

        // only the first matching row is read
        cursor.moveToFirst();

        if (cursor.getCount() > 0) {
            cust.put("fullname", cursor.getString(1));
            cust.put("email", cursor.getString(2));
            cust.put("mobile", cursor.getString(3));
            cust.put("pin", cursor.getString(4));
            cust.put("address", cursor.getString(5));
            cust.put("remark", cursor.getString(6));
            cust.put("location_name", cursor.getString(7));
            cust.put("deltime", cursor.getString(8));
            cust.put("placedtime_date", cursor.getString(9));
            cust.put("placedtime_time", cursor.getString(10));
            cust.put("landmark", cursor.getString(11));
        }

        cursor.close();
        db.close();
        Log.d(TAG, "Fetching products from order_menu table: " + cust.toString());

        return cust;
    }



    /**
     * Getting accepted_orders row count
     * */
    public int getaccepted_ordersCount() {
        // Counts rows by running a SELECT * and asking the cursor for its size; an empty table
        // gives 0.
        String countQuery = "SELECT  * FROM " + accepted_orders;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        // return row count
        return count;
    }

    /**
     * Getting order_menu row count
     * */
    public int getorder_menuCount() {
        // Same counting approach as getaccepted_ordersCount, over every order's menu rows, not
        // just one order's.
        String countQuery = "SELECT  * FROM " + order_menu ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        // return row count
        return count;
    }


    /**
     * Getting cust_details row count
     * */
    public int getcust_detailsCount() {
        // Same counting approach, over all cust_details rows.
        String countQuery = "SELECT  * FROM " + cust_details ;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();

        // return row count
        return count;
    }


    // Deleting a saved order with its menu items and customer details
    public void deletesavedorder(String orderid) {
        // The same orderid text is matched in all three tables. Each delete removes zero or more
        // rows, and a table with no match does not stop the other deletes.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(accepted_orders, "orderid=?", new String[]{orderid});
        db.delete(order_menu, "order_menu_oid=?", new String[]{orderid});
        db.delete(cust_details, "cust_details_oid=?", new String[]{orderid});
        db.close();
        Log.d(TAG, "Product on sno deleted");
    }

    /**
     * A null where clause deletes every row, so this empties the login table and all stored
     * orders, menus and customer details; the tables themselves remain.
     */
    public void deleteUsers() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows

        db.delete(TABLE_LOGIN, null, null);
        db.delete(accepted_orders, null, null);
        db.delete(order_menu, null, null);
        db.delete(cust_details, null, null);
        db.close();

        Log.d(TAG, "Deleted all user info from sqlite");
    }



}
