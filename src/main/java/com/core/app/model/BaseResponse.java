package com.core.app.model;

/**
 * The backend's answer: code "0" is success, msg says why not, data is the payload.
 */
public class BaseResponse<T> {
    private String code;
    private String msg;
    private T data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
