/*
 * Public-field data holder for one app release record: download url, version code and name, an md5
 * value, update flags and a creation time.
 */
package com.alrorel.driverconsigner.bean;

public class AppUpdate {
    public int id;
    public String url;
    public String description;
    public int forceUpdate;
    public int versionType;
    public int versionCode;
    public String versionName;
    public String md5;
    public String createTime;

}
