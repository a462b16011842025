/*
 * Plain holder for sharing data: a type code, picture, url, title, subtitle and thumbnail, with a
 * readable toString.
 */
package com.alrorel.driverconsigner.bean;

public class ShareInfo {

    public int type;
    public String sharePic;
    public String url;
    public String title;
    public String subtitle;
    public String thumb;

    @Override
    public String toString() {
        return "ShareInfo{" +
                "type=" + type +
                ", sharePic='" + sharePic + '\'' +
                ", url='" + url + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", thumb='" + thumb + '\'' +
                '}';
    }
}
