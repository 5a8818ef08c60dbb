/*
 * Collects server addresses as string constants, one per endpoint, with no logic. Several of the
 * public ones are format templates whose %s placeholders must be filled, for example with
 * String.format, before the address can be requested.
 */
package com.velvonex.base.network;

/**
 * Endpoint constants. Package-private ones are reachable only from com.velvonex.base.network; the
 * public ones are also used outside it.
 */
public class Url {
    /**
     * 统计上报地址
     */
    public static final String AGENT_LOG = "https://analytics.example/agent/log";
    /**
     * 心跳服务上报地址
     */
    static final String HEARTBEAT_UPLOAD_URL = "https://heartbeat.example/init";

    /**
     * Template with one %s, the hasLogo value; String.format(BASE_SECRET_AGREE, "true") gives the
     * same page with hasLogo=true.
     */
    public static final String BASE_SECRET_AGREE = "https://api.example/index.html#/secret_agree?hasLogo=%s";
    /**
     * Base of the H5 page routes, ending at the route separator so a route name can be appended
     * directly.
     */
    public static final String BASE_H5 = "https://api.example/index.html#/";

    /**
     * Holds the same text as BASE_SECRET_AGREE, so both format to the identical address for the
     * same hasLogo value.
     */
    public static final String PRIVACY_PROTOCOL = "https://api.example/index.html#/secret_agree?hasLogo=%s";
    /**
     * Takes the same single hasLogo argument as the privacy page, but points at the user agreement
     * route.
     */
    public static final String USER_PROTOCOL = "https://api.example/index.html#/user_agreement?hasLogo=%s";

    /**
     * Five %s placeholders, filled in order as game_id, channel_id, package_id, request_time and
     * game_nickname. String.format inserts the values verbatim, so any URL encoding has to be
     * applied to the arguments before formatting.
     */
    public static final String CHANNEL_PRIVACY_PROTOCOL = "https://api.example/index.html#/secret_agree_hainan?game_id=%s&channel_id=%s&package_id=%s&request_time=%s&game_nickname=%s";
    /**
     * Takes the same five arguments in the same order as CHANNEL_PRIVACY_PROTOCOL, with the user
     * agreement route in place of the privacy route.
     */
    public static final String CHANNEL_USER_PROTOCOL = "https://api.example/index.html#/user_agreement_hainan?game_id=%s&channel_id=%s&package_id=%s&request_time=%s&game_nickname=%s";

    /**
     * 是否显示公告
     */
    static final String IS_SHOW_NOTICE = "https://api.example/isShowNotice";

