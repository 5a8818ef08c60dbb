/*
 * Wraps a failure message fixed at construction. Only classes in this package can create one, and
 * toString embeds the message for logging.
 */
package com.velvonex.base.network.base;

/**
 * 请求失败：网络错误、非 2xx 状态码或返回内容不是 JSON 对象
 */
public class ResponseFailure {
    private final String message;

    ResponseFailure(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ResponseFailure{message=" + message + "}";
    }
}
