package com.velvonex.plugin.pay.callback;

/**
 * Result of the pay plugin's flow, handed back to the SDK core.
 */
public interface PayListener {
    void onPayFail(int code, String msg);

    /**
     * The wallet covered the order (sdkOrder status 8). data is the result's data.
     */
    void onWalletPaySuccess(String data);

    void onPaySuccess(String velvonexOrderId);
}
