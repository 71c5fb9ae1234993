/*
 * Gson model of one report row whose fields are all Integer or String, types that are themselves
 * Serializable, so the whole object can be written into an Intent extra and read back on the next
 * screen without extra work.
 */
package com.belvivex.models;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One sales visit of the report, as getsalesvisit lists it. It travels to
 * SalesReportDetailsActivity as a Serializable extra.
 */
public class ReportDatum implements Serializable {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("customerid")
    @Expose
    private Integer customerid;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("startvisitdatetime")
    @Expose
    private String startvisitdatetime;
    /**
     * Gson matches keys case-sensitively, so this field fills only from the exact key "ImagePAth",
     * mixed capitals included.
     */
    @SerializedName("ImagePAth")
    @Expose
    private String imagePAth;
    /**
     * Position stays text; it needs parsing before use as a coordinate.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;

    /**
     * Setters exist for every field, but id and customerid have no getter.
     */
    public void setId(Integer id) {
        this.id = id;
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

    public String getStartvisitdatetime() {
        return startvisitdatetime;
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
}
