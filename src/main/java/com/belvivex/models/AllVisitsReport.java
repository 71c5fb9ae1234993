/*
 * Gson model for a call visit read back in a listing, with the same lowercase keys Datum uses plus
 * id and the capitalized "Employee". The @SerializedName values, not the Java field names, must
 * match the JSON. Only companyname, emailid, image and employee have getters; the remaining fields
 * have setters only, so code outside the class can write them but not read them.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One call visit as the admin's Getvisitall lists it, with the name of the employee who made it.
 */
public class AllVisitsReport {
    /**
     * id and empid are Integer here, whereas Datum keeps empid as a String.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("empid")
    @Expose
    private Integer empid;
    /**
     * visittype through typeofcustomer are the same keys CallVisitActivity posts through Datum.
     */
    @SerializedName("visittype")
    @Expose
    private String visittype;
    @SerializedName("companyname")
    @Expose
    private String companyname;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("contactperson")
    @Expose
    private String contactperson;
    @SerializedName("mobileno")
    @Expose
    private String mobileno;
    @SerializedName("decisionmaker")
    @Expose
    private String decisionmaker;
    @SerializedName("decmobileno")
    @Expose
    private String decmobileno;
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
     * date and revisitdate stay plain strings; nothing here parses them, so whatever format the
     * JSON carries is kept.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("revisitdate")
    @Expose
    private String revisitdate;
    @SerializedName("typeofcustomer")
    @Expose
    private String typeofcustomer;
    /**
     * lat and lang are strings; "lang" carries the longitude, as the posting screens set it.
     */
    @SerializedName("lat")
    @Expose
    private String lat;
    @SerializedName("lang")
    @Expose
    private String lang;
    /**
     * CallVisitActivity posts this key as the image folder address followed by the uploaded file
     * name.
     */
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * Capitalized "Employee" key; it is the only field not also present in Datum.
     */
    @SerializedName("Employee")
    @Expose
    private String employee;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public void setVisittype(String visittype) {
        this.visittype = visittype;
    }

    public String getCompanyname() {
        return companyname;
    }

    public void setCompanyname(String companyname) {
        this.companyname = companyname;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactperson(String contactperson) {
        this.contactperson = contactperson;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setDecisionmaker(String decisionmaker) {
        this.decisionmaker = decisionmaker;
    }

    public void setDecmobileno(String decmobileno) {
        this.decmobileno = decmobileno;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRevisitdate(String revisitdate) {
        this.revisitdate = revisitdate;
    }

    public void setTypeofcustomer(String typeofcustomer) {
        this.typeofcustomer = typeofcustomer;
    }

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

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }
}
