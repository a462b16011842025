/*
 * Serializable driver summary: name, logo, plate and vehicle strings, plus the ints status and
 * orderBranchId.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class DriverInfo implements Serializable {

    public String userLogo;
    public String realName;
    public String plateNum;
    public String carLong;
    public String vehicleType;
    public int status;
    public int orderBranchId;
}
