/*
 * Holds a status code, a message and data of type T in plain mutable fields. The code that fills
 * it decides which combination of values means success.
 */
package com.velvonex.base.network;

/**
 * HttpHelper 交给调用方的请求结果：状态码、提示信息和数据，未设置的字段为 0 或 null
 */
public class ResponseResult<T> {
    private int statusCode;
    private String message;
    private T data;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
