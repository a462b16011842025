/*
 * Serializable record of one balance entry: text, time, status and failure strings, a balance
 * string, and the ints amount and incomeExpend.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class Balance implements Serializable {

    public String businessTypeText;
    public String createTime;
    public String failInfo;
    public String status;
    public String balance;
    public int amount;
    public int incomeExpend;
}
