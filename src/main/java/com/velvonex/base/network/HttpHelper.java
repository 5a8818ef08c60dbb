/*
 * Wraps each SDK server endpoint in a static method that fills a TreeMap of request fields, sends
 * it through HttpRequest.HttpRequestBuilder, and turns the JSON reply into a ResponseResult. Every
 * reply is read the same way: the integer field ret equal to 1 marks success, msg carries the
 * server's text, and content holds the payload. That payload is parsed into a bean, passed through
 * as a JSONObject or JSONArray, or dropped. Account-scoped calls attach the user id under user and
 * the access token under velvonex_token. No mutable state is shared, and every method except
 * deviceActive reports only through HttpCallBack.onFinished, with status numbers that differ
 * between endpoint families.
 */
package com.velvonex.base.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velvonex.base.bean.Announcement;
import com.velvonex.base.bean.CertificationInfo;
import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.PackageParams;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UpdateApkInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;
import com.velvonex.base.statistics.VelvonexStatisticsUtil;
import com.velvonex.base.utils.AnalysisUtils;
import com.velvonex.base.utils.Log;
import com.velvonex.base.utils.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static and there are no instance fields, so the class is used as a namespace;
 * all request methods return void, so a caller learns the outcome only from the callback it passes
 * in.
 */
public class HttpHelper {

    /**
     * Value of the reply's ret field that means success, and also the status most methods give
     * callers on success; the registration, login and payment methods report other numbers such as
     * 2, 4 or 7 instead, so a status can only be read knowing which method produced it.
     */
    private static final int SUCCESS = 1;

    /**
     * 得到 服务端返回的状态码
     */
    private static int getResultCode(JSONObject responseResult) {
        // The explicit fallback of 0 means a reply without ret, or with a value org.json cannot
        // turn into a number, compares unequal to SUCCESS and takes every caller's failure branch;
        // for example a body of {"msg":"x"} yields 0.
        return responseResult.optInt("ret", 0);
    }

    /**
     * 得到 服务端返回的 msg 字段
     */
    private static String getMsg(JSONObject responseResult) {
        // org.json's optString returns an empty string when msg is absent, so a failure message
        // copied from here is empty rather than null in that case.
        return responseResult.optString("msg");
    }

    /**
     * 从请求返回数据中，获取 key 为 content 的 JSON 对象
     */
    private static JSONObject getContent(JSONObject responseResult) {
        // Returns null when content is absent or holds an array instead of an object; the
        // endpoints whose payload is a JSON array therefore read response.optJSONArray("content")
        // directly rather than calling this helper.
        return responseResult.optJSONObject("content");
    }

