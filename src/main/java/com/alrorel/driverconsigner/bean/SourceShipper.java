/*
 * Public-field record of one cargo source seen from the shipper side. It holds pickup and delivery
 * places, with province, city and county as int codes beside name strings, double coordinates and
 * distance, goods and timing, car needs, and progress counters. It also lists assigned drivers and
 * specific cars.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;
import java.util.List;

public class SourceShipper {

    public String packTime;
    public String packCityName;
    public String packCountyName;
    public String receiveCountyName;
    public String receiveAddress;
    public double distance;
    public String receiveCityName;
    public String packType;
    public String freightFee;
    public String perTonFee;
    public String goodstypename;
    public String goodsRemark;
    public double packLat;
    public double packLon;
    public int singleWeight;
    /**
     * Place codes are ints here, so they cannot be assigned directly to or from the string codes
     * in SourceOften or ShipperTemplateLine.
     */
    public int receiveCounty;
    public String packName;
    public String packAddress;
    public int status;
    public String specialTag;
    public double receiveLon;
    public double receiveLat;
    public int packProvince;
    public String receiveId;
    public int packCounty;
    public int receiveProvince;
    public String creTime;
    public String packMob;
    public int packCity;
    public int id;
    public String receiveMob;
    public int packId;
    public int receiveCity;
    public String receiveName;
    public int oftenflag;
    public int goodsType;
    public String totalWeight;
    public String handlingType;
    public String unloadTime;
    public int isSuspend;
    /**
     * surplusNum, receivedNum and carNum are separate ints; this class computes none of them from
     * the others.
     */
    public int surplusNum;
    public int receivedNum;
    public int orderType;
    public String packTimeSlot;
    public String unloadTimeSlot;
    public String goodsTypeName;
    public List<String> carType;
    public List<String> carLength;
    public String goodsImg;
    /**
     * DriverInfo resolves from this package, because there is no import for it.
     */
    public List<DriverInfo> driverList;
    /**
     * Each entry describes one car with its driver's name, phone, logo, plate, length, brand
     * model, vehicle type and a status code.
     */
    public List<SpecialCarBean> specialCars;
    public int carNum;


    /**
     * Serializable, so the car entries can be written out with standard Java serialization.
     */
    public static class SpecialCarBean implements Serializable{

        public String realName;
        public String plateNum;
        public String carLong;
        public String brandModel;
        public String userMob;
        public String userLogo;
        public String driverId;
        public String vehicleType;
        public int status;
    }

}
