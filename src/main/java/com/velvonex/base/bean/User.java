/*
 * Holds an SDK user's account data, token and certification state exactly as callers set them.
 * Phone number and bound phone are one value: setBindPhone writes phoneNumber, and getBindPhone
 * reads it back. getBindPhone turns null into an empty string, while getPhoneNumber returns null
 * as is.
 */
package com.velvonex.base.bean;

/**
 * SDK 用户
 */
public class User {
    private String userId;
    private String accessToken;
    private String userName;
    private String password;
    private int userType;
    private String authorizeCode;
    private String phoneNumber;
    private int age;
    /**
     * Kept as an int here, while CertificationInfo keeps the register time as a String, so copying
     * between them needs a conversion.
     */
    private int registerTime;
    /**
     * Age and certification default to 0 and false until their setters run.
     */
    private boolean certification;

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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getAuthorizeCode() {
        return authorizeCode;
    }

    public void setAuthorizeCode(String authorizeCode) {
        this.authorizeCode = authorizeCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * 绑定的手机号即短信验证使用的手机号，与 phoneNumber 共用一个字段；未绑定时为 ""
     */
    public String getBindPhone() {
        return phoneNumber == null ? "" : phoneNumber;
    }

    /**
     * Overwrites phoneNumber, so a later getPhoneNumber returns this same value.
     */
    public void setBindPhone(String bindPhone) {
        this.phoneNumber = bindPhone;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setRegisterTime(int registerTime) {
        this.registerTime = registerTime;
    }

    public boolean isCertification() {
        return certification;
    }

    public void setCertification(boolean certification) {
        this.certification = certification;
    }
}
