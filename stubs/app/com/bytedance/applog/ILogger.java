// Stand-in for the AppLog analytics SDK's logger interface (com.bytedance.applog).
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable throwable);
}