    /**
     * 获取 SDK 参数
     */
    public static void getVelvonexParams(final Context context, final HttpCallBack<PackageParams> httpCallBack) {
        // Left empty: this endpoint gets no request-specific fields, but the builder still
        // receives a map, as in every other method.
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        final ResponseResult<PackageParams> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getVelvonexParams")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getVelvonexParams success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // The switches sit one level below content, under velvonex_params, not
                            // directly in content.
                            JSONObject content = getContent(response).optJSONObject("velvonex_params");
                            PackageParams packageParams = new PackageParams();
                            packageParams.setCertificationRegister(content.optInt("certification_register") == 1);
                            packageParams.setForceCertification(content.optInt("force_certification") == 1);
                            packageParams.setPrivacyPolicySwitch(content.optInt("privacy_policy_switch") == 1);
                            // Copied without conversion; optInt gives 0 when order_span is
                            // missing, so a caller sees 0 rather than an error in that case.
                            packageParams.setOrderPollingTime(content.optInt("order_span"));
                            packageParams.setUserPolicySwitch(content.optInt("user_policy_switch") == 1);
                            packageParams.setChannelPrivacyPolicySwitch(content.optInt("channel_privacy_policy") == 1);
                            packageParams.setCpCoupon(content.optInt("cp_coupon") == 1);

                            // Data is attached before the status, so a status of SUCCESS from this
                            // method always comes with a filled PackageParams.
                            responseResult.setData(packageParams);
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(0);
                        }
                        // Reached on both branches, so the callback fires once for every reply
                        // that arrives through onSuccess.
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getGameInfo fail, result = " + result);
                        // Nothing from the failure object is copied into the result here, so the
                        // caller receives only status 0.
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取公告信息
     */
    public static void getAnnouncement(final Context context, final HttpCallBack<Announcement> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        final ResponseResult<Announcement> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/isShowNotice")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getAnnouncement success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // The payload object is named content, and its body text field is also
                            // named content, so the next lines read content.title and
                            // content.content.
                            JSONObject content = getContent(response);
                            Announcement announcement = new Announcement();
                            // optString turns a missing title or body into an empty string, so the
                            // Announcement fields are filled even when the server omits them.
                            announcement.setTitle(content.optString("title"));
                            announcement.setContent(content.optString("content"));
                            responseResult.setData(announcement);
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(1);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getAnnouncement fail, result = " + result);
                        responseResult.setStatusCode(1);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取强制更新信息
     */
    public static void isForceUpdate(final Context context, final HttpCallBack<UpdateApkInfo> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();

        final ResponseResult<UpdateApkInfo> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/isForceUpdate")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper isForceUpdate success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            JSONObject content = getContent(response);
                            UpdateApkInfo updateApkInfo = new UpdateApkInfo();
                            updateApkInfo.setForceUpdate(content.optInt("is_force_update") == 1);
                            // The size stays a string, so whatever text the server puts there
                            // reaches the caller unchanged.
                            updateApkInfo.setPackageSize(content.optString("update_package_size"));
                            updateApkInfo.setPackageUrl(content.optString("update_package_url"));
                            responseResult.setData(updateApkInfo);
                        }
                        responseResult.setStatusCode(1);
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper isForceUpdate fail, result = " + result);
                        responseResult.setStatusCode(1);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器获取实名认证信息
     */
    public static void getCertificationInfo(final Context context, User user, final HttpCallBack<CertificationInfo> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        // Bean.User is the request-side shape, separate from the User model passed in; only the
        // fields set here are filled.
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<CertificationInfo> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getUserInfo")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getCertificationInfo success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // User details are nested under content.user rather than placed at the
                            // top of content.
                            JSONObject jsonObject = getContent(response).optJSONObject("user");
                            CertificationInfo certificationInfo = new CertificationInfo();
                            certificationInfo.setAge(jsonObject.optInt("age"));
                            // reg_time is read as a string here, whereas getUserInfo reads the
                            // same field from the same endpoint with optInt.
                            certificationInfo.setRegisterTime(jsonObject.optString("reg_time"));
                            // Both flags follow the same rule: only an integer 1 counts as true,
                            // so is_certification 0 and a missing key both give false.
                            certificationInfo.setCertification(jsonObject.optInt("is_certification") == 1);
                            certificationInfo.setForceCertification(jsonObject.optInt("force_certification") == 1);
                            responseResult.setData(certificationInfo);
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            // The server's rejection text is kept so the caller can show why the
                            // lookup was refused.
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getCertificationInfo fail, result = " + result);
                        // This message comes from the ResponseFailure object, not from a reply
                        // body, because no body was parsed on this path.
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器实名认证
     */
    public static void certification(final Context context, String realname, String idcard,
                                     User user, final HttpCallBack<String> httpCallBack) {
        // Declared as Map but backed by TreeMap, so keys still come out in alphabetical order:
        // user before velvonex_token.
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        userBean.setRealName(realname);
        userBean.setIdCard(idcard);
        // The area code is fixed in code and cannot be chosen by the caller.
        userBean.setAreaCode("CN");
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/certification")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper certification success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            // An empty string rather than nothing is given as data on success, so
                            // a caller that reads the data after SUCCESS gets a non-null value.
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                            // The event is recorded only after the server confirms with ret 1,
                            // never on a rejection or a transport failure.
                            VelvonexStatisticsUtil.getInstance().saveEvent(context, "jhsdk_user_certification_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper certification fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }


    /**
     * 根据订单号，请求服务器查询是否订单到账
     */
    public static void getPaidOrder(final Context context, User user, final List<String> noArrivedOrderIds,
                                    final HttpCallBack<List<String>> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        // The Java List goes into the map as it is; turning it into JSON is left to HttpRequest.
        mParamMap.put("order_list", noArrivedOrderIds);

        final ResponseResult<List<String>> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getPaidOrder")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getPaidOrder success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            List<String> paidOrders = new ArrayList<>();
                            JSONArray jsonArray = getContent(response).optJSONArray("order_list");
                            // Index loop over the JSONArray; an empty array still yields an empty
                            // list with status SUCCESS, which a caller can tell apart from a
                            // failure, where no data is set.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optString(i) turns a numeric element into its text, so an id
                                // sent as the number 1001 arrives as "1001".
                                paidOrders.add(jsonArray.optString(i));
                            }
                            responseResult.setData(paidOrders);
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            // On a rejection no list is attached and no message is kept, so the
                            // caller sees only status 0.
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getPaidOrder fail, result = " + result);
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 设备激活请求
     */
    public static void deviceActive(final Context context) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();

        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/deviceActive")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("deviceActive success");
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("deviceActive fail msg is " + result.getMessage());
                    }
                });
    }

