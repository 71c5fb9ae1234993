/*
 * Gson-mapped route row with an ID, Empid and RouteName, a start point (lat, lang, StartDatetime)
 * and an end point (Endlat, Endlang, EndDatetime), plus ImagePath and status. Coordinates and
 * times are kept as Strings, so a caller that needs numbers must parse each one. It must also
 * handle null, since a row whose end keys are absent has null end fields.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderMapStartEndLatLng {
    /**
     * Field iD maps to the upper-case key "ID", unlike the lower-case "id" in AllDriverReport, and
     * its accessors are getID and setID.
     */
    @SerializedName("ID")
    @Expose
    private Integer iD;
    @SerializedName("Empid")
    @Expose
    private Integer empid;
    @SerializedName("RouteName")
    @Expose
    private String routeName;
    @SerializedName("StartDatetime")
    @Expose
    private String startDatetime;
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;
    @SerializedName("EndDatetime")
    @Expose
    private String endDatetime;
    /**
     * Declared as Object, so Gson picks the Java type from the JSON: a string gives String, a
     * number Double, an object a map and an array a list, while null or an absent key gives null.
     * Callers must check the type before casting.
     */
    @SerializedName("ImagePath")
    @Expose
    private Object imagePath;
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("Endlat")
    @Expose
    private String endlat;
    @SerializedName("Endlang")
    @Expose
    private String endlang;

    public Integer getID() {
        return iD;
    }

    public void setID(Integer iD) {
        this.iD = iD;
    }

    public Integer getEmpid() {
        return empid;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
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

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Object getImagePath() {
        return imagePath;
    }

    public void setImagePath(Object imagePath) {
        this.imagePath = imagePath;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getEndlat() {
        return endlat;
    }

    public void setEndlat(String endlat) {
        this.endlat = endlat;
    }

    public String getEndlang() {
        return endlang;
    }

    public void setEndlang(String endlang) {
        this.endlang = endlang;
    }

}
