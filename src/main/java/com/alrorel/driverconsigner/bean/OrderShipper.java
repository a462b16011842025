/*
 * Serializable public-field record for one shipping order. It covers pickup and delivery places
 * with coordinates, people and phones, fees, vehicle data, a chain of time stamps, photo and
 * insurance links, and scores and evaluations from both sides. Nearly every value is a String,
 * coordinates and fees included. The exceptions are the int ids, sourceId, status and
 * orderBranchId, the double distance, and the list fields.
 */
package com.alrorel.driverconsigner.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OrderShipper implements Serializable {

    /**
     * Coordinates are strings here, so callers must parse them before doing any math.
     */
    public String packLon;
    public String packCityName;
    public String receiveCityName;
    public String vehicleType;
    public String packLat;
    public String serviceFee;
    public String packMob;
    public String plateNum;
    public String packTime;
    public String receiveCountyName;
    public String receiveName;
    public String countdown;
    public String confimWeightTime;
    public String unloadTime;
    public String packCountyName;
    public String packPhone;
    public String realSingleWeight;
    public String trafficXy;
    public String goodsRemark;
    public String packFace;
    public String paymentFee;
    public String driverId;
    public String receiveLon;
    public String carLong;
    public String packTimeSlot;
    public String receiveAddress;
    public String packName;
    public String typename;
    public String goodsImg;
    public String unloadTimeSlot;
    public String receiveLat;
    public String packAddress;
    public int packId;
    public String totalFee;
    public String perTonFee;
    public String acceptTime;
    public String driverMob;
    public String packScore;
    public String receiveMob;
    public String driverToReceiver;
    public String realPackTime;
    public List<String> carType;
    /**
     * Lengths are numbers here, whereas FindOrder, SourceDriver and SourceShipper keep carLength
     * as a list of strings.
     */
    public List<Double> carLength;
    public String cancelTime;
    public String endTime;
    public String driverName;
    public String driverPhone;
    public String waybillPhoto;
    public String insuranceUrl;
    public String insurancePic;
    public String companyName;
    public String orderNum;
    /**
     * The int ids and status here can be compared directly, unlike the string fields.
     */
    public int id;
    public int sourceId;
    public int status;
    public int orderBranchId;
    public double distance;

    /**
     * A nested evaluation record, separate from the plain string fields driverEvaluate and
     * shipperEvaluate below.
     */
    public DriverToShipperBean driverToShipper;
    public String driverScore;
    public String freightFee;
    public String driverEvaluate;
    public String shipperEvaluate;
    public String score;
    /**
     * Starts as a non-null empty string, so reading it before any assignment does not give null.
     */
    public String driverFace = "";
    public String goodsTypeName;
    public String payOrderAmount;


    /**
     * Serializable because it is reached through OrderShipper's serialized graph.
     */
    public static class DriverToShipperBean implements Serializable {
        public String content;
        public int contentId;
        /**
         * Gson maps the JSON key score to scoreX as a double, while the outer OrderShipper has its
         * own String field named score.
         */
        @SerializedName("score")
        public double scoreX;
    }


}
