/*
 * Pairs an int order status with an int orderId.
 */
package com.alrorel.driverconsigner.bean;

public class OrderResp {

    public int status;
    public int orderId;
}
