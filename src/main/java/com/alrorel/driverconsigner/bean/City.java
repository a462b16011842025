/*
 * Serializable id and name pair; Region.toCity fills one from a region.
 */
package com.alrorel.driverconsigner.bean;

import java.io.Serializable;

public class City implements Serializable {

    public int id;
    public String name;
}
