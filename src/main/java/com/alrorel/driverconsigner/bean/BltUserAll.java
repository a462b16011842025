/*
 * Serializable holder of a user's personal, vehicle and company fields, all kept as strings, the
 * start and end dates included.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class BltUserAll implements Serializable {

    public String userLogo;
    public String realName;
    public String idNumber;
    public String userMob;
    public String plateNum;
    public String vehicleType;
    public String carLong;
    public String weight;
    public String brandModel;
    public String companyName;
    public String creditCode;
    public String startDate;
    public String endDate;
}
