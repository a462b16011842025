/*
 * Serializable pair of a bank card number and the bank's name.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class BankCard implements Serializable {

    public String bankCardNo;
    public String bankName;
}
