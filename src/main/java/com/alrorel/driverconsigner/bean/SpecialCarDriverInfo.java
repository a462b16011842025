package com.alrorel.driverconsigner.bean;

import java.util.List;

/**
 * Groups three nested parts of one reply: a driver's profile and vehicle, a list of evaluation
 * values with their counts, and a list of common routes given as pack and receive city names.
 * driverScore stays a string, while isSpecialCar and renzhenStatus are ints.
 */
public class SpecialCarDriverInfo {

    public DriverInfoBean driverInfo;
    public List<EvaluateInfoBean> evaluateInfo;
    public List<CommonlyLineBean> commonlyLine;

    public static class DriverInfoBean {
        public int isSpecialCar;
        public String driverPic;
        public String driverName;
        public String driverPhone;
        public int renzhenStatus;
        public String plateNum;
        public String carLong;
        public String vehicleType;
        public String driverScore;
    }

    public static class EvaluateInfoBean {
        public String value;
        public int evaluatecount;
    }

    public static class CommonlyLineBean {
        public String packCityName;
        public String receiveCityName;
    }
}
