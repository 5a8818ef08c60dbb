/*
 * Sends a map of parameters as a JSON POST body and reports the outcome through CallBack.
 * HttpRequestBuilder collects the url and params, and each execute builds a fresh HttpRequest.
 * That request is enqueued on a shared OkHttp client. Every outcome passes through deliver, which
 * posts the matching callback to the main looper: a network error, a non-2xx status, an unreadable
 * body, or a JSON object.
 */
package com.velvonex.base.network.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 请求：参数以 JSON 发送，在子线程执行，结果在主线程回调一次
 */
public class HttpRequest {
    /**
     * One client is shared by all requests so they reuse its connection pool and dispatcher
     * threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * 参数实体的字段名转成下划线形式，与参数 Map 的 key 一致
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();

    private final String url;
    private final Map<String, Object> params;

    private HttpRequest(String url, Map<String, Object> params) {
        this.url = url;
        this.params = params;
    }

    private void execute(final CallBack callBack) {
        // Gson writes map keys as they are, so callers supply snake_case keys themselves. The
        // field naming policy applies only to objects placed in the map as values.
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(GSON.toJson(params), JSON))
                .build();
        // enqueue returns at once, and OkHttp later calls exactly one of the two methods below on
        // its own thread.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, null, "网络连接失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Any status outside 200 to 299 becomes a failure carrying the code, without
                    // reading the body; for example, a 502 yields a message ending in "HTTP 502".
                    if (!response.isSuccessful()) {
                        deliver(callBack, null, "服务器异常：HTTP " + response.code());
                    } else {
                        // string() reads the whole body. A body that is a JSON array or plain text
                        // throws JSONException here and is reported as a parse failure.
                        deliver(callBack, new JSONObject(response.body().string()), null);
                    }
                } catch (IOException e) {
                    // Reading the body can still fail partway, so this IOException is reported
                    // like a connection failure.
                    deliver(callBack, null, "网络连接失败：" + e.getMessage());
                } catch (JSONException e) {
                    deliver(callBack, null, "数据解析失败：" + e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // failure paths above.
                    response.close();
                }
            }
        });
    }

    /**
     * 在主线程回调：content 不为 null 时成功，否则失败
     */
    private static void deliver(final CallBack callBack, final JSONObject content, final String message) {
        // Posting through the main looper lets callers touch views directly in onSuccess and
        // onFail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (content != null) {
                    callBack.onSuccess(new ResponseSuccess(content));
                } else {
                    callBack.onFail(new ResponseFailure(message));
                }
            }
        });
    }

    public static class HttpRequestBuilder {
        private String url;
        private Map<String, Object> params;

        /**
         * 请求不需要 Context，保留此方法以便调用方链式调用
         */
        public HttpRequestBuilder addContext(Context context) {
            return this;
        }

        public HttpRequestBuilder addParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public HttpRequestBuilder addUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Each call builds a new HttpRequest from the current url and params, so one builder can
         * send the same request again.
         */
        public void execute(CallBack callBack) {
            new HttpRequest(url, params).execute(callBack);
        }
    }
}
