/*
 * Gson model for one sales-visit record, whose JSON keys are set by @SerializedName, including the
 * mixed-case "Name", "ImagePAth", "Date" and "Employee". StartVisitSalesActivity fills empid,
 * customerid, startvisitdatetime, ImagePAth, lat and lang before posting. name, imagePAth, date
 * and employee also have getters for reading records back. Fields left null are dropped by Gson's
 * default serialization.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sales visit as the admin's GetAllOrdervisit lists it. StartVisitSalesActivity posts the
 * same record when a visit starts.
 */
public class AllOrdersReport {
    /**
     * Not set by the start-visit post, so it stays null and is left out of that JSON.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("empid")
    @Expose
    private Integer empid;
    @SerializedName("customerid")
    @Expose
    private Integer customerid;
    /**
     * Key is capitalized "Name", unlike the lowercase keys around it.
     */
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("startvisitdatetime")
    @Expose
    private String startvisitdatetime;
    /**
     * The key's exact spelling "ImagePAth" must match the JSON; the Java field can be renamed but
     * the annotation value cannot.
     */
    @SerializedName("ImagePAth")
    @Expose
    private String imagePAth;
    /**
     * lat and lang hold the decimal strings that LocationAwareActivity produces, with "lang"
     * carrying the longitude.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;
    /**
     * Capitalized "Date" key; no caller here sets it before posting.
     */
    @SerializedName("Date")
    @Expose
    private String date;
    @SerializedName("Employee")
    @Expose
    private String employee;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public void setCustomerid(Integer customerid) {
        this.customerid = customerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartvisitdatetime(String startvisitdatetime) {
        this.startvisitdatetime = startvisitdatetime;
    }

    public String getImagePAth() {
        return imagePAth;
    }

    public void setImagePAth(String imagePAth) {
        this.imagePAth = imagePAth;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }
}
