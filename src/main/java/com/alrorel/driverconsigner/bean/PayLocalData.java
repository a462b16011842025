/*
 * Keeps a money amount and an orderId, both as strings.
 */
package com.alrorel.driverconsigner.bean;

public class PayLocalData {

    public String money;
    public String orderId;
}
