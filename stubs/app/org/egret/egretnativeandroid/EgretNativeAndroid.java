// Stand-in for the Egret engine: no engine; keeps the game URL, the native interfaces and what the game page is sent.
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    public Config config = new Config();
    private final Activity mActivity;
    private final Map<String, INativePlayer.INativeInterface> mInterfaces = new HashMap<>();
    private final List<String[]> mSent = new ArrayList<>();
    private String mUrl;
    private FrameLayout mRootFrameLayout;

    /**
     * The engine's settings; the stand-in only keeps them.
     */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
    }

    public EgretNativeAndroid(Activity activity) {
        mActivity = activity;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    /**
     * Keeps the game URL and builds the view the game would draw in.
     */
    public boolean initialize(String url) {
        mUrl = url;
        mRootFrameLayout = new FrameLayout(mActivity);
        Log.d(TAG, "initialize " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return mRootFrameLayout;
    }

    public void exitGame() {
        Log.d(TAG, "exitGame");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        mInterfaces.put(name, nativeInterface);
    }

    /**
     * A call the game page receives: kept (name and message) and logged.
     */
    public void callExternalInterface(String name, String message) {
        Log.d(TAG, "to game page: " + name + " " + message);
        mSent.add(new String[]{name, message});
    }

    /**
     * Plays the game page's part: calls the native interface registered under the name with the
     * message, on the UI thread, as the game's script would.
     */
    public void callFromPage(final String name, final String message) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInterfaces.get(name).callback(message);
            }
        });
    }

    /**
     * The URL given to initialize, or null before it.
     */
    public String getUrl() {
        return mUrl;
    }

    /**
     * What the game page has been sent so far, oldest first: {name, message}.
     */
    public List<String[]> getSent() {
        return mSent;
    }
}
