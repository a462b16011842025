package com.alrorel.driverconsigner.http.response;

/**
 * 接口返回：code 为 0 表示成功
 */
public class BaseResponse<T> {

    public int code;

    public String message;

    public T data;

    /**
     * 没有 data 的返回
     */
    public static class EmptyResponse {

        public int code;

        public String message;
    }
}
