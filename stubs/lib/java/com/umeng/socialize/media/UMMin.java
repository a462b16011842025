// Stand-in for Umeng share (com.umeng.socialize), not served by Maven Central: a mini program page to share.
package com.umeng.socialize.media;

public class UMMin {

    public final String url;
    public String title;
    public String path;
    public String userName;
    public UMImage thumb;

    public UMMin(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
