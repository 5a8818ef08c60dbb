// Stand-in for the Egret engine's player type: only its nested interface for game-callable functions.
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    /**
     * A native function the game's script calls by name with one message.
     */
    interface INativeInterface {
        void callback(String message);
    }
}
