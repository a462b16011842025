/*
 * Plain holder whose three values, userId included, all arrive as strings.
 */
package com.alrorel.driverconsigner.bean;

/**
 * 登录返回：请求头 token、签名秘钥、用户 id
 */
public class LoginResp {

    public String token;
    public String signKey;
    public String userId;
}