    /**
     * 快速注册一个游戏账号
     */
    public static void quickRegister(final Context context, final HttpCallBack<User> httpCallBack) {

        final ResponseResult<User> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/quickRegister")
                .addParams(new TreeMap<>())
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        JSONObject response = result.getResponseContent();
                        // Created before the branch but attached only on success; on failure it is
                        // discarded and no data is set.
                        User user = new User();
                        if (getResultCode(response) == SUCCESS) {
                            JSONObject jsonObject = getContent(response).optJSONObject("velvonex_user");
                            user.setUserId(jsonObject.optString("user_id"));
                            user.setUserName(jsonObject.optString("user_name"));
                            // The password is taken from the reply as given, so the returned User
                            // holds whatever value the server put in that field.
                            user.setPassword(jsonObject.optString("password"));
                            // User type 1 is assigned here rather than read from the reply;
                            // getUserInfo assigns the same value for most reg_type values.
                            user.setUserType(1);
                            responseResult.setData(user);
                            responseResult.setStatusCode(2);
                            // Recorded only on ret 1, after the data and status are set.
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_first_fast_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(3);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper quickRegister fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(3);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器进行账号登录
     */
    public static void accountLogin(final Context context, User user, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserName(user.getUserName());
        // MD5Util.md5 is applied here, so callers pass the password as typed; passing a value that
        // is already hashed would send a hash of the hash.
        userBean.setPassword(MD5Util.md5(user.getPassword()));
        // Credentials go under velvonex_user, not under the user key that the token-based methods
        // use.
        mParamMap.put("velvonex_user", userBean);

        final ResponseResult<User> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/accountLogin")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper accountLogin success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // The authorize code and the user id live in two different objects
                            // under content, so content is looked up twice.
                            String authorize_code = getContent(response).optJSONObject("velvonex_token")
                                    .optString("authorize_code");
                            String user_id = getContent(response).optJSONObject("user")
                                    .optString("user_id");
                            // This local User shadows the method's user parameter inside the
                            // callback; it is the object handed to the caller.
                            User user = new User();
                            user.setAuthorizeCode(authorize_code);
                            user.setUserId(user_id);
                            responseResult.setData(user);
                            responseResult.setStatusCode(4);
                            // The success event is recorded only after data and status are set, on
                            // the ret 1 branch only.
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "ACCOUNT_LOGIN_SUCCESS");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(5);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper accountLogin fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(5);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器自动登录
     */
    public static void autoLogin(final Context context, User user, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        // TextUtils.isEmpty treats null and the empty string alike, so either case takes the first
        // branch.
        if (TextUtils.isEmpty(user.getAccessToken())) {
            velvonexToken.setAccessToken("accessToken");
        } else {
            velvonexToken.setAccessToken(user.getAccessToken());
        }
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/autoLogin")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper autoLogin success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            String authorize_code = getContent(response).optJSONObject("velvonex_token")
                                    .optString("authorize_code");
                            responseResult.setData(authorize_code);
                            responseResult.setStatusCode(4);
                            // Recorded only on ret 1; a rejected or failed automatic login records
                            // no event.
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_second_auto_success");
                        } else {
                            // The server's msg is kept on rejection; the transport path below
                            // keeps the failure's own message instead.
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(5);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper autoLogin fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(5);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器进行账号注册
     */
    public static void accountRegister(final Context context, User user, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserName(user.getUserName());
        // Hashed here as in accountLogin, so the same typed password yields the same digest at
        // registration and at login.
        userBean.setPassword(MD5Util.md5(user.getPassword()));
        mParamMap.put("velvonex_user", userBean);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/accountRegister")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // Empty-string data on success, since the server returns nothing the
                            // caller needs for this call.
                            responseResult.setData("");
                            responseResult.setStatusCode(2);
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "ACCOUNT_REGISTER_SUCCESS");
                        } else {
                            // A rejection whose msg equals this exact text is also counted as a
                            // repeated registration; any other rejection, and any transport
                            // failure, records no event. The comparison is literal, so a server
                            // message with different wording is not counted.
                            if ("该账号已存在".equals(getMsg(response))) {
                                Log.d("ACCOUNT_REGISTER_REPEAT");
                                AnalysisUtils.getInstance().saveAnalysisEvent(context, "ACCOUNT_REGISTER_REPEAT");
                            }
                            // getMsg reads the same field again, so the message matches the text
                            // compared above.
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(3);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(3);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器进行手机登录
     */
    public static void phoneLogin(final Context context, String phone, String verifyCode, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setMobilePhone(phone);
        userBean.setVerifyCode(verifyCode);
        // Phone and code go under velvonex_user, the key the password-based login also uses.
        mParamMap.put("velvonex_user", userBean);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/phoneLogin")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // reg_status sits under content.user while the authorize code sits
                            // under content.velvonex_token, so content is read twice.
                            int isRegister = getContent(response).optJSONObject("user")
                                    .optInt("reg_status");
                            String authorize_code = getContent(response).optJSONObject("velvonex_token")
                                    .optString("authorize_code");
                            if (isRegister == 1) {
                                responseResult.setStatusCode(2);
                            } else {
                                responseResult.setStatusCode(4);
                                AnalysisUtils.getInstance().saveAnalysisEvent(context, "PHONE_LOGIN_SUCCESS");
                            }
                            // Set after the branch, so both status 2 and status 4 carry the
                            // authorize code.
                            responseResult.setData(authorize_code);
                        } else {
                            // Any rejection uses status 5, as do accountLogin and autoLogin.
                            responseResult.setStatusCode(5);
                            responseResult.setMessage(getMsg(response));
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        responseResult.setStatusCode(5);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器发送验证码
     */
    public static void sendCodeV1(final Context context, String phone, String codeType, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setMobilePhone(phone);
        // The phone goes under user here, while phoneLogin puts it under velvonex_user.
        mParamMap.put("user", userBean);
        mParamMap.put("scene", codeType);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/sendCode")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(getMsg(response));
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取自定义客服页面
     */
    public static void getCustomerService(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getCustomerService")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getCustomerService success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // getContent may return null if content is not an object, in which
                            // case the data is null despite status SUCCESS.
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("HttpHelper getCustomerService onFail, result = " + result);
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });

    }

    /**
     * 忘记密码
     */
    public static void forgetPassword(final Context context, String verifyCode,
                                      User user, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setMobilePhone(user.getPhoneNumber());
        // The new password is read from the User argument, so the caller must store it there
        // before calling.
        userBean.setPassword(MD5Util.md5(user.getPassword()));
        userBean.setVerifyCode(verifyCode);
        mParamMap.put("velvonex_user", userBean);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/forgetPassword")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setStatusCode(SUCCESS);
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_forgetpw_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求服务器发送验证码
     * v2：需要传输 USER_ID 和 ACCESS_TOKEN
     */
    public static void sendCodeV2(final Context context, String codeType, User user, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        userBean.setMobilePhone(user.getPhoneNumber());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        mParamMap.put("scene", codeType);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/sendCodeV2")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper sendCodeV2 success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper sendCodeV2 fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 请求用户信息
     */
    public static void getUserInfo(final Context context, User user, final HttpCallBack<User> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<User> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getUserInfo")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getUserInfo success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            JSONObject jsonObject = getContent(response).optJSONObject("user");
                            User user = new User();
                            user.setAge(jsonObject.optInt("age"));
                            user.setUserName(jsonObject.optString("user_name"));
                            // optInt here versus optString in getCertificationInfo; org.json
                            // coerces a numeric string such as "1700" to 1700, while a non-numeric
                            // value becomes 0.
                            user.setRegisterTime(jsonObject.optInt("reg_time"));
                            // The server's mobile_phone field is stored as the bound phone.
                            user.setBindPhone(jsonObject.optString("mobile_phone"));
                            user.setCertification(jsonObject.optInt("is_certification") == 1);
                            // Mapping of reg_type: 2 gives user type 2, 3 leaves the user type
                            // unset here, and any other value, including a missing field read as
                            // 0, gives 1. Example: reg_type 5 gives type 1; reg_type 3 keeps
                            // whatever the new User already holds.
                            int regType = jsonObject.optInt("reg_type");
                            if (regType == 2) {
                                user.setUserType(2);
                            } else if (regType != 3) {
                                user.setUserType(1);
                            }
                            responseResult.setData(user);
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getUserInfo fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 校验验证码是否输入正确
     */
    public static void verifyCode(final Context context, String verifyCode, String scene,
                                  User user, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        userBean.setMobilePhone(user.getPhoneNumber());
        userBean.setVerifyCode(verifyCode);
        mParamMap.put("user", userBean);
        mParamMap.put("scene", scene);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/verifyCode")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(0);
                            responseResult.setMessage(getMsg(response));
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取浮标菜单信息
     */
    public static void getFloatMenuItem(final Context context, User user, final HttpCallBack<JSONArray> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<JSONArray> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getItems")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getFloatMenuItem success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // An array under content is returned as data; if content is missing or
                            // is not an array, optJSONArray gives null while the status is still
                            // SUCCESS.
                            responseResult.setData(response.optJSONArray("content"));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("deviceActive fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 修改密码
     */
    public static void changePassword(final Context context, String oldPassword, String newPassword,
                                      User user, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        // Old and new passwords go through the same digest, so they match the form accountLogin
        // and accountRegister send.
        userBean.setPassword(MD5Util.md5(oldPassword));
        userBean.setNewPassword(MD5Util.md5(newPassword));
        mParamMap.put("velvonex_user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/changePassword")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper changePassword success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_user_changekey_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper changePassword fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 重置密码
     */
    public static void resetPassword(final Context context, String verifyCode, String newPassword,
                                     User user, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        userBean.setMobilePhone(user.getPhoneNumber());
        userBean.setVerifyCode(verifyCode);
        userBean.setPassword(MD5Util.md5(newPassword));
        mParamMap.put("velvonex_user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/resetPassword")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper resetPassword success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_user_resetkey_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper resetPassword fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 绑定手机
     */
    public static void bindPhone(final Context context, String verifyCode, User user, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        userBean.setMobilePhone(user.getPhoneNumber());
        userBean.setVerifyCode(verifyCode);
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/bindPhone")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper bindPhone success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_user_phonebind_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper bindPhone fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 更换绑定手机
     */
    public static void changePhone(final Context context, String verifyCode, String newVerifyCode,
                                   User user, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        userBean.setMobilePhone(user.getPhoneNumber());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        mParamMap.put("unbind_verify_code", verifyCode);
        mParamMap.put("bind_verify_code", newVerifyCode);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/changePhone")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper changePhone success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int resultCode = getResultCode(response);
                        if (resultCode == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                            // Recorded only after the server accepts the change with ret 1.
                            AnalysisUtils.getInstance().saveAnalysisEvent(context, "jhsdk_user_changephone_success");
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper changePhone fail, result = " + result);
                        responseResult.setMessage(result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取游戏SDK相关信息
     */
    public static void getGameInfo(final Context context, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/getGameInfo")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getGameInfo success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getGameInfo fail, result = " + result);
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取红包列表的接口信息
     */
    public static void getRedPacketActivityInfo(final Context context, User user, Role role,
                                                final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        // Numeric role attributes are turned into text, so a role level of 35 is sent as the
        // string "35".
        roleBean.setRoleLevel(String.valueOf(role.getRoleLevel()));
        roleBean.setCareerLevel(String.valueOf(role.getCareerLevel()));
        roleBean.setPower(String.valueOf(role.getPower()));
        roleBean.setVipLevel(String.valueOf(role.getVipLevel()));
        mParamMap.put("role", roleBean);
        // Server data comes from the Role rather than from a separate argument.
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        mParamMap.put("server", server);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example//redPacket/getInfoV2")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getRedPacketActivityInfo success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getRedPacketActivityInfo fail, result = " + result);
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取现金红包信息列表
     */
    public static void getAllRedPacketRecord(final Context context, User user, Role role, String activityId,
                                             final HttpCallBack<JSONArray> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        roleBean.setRoleLevel(String.valueOf(role.getRoleLevel()));
        roleBean.setCareerLevel(String.valueOf(role.getCareerLevel()));
        roleBean.setPower(String.valueOf(role.getPower()));
        roleBean.setVipLevel(String.valueOf(role.getVipLevel()));
        mParamMap.put("role", roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        mParamMap.put("server", server);
        // A Gson JsonObject is used for this one-field object; addProperty with a String value
        // makes the id a JSON string, or JSON null when activityId is null.
        JsonObject info = new JsonObject();
        info.addProperty("id", activityId);
        mParamMap.put("activity", info);

        final ResponseResult<JSONArray> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example//redPacket/getAllRecord")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getAllRedPacketRecord success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(response.optJSONArray("content"));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getAllRedPacketRecord fail, result = " + result);
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 参与抢现金红包
     */
    public static void joinRedPacketActivity(final Context context, String activityId, User user,
                                             Role role, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        roleBean.setRoleLevel(String.valueOf(role.getRoleLevel()));
        roleBean.setCareerLevel(String.valueOf(role.getCareerLevel()));
        roleBean.setPower(String.valueOf(role.getPower()));
        roleBean.setVipLevel(String.valueOf(role.getVipLevel()));
        mParamMap.put("role", roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        mParamMap.put("server", server);
        JsonObject info = new JsonObject();
        info.addProperty("id", activityId);
        mParamMap.put("activity", info);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example//redPacket/add")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper joinRedPacketActivity success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper joinRedPacketActivity fail, result = " + result);
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 红包提现
     */
    public static void getCash(final Context context, String activityId, User user,
                               Role role, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        roleBean.setRoleLevel(String.valueOf(role.getRoleLevel()));
        roleBean.setCareerLevel(String.valueOf(role.getCareerLevel()));
        roleBean.setPower(String.valueOf(role.getPower()));
        roleBean.setVipLevel(String.valueOf(role.getVipLevel()));
        mParamMap.put("role", roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        mParamMap.put("server", server);
        JsonObject info = new JsonObject();
        info.addProperty("id", activityId);
        mParamMap.put("activity", info);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example//redPacket/withdraw")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getCash success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            // On success the server text is the result, since no data is attached.
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else if (getResultCode(response) == 2) {
                            responseResult.setStatusCode(2);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper joinRedPacketActivity fail, result = " + result);
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取等级奖励
     */
    public static void getLevelPrize(final Context context, String activityId, User user, Role role, String level,
                                     int levelType, final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        roleBean.setRoleLevel(String.valueOf(role.getRoleLevel()));
        roleBean.setCareerLevel(String.valueOf(role.getCareerLevel()));
        roleBean.setPower(String.valueOf(role.getPower()));
        roleBean.setVipLevel(String.valueOf(role.getVipLevel()));
        mParamMap.put("role", roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        mParamMap.put("server", server);
        JsonObject info = new JsonObject();
        info.addProperty("id", activityId);
        mParamMap.put("activity", info);
        JsonObject levelRedPacket = new JsonObject();
        levelRedPacket.addProperty("level", level);
        levelRedPacket.addProperty("level_type", levelType);
        mParamMap.put("level_red_packet", levelRedPacket);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example//redPacket/getLevelPrize")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getLevelPrize success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData("");
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper getLevelPrize fail, result = " + result);
                        responseResult.setStatusCode(0);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 游戏SDK订单
     */
    public static void sdkOrder(final Context context, User user, Role role, Order order,
                                final HttpCallBack<String> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.CpOrder cpOrder = new Bean.CpOrder();
        cpOrder.setCpOrderNo(order.getOrderId());
        cpOrder.setNotifyUrl(order.getNotifyUrl());
        // String.valueOf turns the amount into text; its exact form follows the type getMoney
        // returns.
        cpOrder.setCpMoney(String.valueOf(order.getMoney()));
        cpOrder.setCpCurrency("CNY");
        Bean.Product product = new Bean.Product();
        product.setProductId(order.getProductId());
        product.setProductName(order.getProductName());
        // The product count is sent as text, like the amount.
        product.setProductCount(String.valueOf(order.getProductCount()));
        cpOrder.setProduct(product);
        Bean.Role roleBean = new Bean.Role();
        // Only id and name are copied here, unlike the red packet requests, which also send role
        // level, career level, power and VIP level.
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        cpOrder.setRole(roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        cpOrder.setServer(server);
        mParamMap.put("cp_order", cpOrder);
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_type", "unknown");
        mParamMap.put("payment", pay);

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/sdkOrder")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper sdkOrder success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        int ret = getResultCode(response);
                        if (ret == SUCCESS) {
                            // The platform order number returned here is what paymentOrder later
                            // sends back under the same field name.
                            responseResult.setData(getContent(response).optString("velvonex_order_no"));
                            responseResult.setStatusCode(7);
                        } else if (ret == -2) {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(8);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(6);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper sdkOrder fail, result = " + result);
                        responseResult.setStatusCode(6);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 支付订单
     */
    public static void paymentOrder(final Context context, String velvonexOrderId, String payType, JsonObject coupon,
                                    User user, Role role, Order order, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.CpOrder cpOrder = new Bean.CpOrder();
        cpOrder.setCpOrderNo(order.getOrderId());
        cpOrder.setNotifyUrl(order.getNotifyUrl());
        cpOrder.setCpMoney(String.valueOf(order.getMoney()));
        cpOrder.setCpCurrency("CNY");
        Bean.Product product = new Bean.Product();
        product.setProductId(order.getProductId());
        product.setProductName(order.getProductName());
        product.setProductCount(String.valueOf(order.getProductCount()));
        cpOrder.setProduct(product);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        cpOrder.setRole(roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        cpOrder.setServer(server);
        mParamMap.put("cp_order", cpOrder);
        JsonObject pay = new JsonObject();
        // The caller's pay type replaces the fixed unknown value that sdkOrder sends.
        pay.addProperty("pay_type", payType);
        mParamMap.put("payment", pay);
        JsonObject velvonexOrder = new JsonObject();
        velvonexOrder.addProperty("velvonex_order_no", velvonexOrderId);
        mParamMap.put("velvonex_order", velvonexOrder);
        // The coupon key is left out entirely when no coupon is given, rather than being put in
        // with a null value.
        if (coupon != null) {
            mParamMap.put("coupon", coupon);
        }

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/paymentOrder")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper paymentOrder success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(7);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(6);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("HttpHelper paymentOrder fail, result = " + result);
                        responseResult.setStatusCode(6);
                        responseResult.setMessage(result.getMessage());
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取第三方支付列表
     */
    public static void getPayWayList(final Context context, final HttpCallBack<JSONArray> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();

        final ResponseResult<JSONArray> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addParams(mParamMap)
                .addUrl("https://sdk-server.example/payTypeList")
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getPayTypeList success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(response.optJSONArray("content"));
                            responseResult.setStatusCode(7);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(6);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("getPayTypeList fail msg is " + result.getMessage());
                        responseResult.setStatusCode(6);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 三方登录
     */
    public static void oauth(final Context context, LoginInfo loginInfo, final HttpCallBack<String> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        mParamMap.put("login_params", loginInfo.getLoginParams());
        if (loginInfo.getCustom() != null) {
            mParamMap.put("custom", loginInfo.getCustom());
        }

        final ResponseResult<String> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/oauth")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper oauth success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            String authorize_code = getContent(response).optJSONObject("velvonex_token")
                                    .optString("authorize_code");
                            responseResult.setData(authorize_code);
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.d("oauth fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取心跳频率
     */
    public static void getGameTimeHeartbeatRate(final Context context, String userId, int age,
                                                final HttpCallBack<JSONObject> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(userId);
        // Age travels in the same user object as the id.
        userBean.setAge(age);
        mParamMap.put("user", userBean);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/getReportInfo")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getGameTimeHeartbeatRate success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getGameTimeHeartbeatRate fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 发送心跳
     */
    public static void sendHeartbeatInfo(final Context context, String userId, int span,
                                         final HttpCallBack<JSONObject> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(userId);
        mParamMap.put("user", userBean);
        JsonObject extra = new JsonObject();
        // span is added as a JSON number.
        extra.addProperty("span", span);
        mParamMap.put("extra", extra);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://anti-indulgence.example/init")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getAntiIndulgenceInfo success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getAntiIndulgenceInfo fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 是否无法支付
     */
    public static void hasPayLimit(final Context context, User user, Order order, Role role,
                                   final HttpCallBack<JSONObject> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        // Age is read from the User passed in, so it has to be filled before this call.
        userBean.setAge(user.getAge());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.CpOrder cpOrder = new Bean.CpOrder();
        cpOrder.setCpOrderNo(order.getOrderId());
        cpOrder.setNotifyUrl(order.getNotifyUrl());
        cpOrder.setCpMoney(String.valueOf(order.getMoney()));
        cpOrder.setCpCurrency("CNY");
        Bean.Product product = new Bean.Product();
        product.setProductId(order.getProductId());
        product.setProductCount(String.valueOf(order.getProductCount()));
        product.setProductName(order.getProductName());
        cpOrder.setProduct(product);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        cpOrder.setRole(roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        cpOrder.setServer(server);
        mParamMap.put("cp_order", cpOrder);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/getLimitPayStatus")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper hasPayLimit success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("hasPayLimit fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 构建第三方订单
     */
    public static void thirdSdkOrder(final Context context, User user, Order order, Role role, Object custom,
                                     final HttpCallBack<JSONObject> httpCallBack) {
        Map<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(user.getUserId());
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(user.getAccessToken());
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.CpOrder cpOrder = new Bean.CpOrder();
        cpOrder.setCpOrderNo(order.getOrderId());
        cpOrder.setNotifyUrl(order.getNotifyUrl());
        cpOrder.setCpMoney(String.valueOf(order.getMoney()));
        cpOrder.setCpCurrency("CNY");
        Bean.Product product = new Bean.Product();
        product.setProductId(order.getProductId());
        product.setProductCount(String.valueOf(order.getProductCount()));
        product.setProductName(order.getProductName());
        cpOrder.setProduct(product);
        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        cpOrder.setRole(roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        cpOrder.setServer(server);
        mParamMap.put("cp_order", cpOrder);
        JsonObject pay = new JsonObject();
        pay.addProperty("pay_type", "channel");
        mParamMap.put("payment", pay);
        // custom is put in as the caller's object, with no conversion here, and only when it is
        // non-null.
        if (custom != null) {
            mParamMap.put("custom", custom);
        }

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/order")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper thirdSdkOrder success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("thirdSdkOrder fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取用户的注册状态
     */
    public static void getUserRegisterStatus(Context context, String userId, final HttpCallBack<JSONObject> callBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(userId);
        mParamMap.put("user", userBean);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//getUserRegStatus")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getUserRegStatus success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        callBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("HttpHelper getUserRegStatus fail, result = " + result);
                        responseResult.setStatusCode(0);
                        callBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取福利预告信息
     */
    public static void getWelfarePreview(Context context, String userId, String accessToken,
                                         final HttpCallBack<JSONObject> httpCallBack) {
        Map<String, Object> map = new TreeMap<>();
        Bean.User user = new Bean.User();
        user.setUserId(userId);
        map.put("user", user);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        map.put("velvonex_token", velvonexToken);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/forenotice")
                .addParams(map)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getWelfarePreview success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getWelfarePreview fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取红包券列表
     */
    public static void getRedPacketCouponList(Context context, String userId, String accessToken,
                                              String activityId, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        Bean.User user = new Bean.User();
        user.setUserId(userId);
        map.put("user", user);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        map.put("velvonex_token", velvonexToken);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", activityId);
        map.put("activity", jsonObject);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//redPacket/getCouponList")
                .addParams(map)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getRedpacketCouponList success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getRedpacketCouponList fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 兑换红包券
     */
    public static void exchangeCoupon(Context context, Role role, String userId, String accessToken, String activityId,
                                      String couponId, int count, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        Bean.User user = new Bean.User();
        user.setUserId(userId);
        map.put("user", user);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        map.put("velvonex_token", velvonexToken);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", activityId);
        map.put("activity", jsonObject);
        JsonObject couponJson = new JsonObject();
        couponJson.addProperty("coupon_id", couponId);
        // count is added as a JSON number, unlike the coupon id, which goes as a string.
        couponJson.addProperty("remaining_count", count);
        map.put("coupon", couponJson);

        Bean.Role roleBean = new Bean.Role();
        roleBean.setRoleId(role.getRoleId());
        roleBean.setRoleName(role.getRoleName());
        map.put("role", roleBean);
        Bean.Server server = new Bean.Server();
        server.setServerId(role.getServerId());
        server.setServerName(role.getServerName());
        map.put("server", server);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//redPacket/exchangeCoupon")
                .addParams(map)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper exchangeCoupon success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("exchangeCoupon fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取可用代金券
     */
    public static void getUsableCouponList(Context context, String userId, String accessToken,
                                           int page, int size, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        Bean.User user = new Bean.User();
        user.setUserId(userId);
        map.put("user", user);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        map.put("velvonex_token", velvonexToken);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("page_size", size);
        map.put("extra", jsonObject);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//coupon/getUsableCoupon")
                .addParams(map)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getUsableCouponList success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getUsableCouponList fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取代金券历史记录
     */
    public static void getHistoryCouponList(Context context, String userId, String accessToken,
                                            int page, int size, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> map = new TreeMap<>();
        Bean.User user = new Bean.User();
        user.setUserId(userId);
        map.put("user", user);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        map.put("velvonex_token", velvonexToken);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("page_size", size);
        map.put("extra", jsonObject);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//coupon/getCouponHistory")
                .addParams(map)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getHistoryCouponList success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getHistoryCouponList fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取面额最高单张可用的优惠券
     *
     * @param context      上下文
     * @param userId       用户ID
     * @param accessToken  TOKEN
     * @param httpCallBack 回调
     */
    public static void getMaxMoneyCoupon(Context context, String userId, String accessToken, Order order,
                                         final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User user = new Bean.User();
        user.setUserId(userId);
        mParamMap.put("user", user);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        mParamMap.put("velvonex_token", velvonexToken);
        Bean.CpOrder cpOrderBean = new Bean.CpOrder();
        // order must be non-null, since its amount is read before any request is made.
        cpOrderBean.setCpMoney(String.valueOf(order.getMoney()));
        mParamMap.put("cp_order", cpOrderBean);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//coupon/getMaxMoneyCoupon")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getMaxMoneyCoupon success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getMaxMoneyCoupon fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取可用券列表（分页获取）
     *
     * @param context              上下文
     * @param userId               用户ID
     * @param accessToken          TOKEN
     * @param maxCouponDetailId    最大金额券ID
     * @param lastCouponId         上一次最后一页的券ID
     * @param lastCouponCreateTime 上一次最后一页的券创建时间
     * @param httpCallBack         回调
     */
    public static void getAvailableCoupon(Context context, String userId, String accessToken, int page, int pageSize,
                                          String maxCouponDetailId, int lastCouponId, String lastCouponCreateTime,
                                          Order order, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(userId);
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        mParamMap.put("velvonex_token", velvonexToken);
        JsonObject extra = new JsonObject();
        extra.addProperty("page", page);
        extra.addProperty("page_size", pageSize);
        // Gson stores a null string as JSON null, so max_money_coupon and last_create_time are
        // present even when the caller passes null.
        extra.addProperty("max_money_coupon", maxCouponDetailId);
        // last_id is an int, so it is always sent as a number, 0 when the caller passes 0.
        extra.addProperty("last_id", lastCouponId);
        extra.addProperty("last_create_time", lastCouponCreateTime);
        mParamMap.put("extra", extra);
        Bean.CpOrder cpOrderBean = new Bean.CpOrder();
        // Only the amount is sent for the order, as in getMaxMoneyCoupon.
        cpOrderBean.setCpMoney(String.valueOf(order.getMoney()));
        mParamMap.put("cp_order", cpOrderBean);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//coupon/getAvailableCoupon")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getAvailableCoupon success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getAvailableCoupon fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }

    /**
     * 获取不可用券列表（分页获取）
     *
     * @param context              上下文
     * @param userId               用户ID
     * @param accessToken          TOKEN
     * @param lastCouponId         上一次最后一页的券ID
     * @param lastCouponCreateTime 上一次最后一页的券创建时间
     * @param httpCallBack         回调
     */
    public static void getUnavailableCoupon(Context context, String userId, String accessToken, int page, int pageSize,
                                            int lastCouponId, String lastCouponCreateTime,
                                            Order order, final HttpCallBack<JSONObject> httpCallBack) {
        TreeMap<String, Object> mParamMap = new TreeMap<>();
        Bean.User userBean = new Bean.User();
        userBean.setUserId(userId);
        mParamMap.put("user", userBean);
        Bean.VelvonexToken velvonexToken = new Bean.VelvonexToken();
        velvonexToken.setAccessToken(accessToken);
        mParamMap.put("velvonex_token", velvonexToken);
        JsonObject extra = new JsonObject();
        extra.addProperty("page", page);
        extra.addProperty("page_size", pageSize);
        extra.addProperty("last_id", lastCouponId);
        extra.addProperty("last_create_time", lastCouponCreateTime);
        mParamMap.put("extra", extra);
        Bean.CpOrder cpOrderBean = new Bean.CpOrder();
        cpOrderBean.setCpMoney(String.valueOf(order.getMoney()));
        mParamMap.put("cp_order", cpOrderBean);

        final ResponseResult<JSONObject> responseResult = new ResponseResult<>();
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example//coupon/getUnavailableCoupon")
                .addParams(mParamMap)
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        Log.d("HttpHelper getUnavailableCoupon success, result = " + result);
                        JSONObject response = result.getResponseContent();
                        if (getResultCode(response) == SUCCESS) {
                            responseResult.setData(getContent(response));
                            responseResult.setStatusCode(SUCCESS);
                        } else {
                            responseResult.setMessage(getMsg(response));
                            responseResult.setStatusCode(0);
                        }
                        httpCallBack.onFinished(responseResult);
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        Log.e("getUnavailableCoupon fail msg is " + result.getMessage());
                        responseResult.setStatusCode(0);
                        httpCallBack.onFinished(responseResult);
                    }
                });
    }
}
