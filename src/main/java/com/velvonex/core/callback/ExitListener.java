package com.velvonex.core.callback;

/**
 * Result of the SDK's exit.
 */
public interface ExitListener {
    /**
     * The SDK has no exit screen of its own, so the game asks the player.
     */
    void onNoExitScreen();
}
