// Stand-in for the AppLog analytics SDK's settings (com.bytedance.applog): kept, not acted on.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private ILogger logger;
    private boolean enablePlay;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public ILogger getLogger() {
        return logger;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig + ", enablePlay=" + enablePlay
                + ", autoStart=" + autoStart;
    }
}
