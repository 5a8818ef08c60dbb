/*
 * A two-way callback: onSuccess carries the parsed JSON object and onFail carries a message.
 */
package com.velvonex.base.network.base;

/**
 * HttpRequest 的回调，每个请求在主线程回调其中一个方法一次
 */
public interface CallBack {

    void onSuccess(ResponseSuccess result);

    void onFail(ResponseFailure result);
}
