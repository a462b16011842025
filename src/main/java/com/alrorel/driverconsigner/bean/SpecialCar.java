/*
 * Serializable driver and vehicle entry; isSelect is its only non-string field.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class SpecialCar implements Serializable {

    public boolean isSelect;
    public String driverId;
    public String driverPic;
    public String driverName;
    public String plateNum;
    public String carLong;
    public String vehicleType;
}