    /**
     * 是否强更
     */
    static final String IS_FORCE_UPDATE = "https://api.example/isForceUpdate";
    /**
     * 获取菜单设置
     */
    static final String GET_FLOAT_MENU_ITEMS = "https://api.example/getItems";
    /**
     * 获取客服设置
     */
    static final String GET_CUSTOMER_SERVICE = "https://api.example/getCustomerService";
    /**
     * 游戏信息
     */
    static final String GET_GAME_INFO = "https://api.example/getGameInfo";
    /**
     * 游戏参数设置
     */
    static final String GET_VELVONEX_PARAMS = "https://api.example/getVelvonexParams";
    /**
     * 下单
     */
    static final String ORDER = "https://api.example/order";
    /**
     * SDK下单
     */
    static final String SDK_ORDER = "https://api.example/sdkOrder";
    /**
     * 支付类型列表
     */
    static final String PAY_TYPE_LIST = "https://api.example/payTypeList";
    /**
     * 发送验证码
     */
    static final String SEND_CODE = "https://api.example/sendCode";
    /**
     * V2 发送验证码
     */
    static final String SEND_CODE_V2 = "https://api.example/sendCodeV2";
    /**
     * OAuth登录
     */
    static final String OAUTH = "https://api.example/oauth";
    /**
     * 验证验证码
     */
    static final String VERIFY_CODE = "https://api.example/verifyCode";
    /**
     * 快速注册
     */
    static final String QUICK_REGISTER = "https://api.example/quickRegister";
    /**
     * 用户注册
     */
    static final String ACCOUNT_REGISTER = "https://api.example/accountRegister";
    /**
     * 用户登录
     */
    static final String ACCOUNT_LOGIN = "https://api.example/accountLogin";
    /**
     * 忘记密码
     */
    static final String FORGET_PASSWORD = "https://api.example/forgetPassword";
    /**
     * 重置密码
     */
    static final String RESET_PASSWORD = "https://api.example/resetPassword";
    /**
     * 自动登录
     */
    static final String AUTO_LOGIN = "https://api.example/autoLogin";
    /**
     * 修改密码
     */
    static final String CHANGE_PASSWORD = "https://api.example/changePassword";
    /**
     * 修改手机号
     */
    static final String CHANGE_PHONE = "https://api.example/changePhone";
    /**
     * 绑定手机号
     */
    static final String BIND_PHONE = "https://api.example/bindPhone";
    /**
     * 手机号登录/注册
     */
    static final String LOGIN_PHONE = "https://api.example/phoneLogin";
    /**
     * 用户信息
     */
    static final String GET_USER_INFO = "https://api.example/getUserInfo";
    /**
     * 获取已支付订单
     */
    static final String GET_PAID_ORDER = "https://api.example/getPaidOrder";
    /**
     * 获取支付附加信息
     */
    public static final String GET_PAY_EXTRA = "https://api.example//getPayExtra";
    /**
     * 获取用户注册状态
     */
    public static final String GET_USER_REGSTATUS = "https://api.example//getUserRegStatus";
    /**
     * 获取心跳上报设置
     */
    static final String GET_HEARTBEAT_RATE = "https://api.example/getReportInfo";
    /**
     * 获取限制支付状态
     */
    static final String GET_LIMIT_PAY_STATUS = "https://api.example/getLimitPayStatus";
    /**
     * 福利预告
     */
    static final String WELFARE_PREVIEW = "https://api.example/forenotice";

    /**
     * 实名认证
     */
    static final String CERTIFICATION = "https://api.example/certification";

    /**
     * 获取红包活动信息
     */
    static final String GET_RED_PACKET_ACTIVITY_INFO_V2 = "https://api.example//redPacket/getInfoV2";

    /**
     * 设备激活上报
     */
    static final String DEVICE_ACTIVE = "https://api.example/deviceActive";

    /**
     * 红包活动参与接口
     */
    static final String JOIN_RED_PACKET_ACTIVITY = "https://api.example//redPacket/add";

    /**
     * 获取红包券列表
     */
    static final String GET_REDPACKET_COUPON_LIST = "https://api.example//redPacket/getCouponList";

    /**
     * 领取等级奖励
     */
    static final String GET_LEVEL_PRIZE = "https://api.example//redPacket/getLevelPrize";

    /**
     * 获取领取记录
     */
    static final String GET_RED_PACKET_GET_RECORD = "https://api.example//redPacket/getRecord";

    /**
     * 获取全部红包记录
     */
    static final String GET_ALL_RED_PACKET_RECORD = "https://api.example//redPacket/getAllRecord";

    /**
     * 申请提现
     */
    static final String GET_CASH = "https://api.example//redPacket/withdraw";

    /**
     * 兑换券
     */
    static final String EXCHANGE_COUPON = "https://api.example//redPacket/exchangeCoupon";

    /**
     * 获取可用券列表
     */
    static final String GET_AVAILABLE_COUPON = "https://api.example//coupon/getAvailableCoupon";

    /**
     * 获取不可用券列表
     */
    static final String GET_UNAVAILABLE_COUPON = "https://api.example//coupon/getUnavailableCoupon";

    /**
     * 获取历史券列表
     */
    static final String GET_HISTORY_COUPON_LIST = "https://api.example//coupon/getCouponHistory";

    /**
     * 获取可使用券列表
     */
    static final String GET_USABLE_COUPON_LIST = "https://api.example//coupon/getUsableCoupon";

    /**
     * 获取最大面额券
     */
    static final String GET_MAX_MONEY_COUPON = "https://api.example//coupon/getMaxMoneyCoupon";

}
