package com.alrorel.driverconsigner.bean;

public class AppUser {

    public String userId;
    public String realName;
    public String face;

    public AppUser() {
    }

    public AppUser(String userId, String realName, String face) {
        this.userId = userId;
        this.realName = realName;
        this.face = face;
    }
}
