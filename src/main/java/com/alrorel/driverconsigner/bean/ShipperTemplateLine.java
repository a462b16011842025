/*
 * Serializable route template record. It holds pickup and delivery province, city and county as
 * both code and name strings, along with goods type, pack type, car type and length, and freight
 * and per-ton fees. Only id and priceUnit are ints.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class ShipperTemplateLine implements Serializable {

    public String goodsType;
    public String freightFee;
    public String packProvince;
    public String packCountyName;
    public String goodstypeName;
    public String receiveProvinceName;
    public String perTonFee;
    public String receiveCountyName;
    public String carLength;
    public String packCity;
    public String receiveProvince;
    public String receiveCity;
    public String carType;
    public String packCityName;
    public String receiveCityName;
    public String packProvinceName;
    public String packType;
    public String receiveCounty;
    public String packCounty;
    public int id;
    /**
     * An int code kept beside the two string fee fields; nothing in this class interprets it.
     */
    public int priceUnit;


}
