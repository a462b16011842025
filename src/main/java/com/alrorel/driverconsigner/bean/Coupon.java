/*
 * Serializable coupon record: id, value, expiry time, source code and name, status and type.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class Coupon implements Serializable{

    public int couponId;
    public int couponValue;
    public String endTime;
    public int source;
    public String sourceName;
    public int status;
    public int couponType;

}
