/*
 * Gson model of one point on the driver map, filled from JSON with each field bound to its key by
 * SerializedName rather than by the field name. Keys mix lower case ("id", "lat") and capitalised
 * ones ("CounterType", "Remark", "Name"), so a renamed field keeps working but a changed key
 * string breaks the match. Fields are boxed types or strings, so any key missing from the JSON
 * leaves its field null, and the class itself checks and converts nothing. Some fields have only a
 * setter, so the class offers no read access to them.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One point of a driver's day on the driver map (Drivermap), or the day's start or end point
 * that DriverMapActivity builds from the start/end record.
 */
public class OrderMap {
    /**
     * Integer rather than int, so an absent "id" key gives null instead of 0.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("empid")
    @Expose
    private Integer empid;
    @SerializedName("startvisitdatetime")
    @Expose
    private String startvisitdatetime;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("customerid")
    @Expose
    private Integer customerid;
    /**
     * Boolean, so it can hold true, false or null; null means the JSON had no such key.
     */
    @SerializedName("startstatus")
    @Expose
    private Boolean startstatus;
    /**
     * Kept as text exactly as the JSON sends it; nothing here parses it into a duration.
     */
    @SerializedName("timespent")
    @Expose
    private String timespent;
    @SerializedName("oneravailable")
    @Expose
    private Boolean oneravailable;
    @SerializedName("potential")
    @Expose
    private String potential;
    @SerializedName("CounterType")
    @Expose
    private String counterType;
    @SerializedName("ReceivedOrder")
    @Expose
    private Boolean receivedOrder;
    @SerializedName("Revisitdate")
    @Expose
    private String revisitdate;
    @SerializedName("endvisitdatetime")
    @Expose
    private String endvisitdatetime;
    @SerializedName("ImagePath")
    @Expose
    private String imagePath;
    /**
     * Position is held as text; it must be parsed into a number before it can place a map point,
     * and that parsing fails on null or non-numeric text.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("Remark")
    @Expose
    private String remark;
    @SerializedName("Productpotential")
    @Expose
    private String productpotential;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Location")
    @Expose
    private String location;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public String getStartvisitdatetime() {
        return startvisitdatetime;
    }

    public void setStartvisitdatetime(String startvisitdatetime) {
        this.startvisitdatetime = startvisitdatetime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCustomerid(Integer customerid) {
        this.customerid = customerid;
    }

    /**
     * Returns the boxed value; using it directly in a condition unboxes it and throws
     * NullPointerException when it is null.
     */
    public Boolean getStartstatus() {
        return startstatus;
    }

    public void setStartstatus(Boolean startstatus) {
        this.startstatus = startstatus;
    }

    public String getTimespent() {
        return timespent;
    }

    public void setTimespent(String timespent) {
        this.timespent = timespent;
    }

    public void setOneravailable(Boolean oneravailable) {
        this.oneravailable = oneravailable;
    }

    public void setPotential(String potential) {
        this.potential = potential;
    }

    public void setCounterType(String counterType) {
        this.counterType = counterType;
    }

    public void setReceivedOrder(Boolean receivedOrder) {
        this.receivedOrder = receivedOrder;
    }

    public void setRevisitdate(String revisitdate) {
        this.revisitdate = revisitdate;
    }

    /**
     * Null when the JSON carries no "endvisitdatetime" key.
     */
    public String getEndvisitdatetime() {
        return endvisitdatetime;
    }

    public void setEndvisitdatetime(String endvisitdatetime) {
        this.endvisitdatetime = endvisitdatetime;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getProductpotential() {
        return productpotential;
    }

    public void setProductpotential(String productpotential) {
        this.productpotential = productpotential;
    }

    /**
     * Read from the capitalised "Name" key, unlike the lower-case keys near the top.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
