/*
 * Holds a trade status string, an int total amount and an orderId.
 */
package com.alrorel.driverconsigner.bean;

public class QueryResultWx {

    public String tradeStatus;
    public int totalAmount;
    public String orderId;
}
