/*
 * Gson-mapped record for the close of a visit, holding the visit id and eight more fields, each
 * bound to the JSON key given in its @SerializedName. Every field is a String, so the class
 * imposes no format on any of them and checks none, and an absent key leaves its field null.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EndVisit {

@SerializedName("id")
@Expose
private String id;
@SerializedName("CounterType")
@Expose
private String counterType;
/**
 * The key is "oneravailable" exactly as written; the JSON must use the same spelling, or this
 * field stays null.
 */
@SerializedName("oneravailable")
@Expose
private String oneravailable;
@SerializedName("potential")
@Expose
private String potential;
@SerializedName("ReceivedOrder")
@Expose
private String receivedOrder;
/**
 * The key "Revisitdate" has a capital R, while "timespent" and "remark" are lower case; each key
 * must match the JSON case exactly.
 */
@SerializedName("Revisitdate")
@Expose
private String revisitdate;
@SerializedName("timespent")
@Expose
private String timespent;
@SerializedName("remark")
@Expose
private String remark;
@SerializedName("productpotential")
@Expose
private String productpotential;

public String getCounterType() {
return counterType;
}

public void setCounterType(String counterType) {
this.counterType = counterType;
}

public String getId() {
return id;
}

public void setId(String id) {
this.id = id;
}

public String getOneravailable() {
return oneravailable;
}

public void setOneravailable(String oneravailable) {
this.oneravailable = oneravailable;
}

public String getPotential() {
return potential;
}

public void setPotential(String potential) {
this.potential = potential;
}

public String getReceivedOrder() {
return receivedOrder;
}

public void setReceivedOrder(String receivedOrder) {
this.receivedOrder = receivedOrder;
}

public String getRevisitdate() {
return revisitdate;
}

public void setRevisitdate(String revisitdate) {
this.revisitdate = revisitdate;
}

public String getTimespent() {
return timespent;
}

public void setTimespent(String timespent) {
this.timespent = timespent;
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

}
