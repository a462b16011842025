/*
 * Plain data holder with a single string field, servicePhone.
 */
package com.alrorel.driverconsigner.bean;

public class App7788 {

    public String servicePhone;
}
