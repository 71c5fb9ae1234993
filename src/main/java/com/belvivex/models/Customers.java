/*
 * Gson-mapped customer entry with three String fields bound by @SerializedName to LeadID,
 * NameOfParty and ContactNo; an absent key leaves its field null.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Customers {
    /**
     * Held as a String, so two ids compare with equals, not ==, and "07" differs from "7".
     */
    @SerializedName("LeadID")
    @Expose
    private String leadID;
    @SerializedName("NameOfParty")
    @Expose
    private String nameOfParty;
    @SerializedName("ContactNo")
    @Expose
    private String contactNo;

    public String getLeadID() {
        return leadID;
    }

    public void setLeadID(String leadID) {
        this.leadID = leadID;
    }

    public String getNameOfParty() {
        return nameOfParty;
    }

    public void setNameOfParty(String nameOfParty) {
        this.nameOfParty = nameOfParty;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }
}
