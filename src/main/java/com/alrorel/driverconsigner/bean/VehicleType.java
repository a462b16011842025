/*
 * Pairs an int id with a string value.
 */
package com.alrorel.driverconsigner.bean;

public class VehicleType {

    public int id;
    public String value;
}
