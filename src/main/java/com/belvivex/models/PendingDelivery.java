package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One order waiting for delivery (GetPendingDelivery): a sales visit that ended with an order.
 */
public class PendingDelivery {
    @SerializedName("Orderid")
    @Expose
    private String orderId;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("Date")
    @Expose
    private String date;

    public String getOrderId() {
        return orderId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getDate() {
        return date;
    }
}
