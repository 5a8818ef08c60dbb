/*
 * Holds a coupon record that Gson reads from JSON: a status code plus a nested detail object whose
 * fields map to snake_case keys through @SerializedName. Both classes implement Serializable, and
 * the coupon screen passes a detail object between activities as an Intent extra. The list adapter
 * renders one row per detail object. A key missing from the JSON leaves its field at the Java
 * default: 0, 0.0, false or null.
 */
package com.velvonex.plugin.pay.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponBean implements Serializable {

    /**
     * Stays 0 when the key is absent, so a status of 0 cannot be told apart from a missing one.
     */
    @SerializedName("coupon_status")
    private int couponStatus;         //    优惠券状态

    /**
     * Null when "coupon_detail" is absent or JSON null.
     */
    @SerializedName("coupon_detail")
    private CouponDetailBean couponDetailBean;

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public CouponDetailBean getCouponDetailBean() {
        return couponDetailBean;
    }

    public void setCouponDetailBean(CouponDetailBean couponDetailBean) {
        this.couponDetailBean = couponDetailBean;
    }

    /**
     * Gson fills one instance per element of the server's coupon list. It is an inner class, so
     * other code names it as CouponBean.CouponDetailBean.
     */
    public class CouponDetailBean implements Serializable {
        @SerializedName("coupon_id")
        private String couponId;        //优惠券id

        @SerializedName("coupon_name")
        private String couponName;      //优惠券名称

        @SerializedName("coupon_detail_id")
        private String couponDetailId;  //优惠券子id

        /**
         * A string, not a number: the adapter compares it with "1", "2" and "3", and only "3"
         * makes it format discountText as money.
         */
        @SerializedName("coupon_type")
        private String couponType;      //优惠券类型

        @SerializedName("discount_text")
        private String discountText;      //优惠券占位符

        @SerializedName("min_amount_text")
        private String minAmountText;      //满足条件金额占位符

        @SerializedName("max_discount_text")
        private String maxDiscountText;      //最大优惠金额占位符

        /**
         * Held as a double in the smallest currency unit. The adapter divides it by 100 before
         * showing it.
         */
        @SerializedName("discount_money")
        private double discountMoney;     //优惠金额,单位：分

        /**
         * Together with createTime, this is copied from the last item of a full page and sent back
         * as the paging cursor for the next request.
         */
        @SerializedName("id")
        private int id;

        @SerializedName("create_time")
        private String createTime;

        private boolean isUsable;

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getCouponDetailId() {
            return couponDetailId;
        }

        public void setCouponDetailId(String couponDetailId) {
            this.couponDetailId = couponDetailId;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getDiscountText() {
            return discountText;
        }

        public void setDiscountText(String discountText) {
            this.discountText = discountText;
        }

        public String getMinAmountText() {
            return minAmountText;
        }

        public void setMinAmountText(String minAmountText) {
            this.minAmountText = minAmountText;
        }

        public String getMaxDiscountText() {
            return maxDiscountText;
        }

        public void setMaxDiscountText(String maxDiscountText) {
            this.maxDiscountText = maxDiscountText;
        }

        public double getDiscountMoney() {
            return discountMoney;
        }

        public void setDiscountMoney(double discountMoney) {
            this.discountMoney = discountMoney;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public boolean isUsable() {
            return isUsable;
        }

        public void setUsable(boolean usable) {
            isUsable = usable;
        }

        /**
         * Prints every field, with text fields quoted, so a null text shows as 'null' inside the
         * quotes.
         */
        @Override
        public String toString() {
            return "CouponDetailBean{" +
                    "couponId='" + couponId + '\'' +
                    ", couponName='" + couponName + '\'' +
                    ", couponDetailId='" + couponDetailId + '\'' +
                    ", couponType='" + couponType + '\'' +
                    ", discountText='" + discountText + '\'' +
                    ", minAmountText='" + minAmountText + '\'' +
                    ", maxDiscountText='" + maxDiscountText + '\'' +
                    ", discountMoney=" + discountMoney +
                    ", id=" + id +
                    ", createTime='" + createTime + '\'' +
                    ", isUsable=" + isUsable +
                    '}';
        }
    }
}
