/*
 * Holds a single int field named fee.
 */
package com.alrorel.driverconsigner.bean;

public class WithDraw {

    public int fee;
}
