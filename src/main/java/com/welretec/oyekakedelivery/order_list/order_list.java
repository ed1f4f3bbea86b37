/*
 * Value object for one pending order row, filled once through the constructor and then read only
 * through getters. Every field is a string as received. The adapter compares
 * order_details_delboyaccepted with "yes" and forwards orderid and add_mobile when the row's
 * button is tapped.
 */
package com.welretec.oyekakedelivery.order_list;

/**
 * One row of pending_orders_frag's list: an order allotted to the delivery person. alerttype is
 * "manual" or "auto", how the order was allotted.
 */
public class order_list {
    private String orderid, customername, restname, restloc, order_details_delboyaccepted, dteDiff, add_mobile, alerttype;

    /**
     * The eight arguments are positional and all are Strings, so a swapped pair still compiles and
     * shows the wrong text.
     */
    public order_list(String orderid, String customername, String restname, String restloc, String order_details_delboyaccepted, String dteDiff, String add_mobile, String alerttype) {
        this.orderid = orderid;
        this.customername = customername;
        this.restname = restname;
        this.restloc = restloc;
        this.order_details_delboyaccepted = order_details_delboyaccepted;
        this.dteDiff = dteDiff;
        this.add_mobile = add_mobile;
        this.alerttype = alerttype;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getCustomername() {
        return customername;
    }

    public String getRestname() {
        return restname;
    }

    public String getRestloc() {
        return restloc;
    }

    public String getOrder_details_delboyaccepted() {
        return order_details_delboyaccepted;
    }

    public String getDteDiff() {
        return dteDiff;
    }

    public String getAdd_mobile() {
        return add_mobile;
    }

    public String getAlerttype() {
        return alerttype;
    }
}
