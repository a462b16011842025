/*
 * Serializable public-field record of a saved, often used cargo source. It holds pickup and
 * delivery places as code and name strings, double coordinates and distance, goods, weight, car
 * needs, fees and timing.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class SourceOften implements Serializable {

    public String packTimeSlot;
    public String packTime;
    public String packCountyName;
    public String receiveCountyName;
    /**
     * Coordinates are doubles here, while SourceDriver and OrderShipper store them as strings.
     */
    public double packLon;
    public String packCityName;
    public String receiveCityName;
    public String handlingType;
    public String packType;
    public String freightFee;
    public String perTonFee;
    public String goodsRemark;
    public double packLat;
    public double receiveLon;
    public double receiveLat;
    public double distance;
    public int packId;
    public String packAddress;
    public int status;
    public int id;
    /**
     * An int flag stored with the record; nothing in this class reads it.
     */
    public int oftenflag;
    public String receiveName;
    /**
     * Place codes are strings here, while SourceShipper stores the same codes as ints.
     */
    public String packCity;
    public String packProvince;
    public String receiveId;
    public String packCounty;
    public String creTime;
    public String packProvinceName;
    public String goodsTypeName;
    /**
     * Total weight is a string, while singleWeight is an int.
     */
    public String totalWeight;
    public String receiveProvinceName;
    public String receiveAddress;
    public String receiveMob;
    public String carType;
    public String carLength;
    public int carNum;
    public int singleWeight;
    public String goodsType;
    public String receiveProvince;
    public String receiveCity;
    public String receiveCounty;
    public String goodsImg;


}
