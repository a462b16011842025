/*
 * Empty class; it has no fields, constructors or methods.
 */
package com.alrorel.driverconsigner.bean;

public class RongIMToken {
}
