/*
 * Carries one payment order as a mutable bean holding the amount, product details, order ids,
 * payment parameters, delivery state and retry count, each read and written through an accessor
 * with no validation. ChannelApi.pay hands it unchanged to the Project. toString renders the whole
 * object as JSON through Gson.
 */
package com.velvonex.base.bean;

import android.support.annotation.NonNull;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 订单信息
 */
public class Order
{
    /**
     * No range check; zero or negative amounts are stored as given.
     */
    private int money;

    private String orderId;

    private String payType;

    private String productId;

    private String productName;

    private int productCount;

    private String payInfo;

    private String notifyUrl;

    private String velvonexOrderId;

    private String payParams;

    /**
     * The field is named isArrived, so Gson writes the JSON key isArrived, while the accessors are
     * isArrived and setArrived.
     */
    private boolean isArrived;

    /**
     * Starts at 0 and changes only through setRetryTime; this class does no counting of its own.
     */
    private int retryTime;

    /**
     * Whatever JSONObject is passed to the setter is kept by reference, so later edits to that
     * object show through getCpCashCouponInfo.
     */
    private JSONObject cpCashCouponInfo;

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public int getProductCount() {
        return productCount;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getVelvonexOrderId() {
        return velvonexOrderId;
    }

    public void setVelvonexOrderId(String velvonexOrderId) {
        this.velvonexOrderId = velvonexOrderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public boolean isArrived() {
        return isArrived;
    }

    public void setArrived(boolean arrived) {
        isArrived = arrived;
    }

    public int getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public JSONObject getCpCashCouponInfo() {
        return cpCashCouponInfo;
    }

    public void setCpCashCouponInfo(JSONObject cpCashCouponInfo) {
        this.cpCashCouponInfo = cpCashCouponInfo;
    }

    @NonNull
    @Override
    public String toString(){
        // A new Gson with default settings is built on each call, and it skips null fields. An
        // order with only money 600 and orderId "A1" set prints money 600, orderId "A1",
        // productCount 0, isArrived false and retryTime 0, and leaves out payType and the other
        // unset strings.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
