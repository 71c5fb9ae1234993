/*
 * Gson model for one call visit, used both to build the JSON CallVisitActivity posts and to read
 * visits back; being Serializable lets it ride in an Intent extra. Its camel-case Java names
 * differ from the lowercase JSON keys (visitType against "visittype"), so the @SerializedName
 * values set the wire format. empid, lat and lang have setters only, and every other field has
 * both a getter and a setter.
 */
package com.belvivex.models;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call visit, as getshopvisiteddata lists it and as CallVisitActivity saves it. It travels
 * to ShowVisitDetailsActivity as a Serializable extra.
 */
public class Datum implements Serializable {
    /**
     * A String, so CallVisitActivity copies the "emp_id" preference as it is, an empty string when
     * unset, without any parsing.
     */
    @SerializedName("empid")
    @Expose
    private String empid;
    /**
     * camelCase field mapped to the lowercase key "visittype"; the annotation value is what must
     * match the server.
     */
    @SerializedName("visittype")
    @Expose
    private String visitType;
    @SerializedName("companyname")
    @Expose
    private String companyName;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("contactperson")
    @Expose
    private String contactPerson;
    /**
     * mobileNo and decMobileNo hold the numbers as typed, with no format check; only the contact
     * person's number is required on save.
     */
    @SerializedName("mobileno")
    @Expose
    private String mobileNo;
    @SerializedName("decisionmaker")
    @Expose
    private String decisionMaker;
    @SerializedName("decmobileno")
    @Expose
    private String decMobileNo;
    @SerializedName("emailid")
    @Expose
    private String emailid;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("remark")
    @Expose
    private String remark;
    /**
     * CallVisitActivity never sets date, so it stays null and is left out of the posted JSON; it
     * has a value only when read back.
     */
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Holds either an empty string or the picker's "yyyy/MM/dd" text when built by
     * CallVisitActivity.
     */
    @SerializedName("revisitdate")
    @Expose
    private String revisitDate;
    @SerializedName("typeofcustomer")
    @Expose
    private String typeofcustomer;
    /**
     * lat and lang are the decimal strings of the location's doubles, and stay null when no
     * position has arrived yet.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;
    /**
     * The full image address: the server's image folder followed by the uploaded file name.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public void setEmpid(String empid) {
        this.empid = empid;
    }

    public String getVisitType() {
        return visitType;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDecisionMaker() {
        return decisionMaker;
    }

    public void setDecisionMaker(String decisionMaker) {
        this.decisionMaker = decisionMaker;
    }

    public String getDecMobileNo() {
        return decMobileNo;
    }

    public void setDecMobileNo(String decMobileNo) {
        this.decMobileNo = decMobileNo;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getType() {
        return type;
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

    public String getTypeofcustomer() {
        return typeofcustomer;
    }

    public void setTypeofcustomer(String typeofcustomer) {
        this.typeofcustomer = typeofcustomer;
    }

    /**
     * lat and lang can be written but not read through this class.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
