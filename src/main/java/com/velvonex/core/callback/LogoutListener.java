package com.velvonex.core.callback;

/**
 * Told when a login ends.
 */
public interface LogoutListener {
    void onSuccess();
}
