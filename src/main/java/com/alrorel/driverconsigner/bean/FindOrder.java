/*
 * Serializable public-field record for one cargo listing that a driver can browse. It holds route
 * names, weight and fees, distance, accepted car types and lengths, shipper identity and rating,
 * and a list of contacts.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 找货信息
 */
public class FindOrder implements Serializable {

    public int orderId;
    public int packCityId;
    public String packCityName;
    public String packCountyName;
    public String receiveCityName;
    public String receiveCountyName;
    public int singleWeight;
    public int isThird;
    public int packId;
    public String goodsImg;
    public String realName;
    public String companyName;
    public String typename;
    public String freightFee;
    public String perTonFee;
    public String goodsRemark;
    /**
     * Starts at -1, so an instance that never receives a value can be told apart from one set to
     * 0.
     */
    public int surplusNum = -1;
    public double distance;
    public List<String> carType;
    public List<String> carLength;
    /**
     * Each contact is a name and a phone, both as strings.
     */
    public List<ContactsBean> contacts;
    public String userLogo;
    public double score;
    public int shiperTimes;
    public String gap;


    /**
     * Must be Serializable because FindOrder is serialized together with its contacts list;
     * otherwise Java serialization throws NotSerializableException.
     */
    public static class ContactsBean implements Serializable {

        public String name;
        public String phone;
    }

}
