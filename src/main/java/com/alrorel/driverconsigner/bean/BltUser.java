/*
 * Public-field snapshot of one user account. It combines identity and vehicle details, balance and
 * pending counters, a list of ongoing orders and two nested report summaries. Money, weight and
 * point values are kept as strings, and only the counters are ints.
 */
package com.alrorel.driverconsigner.bean;

import java.util.List;

public class BltUser {
    public String userId;
    public String phone;
    public String face;
    public String realName;
    public String plateNum;
    public String vehicleType;
    public String carLong;
    public String integral;
    public String balance;
    /**
     * Stored as its own count; nothing here ties it to the size of ongoingOrders.
     */
    public int ongoingNum;
    public String companyName;
    public int waitPayNum;
    public int waitEvalNum;
    /**
     * Each entry gives the pickup and delivery city and county names, plus status and order id,
     * for one order.
     */
    public List<OngoingOrdersBean> ongoingOrders;
    public int couponNum;
    public PaymentFeeReportBean paymentFeeReport;
    public ShippingReportBean shippingReport;

    /**
     * Payment totals, both kept as strings.
     */
    public static class PaymentFeeReportBean {

        public String totalPaymentFee;
        public String waitPaymentFee;
    }

    /**
     * Shipping totals for cars and weight, both kept as strings.
     */
    public static class ShippingReportBean {

        public String totalCar;
        public String totalWeight;
    }

    public static class OngoingOrdersBean {

        public String packCityName;
        public String packCountyName;
        public String receiveCityName;
        public String receiveCountyName;
        public int status;
        public int orderId;
    }
}
