// Stand-in for the AppLog analytics SDK's game events (com.bytedance.applog): each event goes to AppLog's logger.
package com.bytedance.applog;

/**
 * The SDK sends these game events to its analytics service, but this stub only logs each one.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.log("register method=" + method + ", is_success=" + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        AppLog.log("log_in method=" + method + ", is_success=" + isSuccess);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.log("purchase content_type=" + contentType + ", content_name=" + contentName + ", content_id="
                + contentId + ", content_num=" + contentNum + ", payment_channel=" + paymentChannel + ", currency="
                + currency + ", is_success=" + isSuccess + ", currency_amount=" + currencyAmount);
    }
}
