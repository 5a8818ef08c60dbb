/*
 * Groups the request parameter objects of the network package. Each nested class stores values
 * only through package-private setters and has no getters, so its values leave only by
 * serialization. CpOrder nests Product, Role and Server, which become nested JSON objects under
 * the product, role and server keys. Its own fields, such as cp_order_no, sit beside them at the
 * order's top level.
 */
package com.velvonex.base.network;

/**
 * 请求参数实体。HttpRequest 用 Gson 把字段名转成下划线形式（userId -> user_id）发送，
 * 未设置的字段不发送。
 */
class Bean {

    static class User {
        private String userId;
        private String userName;
        private String password;
        private String newPassword;
        private String mobilePhone;
        private String verifyCode;
        private String realName;
        private String idCard;
        private String areaCode;
        /**
         * A boxed Integer rather than int, so an age that was never set stays null and is left
         * out; an int would default to 0 and always be sent.
         */
        private Integer age;

        void setUserId(String userId) {
            this.userId = userId;
        }

        void setUserName(String userName) {
            this.userName = userName;
        }

        void setPassword(String password) {
            this.password = password;
        }

        void setNewPassword(String newPassword) {
            this.newPassword = newPassword;
        }

        void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        void setRealName(String realName) {
            this.realName = realName;
        }

        void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        void setAreaCode(String areaCode) {
            this.areaCode = areaCode;
        }

        /**
         * Takes an int and autoboxes it, so once this is called the age is sent even when it is 0.
         */
        void setAge(int age) {
            this.age = age;
        }
    }

    /**
     * Wraps only the access token, which is sent under the key access_token.
     */
    static class VelvonexToken {
        private String accessToken;

        void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * Unlike base.bean.Role, the levels and power are strings here, so the caller converts them.
     * For example, a role level of 35 is set as "35" and sent as "role_level":"35".
     */
    static class Role {
        private String roleId;
        private String roleName;
        private String roleLevel;
        private String careerLevel;
        private String power;
        private String vipLevel;

        void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        void setRoleLevel(String roleLevel) {
            this.roleLevel = roleLevel;
        }

        void setCareerLevel(String careerLevel) {
            this.careerLevel = careerLevel;
        }

        void setPower(String power) {
            this.power = power;
        }

        void setVipLevel(String vipLevel) {
            this.vipLevel = vipLevel;
        }
    }

    /**
     * Server id and name are kept apart from Role, and CpOrder carries each as its own nested
     * object.
     */
    static class Server {
        private String serverId;
        private String serverName;

        void setServerId(String serverId) {
            this.serverId = serverId;
        }

        void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }

    /**
     * Money is a string, so its format reaches the server exactly as the caller wrote it; for
     * example, "6.00" stays "6.00" and is not turned into 6.0.
     */
    static class CpOrder {
        private String cpOrderNo;
        private String notifyUrl;
        private String cpMoney;
        private String cpCurrency;
        private Product product;
        private Role role;
        private Server server;

        void setCpOrderNo(String cpOrderNo) {
            this.cpOrderNo = cpOrderNo;
        }

        void setNotifyUrl(String notifyUrl) {
            this.notifyUrl = notifyUrl;
        }

        void setCpMoney(String cpMoney) {
            this.cpMoney = cpMoney;
        }

        void setCpCurrency(String cpCurrency) {
            this.cpCurrency = cpCurrency;
        }

        void setProduct(Product product) {
            this.product = product;
        }

        void setRole(Role role) {
            this.role = role;
        }

        void setServer(Server server) {
            this.server = server;
        }
    }

    /**
     * The product count is a string, like the role levels, and is sent as product_count.
     */
    static class Product {
        private String productId;
        private String productName;
        private String productCount;

        void setProductId(String productId) {
            this.productId = productId;
        }

        void setProductName(String productName) {
            this.productName = productName;
        }

        void setProductCount(String productCount) {
            this.productCount = productCount;
        }
    }
}
