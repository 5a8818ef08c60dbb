package com.velvonex.core.callback;

/**
 * Result of a payment.
 */
public interface PayListener {
    void onSuccess(String velvonexOrderId);

    /**
     * The payment failed or the player cancelled it.
     */
    void onFail(String msg);
}
