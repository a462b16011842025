/*
 * Serializable holder for an auth status code and the reason a review failed.
 */
package com.alrorel.driverconsigner.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Auth implements Serializable {

    public int renzhenStatus;
    /**
     * Gson fills this from the JSON key failReason instead of the field name.
     */
    @SerializedName("failReason")
    public String examine_fail; //审核失败原因


}
