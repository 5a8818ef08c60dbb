/*
 * Pairs a user id with its access token as two plain strings, each null until set. PluginManager
 * hands this object to every plugin's onLoginResponse.
 */
package com.velvonex.base.bean;

/**
 * 游戏服务端登录返回的信息（uid 与 access_token）
 */
public class UserInfo {
    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
