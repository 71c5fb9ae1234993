/*
 * Gson model of one employee: the JSON keys "empid" and "Empfullname" fill the two fields, which
 * are only read and set through plain accessors.
 */
package com.belvivex.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of GetEmployee, the employees that the map screens offer.
 */
public class Employee {
    @SerializedName("empid")
    @Expose
    private Integer empid;
    /**
     * The key is capitalised but the field is not; SerializedName keeps the two matched.
     */
    @SerializedName("Empfullname")
    @Expose
    private String empfullname;

    public Integer getEmpid() {
        return empid;
    }

    public void setEmpid(Integer empid) {
        this.empid = empid;
    }

    public String getEmpfullname() {
        return empfullname;
    }

    public void setEmpfullname(String empfullname) {
        this.empfullname = empfullname;
    }
}
