package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for starting a sales day (Startdaysales): the keys of the day record that
 * Drivermapstart reads back.
 */
public class StartDaySales {
    @SerializedName("Empid")
    @Expose
    private String empid;
    @SerializedName("RouteName")
    @Expose
    private String routeName;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
