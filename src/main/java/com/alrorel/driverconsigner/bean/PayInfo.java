package com.alrorel.driverconsigner.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Payment reply holding an Alipay request string or nested WeChat Pay request fields, plus amount,
 * pay order number and order id.
 */
public class PayInfo {

    public String alipayRequestStr;
    public int amount;
    public String payOrderNo;
    public String orderId;
    public WxPayRequest wxPayRequest;

    public static class WxPayRequest {
        public String appid;
        public String partnerid;
        public String prepayid;
        public String noncestr;
        public String timestamp;
        /**
         * Gson maps the JSON key package here, since package is a Java keyword and can't name a
         * field.
         */
        @SerializedName("package")
        public String wxPackage;
        public String sign;
    }
}
