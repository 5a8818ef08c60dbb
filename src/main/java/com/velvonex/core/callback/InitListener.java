package com.velvonex.core.callback;

/**
 * Result of the SDK's init.
 */
public interface InitListener {
    void onSuccess();

    void onFail(String msg);
}
