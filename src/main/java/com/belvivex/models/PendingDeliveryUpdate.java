package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for reporting a delivery (UpdateDelivery): the order and where the driver was.
 */
public class PendingDeliveryUpdate {
    @SerializedName("orderid")
    @Expose
    private String orderid;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
