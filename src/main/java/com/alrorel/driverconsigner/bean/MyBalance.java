/*
 * Holds one balance value, kept as a string rather than a number.
 */
package com.alrorel.driverconsigner.bean;

public class MyBalance {

    public String balance;
}
