/*
 * Gson-mapped body for opening a driver day: empid, satrtphoto, startkm, s_lat, s_lang and
 * VehicleNo, all Strings. Apart from empid, the keys match the start fields of AllDriverReport.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartDayDriver {

/**
 * The key is lower-case "empid" and the value a String, whereas AllDriverReport reads "Empid" as
 * an Integer, so Gson does not treat the two as the same field.
 */
@SerializedName("empid")
@Expose
private String empid;
@SerializedName("satrtphoto")
@Expose
private String satrtphoto;
@SerializedName("startkm")
@Expose
private String startkm;
@SerializedName("s_lat")
@Expose
private String sLat;
@SerializedName("s_lang")
@Expose
private String sLang;
@SerializedName("VehicleNo")
@Expose
private String vehicleNo;

public String getEmpid() {
return empid;
}

public void setEmpid(String empid) {
this.empid = empid;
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

public String getVehicleNo() {
return vehicleNo;
}

public void setVehicleNo(String vehicleNo) {
this.vehicleNo = vehicleNo;
}

}
