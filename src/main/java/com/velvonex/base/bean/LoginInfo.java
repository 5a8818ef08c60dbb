/*
 * Holds two untyped values, login parameters and a custom value, both as Object, so a caller must
 * cast each one back to the type it stored.
 */
package com.velvonex.base.bean;

/**
 * 第三方登录参数
 */
public class LoginInfo {
    private Object loginParams;
    private Object custom;

    public Object getLoginParams() {
        return loginParams;
    }

    public Object getCustom() {
        return custom;
    }

    public void setLoginParams(Object loginParams) {
        this.loginParams = loginParams;
    }

    public void setCustom(Object custom) {
        this.custom = custom;
    }
}
