/*
 * Gson model of one call visit on the project map: each field takes the JSON value under the key
 * its SerializedName gives, so a key string that differs from the server's in any letter's case
 * leaves that field null. Every field is an Integer or a String and stays null when its key is
 * missing, and the class only stores and hands back values without checking them.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call visit on the project map (Getvisitmap).
 */
public class ProjectMap {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The key here is "Empid" with a capital E, while OrderMap binds its empid field to lower-case
     * "empid", so each class must keep the spelling its own JSON uses.
     */
    @SerializedName("Empid")
    @Expose
    private Integer empid;
    @SerializedName("VisitType")
    @Expose
    private String visitType;
    @SerializedName("companyName")
    @Expose
    private String companyName;
    @SerializedName("ContactPerson")
    @Expose
    private String contactPerson;
    @SerializedName("mobileNo")
    @Expose
    private String mobileNo;
    @SerializedName("DecisionMaker")
    @Expose
    private String decisionMaker;
    /**
     * Only a setter exists for this and several other fields, so after parsing their values can be
     * set but not read through this class.
     */
    @SerializedName("DecMobileNo")
    @Expose
    private String decMobileNo;
    @SerializedName("Emailid")
    @Expose
    private String emailid;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("Remark")
    @Expose
    private String remark;
    @SerializedName("Date")
    @Expose
    private String date;
    /**
     * Held as the text the JSON gives; no date parsing happens here.
     */
    @SerializedName("RevisitDate")
    @Expose
    private String revisitDate;
    @SerializedName("Typeofcustomer")
    @Expose
    private String typeofcustomer;
    /**
     * Coordinates stay text and must be parsed before they can place a marker.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;
    /**
     * Bound to the key "Image", unlike the "ImagePath" key OrderMap uses.
     */
    @SerializedName("Image")
    @Expose
    private String image;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public void setVisitType(String visitType) {
        this.visitType = visitType;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setDecisionMaker(String decisionMaker) {
        this.decisionMaker = decisionMaker;
    }

    public void setDecMobileNo(String decMobileNo) {
        this.decMobileNo = decMobileNo;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRevisitDate() {
        return revisitDate;
    }

    public void setRevisitDate(String revisitDate) {
        this.revisitDate = revisitDate;
    }

    public void setTypeofcustomer(String typeofcustomer) {
        this.typeofcustomer = typeofcustomer;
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

    public void setImage(String image) {
        this.image = image;
    }
}
