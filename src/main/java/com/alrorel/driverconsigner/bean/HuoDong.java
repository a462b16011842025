/*
 * Class body is empty; an instance carries no values at all.
 */
package com.alrorel.driverconsigner.bean;

public class HuoDong {
}
