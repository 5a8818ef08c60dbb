package com.velvonex.plugin.login.floatmenu;

/**
 * Told when a float-menu centre has been closed, so the game is shown again.
 */
public interface OnItemMenuCloseListener {
    void onClosed();
}
