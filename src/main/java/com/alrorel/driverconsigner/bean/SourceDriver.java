/*
 * Public-field record of one cargo source as returned for a driver. It holds route places and
 * coordinates, pack and unload times, weight and car needs, fees, acceptance fields, shipper
 * identity, and a driverList. It does not implement Serializable, unlike FindOrder and
 * SourceOften.
 */
package com.alrorel.driverconsigner.bean;

import java.util.List;

public class SourceDriver {

    public List<String> carType;
    public String unloadTimeSlot;
    public String packTime;
    public String packCountyName;
    public String receiveCountyName;
    public String receiveAddress;
    public int isThird;
    /**
     * Distance is a double, while coordinates stay as strings.
     */
    public double distance;
    /**
     * An int flag kept next to the String cannotAcceptMsg; this class enforces no link between
     * them.
     */
    public int isCanAccept;
    public String shipperName;
    public String cannotAcceptMsg;
    public String receiveCityName;
    public String handlingType;
    public String receiveName;
    public String packType;
    public String freightFee;
    public String perTonFee;
    /**
     * Service fees are ints here, while freightFee and perTonFee are strings.
     */
    public int origServiceFee;
    public String goodsRemark;
    public String packLat;
    public String packLon;
    public int singleWeight;
    public String packName;
    public String packAddress;
    public int status;
    public String unloadTime;
    public String specialTag;
    public String receiveLon;
    public String receiveLat;
    /**
     * Unlike in FindOrder, there is no -1 default, so an unset value reads as 0.
     */
    public int surplusNum;
    public int serviceFee;
    public String packCityName;
    public String goodstypename;
    public int id;
    public String receiveMob;
    public int carNum;
    public int receivedNum;
    public String shipperPhone;
    public String packTimeSlot;
    public int packId;
    public String shipperId;
    public String packMob;
    public String servicePhone;
    public List<String> carLength;
    /**
     * DriverInfo resolves from this package, because there is no import for it.
     */
    public List<DriverInfo> driverList;
    public String goodsImg;
    public String goodsTypeName;
    public String shipperFace;
    public String shipperScore;
    public String companyName;

}
