package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson body for ending a sales day (Updatestartdayendday). "ID" is the day record's id from
 * Getstartdayendday; the position goes to the record's end point.
 */
public class EndDaySales {
    @SerializedName("ID")
    @Expose
    private String id;
    @SerializedName("RouteName")
    @Expose
    private String routeName;
    @SerializedName("Endlat")
    @Expose
    private String lat;
    @SerializedName("Endlang")
    @Expose
    private String lang;

    public void setId(String id) {
        this.id = id;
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
