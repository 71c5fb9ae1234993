/*
 * Gson-mapped body for closing a driver day: the row id plus endphoto, Endkm, e_lat and e_lang,
 * whose keys match the end fields of AllDriverReport. All five are Strings, so id here is text
 * even though AllDriverReport reads id as an Integer.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndDayDriver {

@SerializedName("id")
@Expose
private String id;
@SerializedName("endphoto")
@Expose
private String endphoto;
@SerializedName("Endkm")
@Expose
private String endkm;
@SerializedName("e_lat")
@Expose
private String eLat;
@SerializedName("e_lang")
@Expose
private String eLang;

public String getId() {
return id;
}

public void setId(String id) {
this.id = id;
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

}
