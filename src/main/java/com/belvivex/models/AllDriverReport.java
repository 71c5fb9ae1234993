/*
 * Holds one driver-day row parsed by Gson. It carries the start keys satrtphoto, startkm, s_lat,
 * s_lang and VehicleNo that StartDayDriver also sends, and the end keys that EndDayDriver sends.
 * It also has id, Empid, Employee, date and the two datetimes. Gson matches each @SerializedName
 * string against the JSON key case by case, so renaming a Java field leaves the wire format alone,
 * while editing a key string leaves that field null. No value is parsed or checked: kilometres,
 * coordinates and times stay as the strings received.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AllDriverReport {
    /**
     * Boxed Integer, so a missing or JSON null id stays null rather than 0, and unboxing it
     * without a check throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The key is "Empid" with a capital E, while StartDayDriver sends "empid"; Gson does not match
     * one to the other.
     */
    @SerializedName("Empid")
    @Expose
    private Integer empid;
    @SerializedName("Employee")
    @Expose
    private String employee;
    @SerializedName("startdatetime")
    @Expose
    private String startdatetime;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("satrtphoto")
    @Expose
    private String satrtphoto;
    /**
     * Kept as a String, so subtracting startkm from endkm needs both parsed first, and parsing
     * fails on an empty or non-numeric value.
     */
    @SerializedName("startkm")
    @Expose
    private String startkm;
    /**
     * Boolean has three states here: true, false, or null when the key is absent.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("s_lat")
    @Expose
    private String sLat;
    @SerializedName("s_lang")
    @Expose
    private String sLang;
    @SerializedName("e_lat")
    @Expose
    private String eLat;
    @SerializedName("e_lang")
    @Expose
    private String eLang;
    @SerializedName("enddatetime")
    @Expose
    private String enddatetime;
    @SerializedName("endphoto")
    @Expose
    private String endphoto;
    @SerializedName("Endkm")
    @Expose
    private String endkm;
    @SerializedName("VehicleNo")
    @Expose
    private String vehicleNo;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getEmpid() {
        return empid;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public String getStartdatetime() {
        return startdatetime;
    }

    public void setStartdatetime(String startdatetime) {
        this.startdatetime = startdatetime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSatrtphoto() {
        return satrtphoto;
    }

    public void setSatrtphoto(String satrtphoto) {
        this.satrtphoto = satrtphoto;
    }

    public String getStartkm() {
        return startkm;
    }

    public void setStartkm(String startkm) {
        this.startkm = startkm;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getSLat() {
        return sLat;
    }

    public void setSLat(String sLat) {
        this.sLat = sLat;
    }

    public String getSLang() {
        return sLang;
    }

    public void setSLang(String sLang) {
        this.sLang = sLang;
    }

    public String getELat() {
        return eLat;
    }

    public void setELat(String eLat) {
        this.eLat = eLat;
    }

    public String getELang() {
        return eLang;
    }

    public void setELang(String eLang) {
        this.eLang = eLang;
    }

    public String getEnddatetime() {
        return enddatetime;
    }

    public void setEnddatetime(String enddatetime) {
        this.enddatetime = enddatetime;
    }

    public String getEndphoto() {
        return endphoto;
    }

    public void setEndphoto(String endphoto) {
        this.endphoto = endphoto;
    }

    public String getEndkm() {
        return endkm;
    }

    public void setEndkm(String endkm) {
        this.endkm = endkm;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

}
