/*
 * Holds package settings as a bean of six on/off switches plus an order polling interval, each
 * read and written through accessors with no checks. toString serializes it with Gson.
 */
package com.velvonex.base.bean;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Junhai初始化参数
 *
 */

public class PackageParams {
    /**
     * Every switch defaults to false, so a freshly built PackageParams reports all six as false
     * until set.
     */
    private boolean privacyPolicySwitch;
    private boolean certificationRegister;
    private boolean forceCertification;
    /**
     * Defaults to 0 and is stored without a range check; this class does not fix its unit.
     */
    private int orderPollingTime;
    private boolean userPolicySwitch;
    private boolean cpCoupon;
    private boolean channelPrivacyPolicySwitch;

    public boolean isPrivacyPolicySwitch() {
        return privacyPolicySwitch;
    }

    public void setPrivacyPolicySwitch(boolean privacyPolicySwitch) {
        this.privacyPolicySwitch = privacyPolicySwitch;
    }

    public boolean isCertificationRegister() {
        return certificationRegister;
    }

    public void setCertificationRegister(boolean certificationRegister) {
        this.certificationRegister = certificationRegister;
    }

    public boolean isForceCertification() {
        return forceCertification;
    }

    public void setForceCertification(boolean forceCertification) {
        this.forceCertification = forceCertification;
    }

    public int getOrderPollingTime() {
        return orderPollingTime;
    }

    public void setOrderPollingTime(int orderPollingTime) {
        this.orderPollingTime = orderPollingTime;
    }

    public boolean isUserPolicySwitch() {
        return userPolicySwitch;
    }

    public void setUserPolicySwitch(boolean userPolicySwitch) {
        this.userPolicySwitch = userPolicySwitch;
    }

    public boolean isCpCoupon() {
        return cpCoupon;
    }

    public void setCpCoupon(boolean cpCoupon) {
        this.cpCoupon = cpCoupon;
    }

    public boolean isChannelPrivacyPolicySwitch() {
        return channelPrivacyPolicySwitch;
    }

    public void setChannelPrivacyPolicySwitch(boolean channelPrivacyPolicySwitch) {
        this.channelPrivacyPolicySwitch = channelPrivacyPolicySwitch;
    }

    @NonNull
    @Override
    public String toString() {
        // All fields are primitives, so Gson's default skipping of nulls never drops one. A fresh
        // instance gives all six flags false and orderPollingTime 0.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
