/*
 * Holds the parsed response object, and only classes in this package can create one. toString uses
 * String.valueOf, so it prints the JSON text, or "null" if the content is null.
 */
package com.velvonex.base.network.base;

import org.json.JSONObject;

/**
 * 请求成功：服务端返回的 JSON 对象
 */
public class ResponseSuccess {
    private final JSONObject responseContent;

    ResponseSuccess(JSONObject responseContent) {
        this.responseContent = responseContent;
    }

    public JSONObject getResponseContent() {
        return responseContent;
    }

    @Override
    public String toString() {
        return String.valueOf(responseContent);
    }
}
