/*
 * Serializable pair of a receiver's name and phone, both strings.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class ShipperReceiver implements Serializable {

    public String receiver;
    public String phone;
}
