/*
 * A generic result callback whose single method receives a ResponseResult typed by T.
 */
package com.velvonex.base.network;

/**
 * 网络请求结果回调，HttpHelper 每个请求调用一次
 */
public interface HttpCallBack<T> {

    void onFinished(ResponseResult<T> responseResult);
}
