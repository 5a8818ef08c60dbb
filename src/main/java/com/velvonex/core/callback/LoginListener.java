package com.velvonex.core.callback;

/**
 * Result of the SDK's login screen. The authorize code is the session id the game sends its
 * server.
 */
public interface LoginListener {
    void onSuccess(String userId, String authorizeCode);

    /**
     * The login failed or the player closed the screen.
     */
    void onFail(String msg);
}
