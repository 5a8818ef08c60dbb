// Stand-in for the channel framework (prj.chameleon): forwards the game's calls to com.velvonex.api.ChannelApi and converts the shapes.
package prj.chameleon.channelapi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.core.callback.ExitListener;
import com.velvonex.core.callback.InitListener;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.core.callback.LogoutListener;
import com.velvonex.core.callback.PayListener;

import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;

public class ChannelInterface {
    private static final String TAG = "ChannelInterface";
    private static final int SUCCESS = 0;
    private static final int FAIL = 4;
    private static final int LOGOUT = 22;
    private static final int NO_EXIT_UI = 26;

    /**
     * The game's activity, for the calls that carry none.
     */
    private static Activity sActivity;

    public static void onCreate(Activity activity) {
        sActivity = activity;
        SdkInfo.getInstance().init(activity);
        ChannelApi.getInstance().onCreate(activity, null);
    }

    public static void init(final Activity activity, boolean isDebug, final IDispatcherCb cb) {
        ChannelApi.getInstance().init(activity, new InitListener() {
            @Override
            public void onSuccess() {
                finish(activity, cb, SUCCESS, new JSONObject());
            }

            @Override
            public void onFail(String msg) {
                finish(activity, cb, FAIL, json("msg", msg));
            }
        });
    }

    /**
     * The account listener hears when the SDK ends the login on its own.
     */
    public static void login(final Activity activity, final IDispatcherCb cb, final AccountActionListener listener) {
        ChannelApi.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAccountLogout();
                    }
                });
            }
        });
        ChannelApi.getInstance().login(activity, new LoginListener() {
            @Override
            public void onSuccess(String userId, String authorizeCode) {
                finish(activity, cb, SUCCESS, json("uid", userId, "session_id", authorizeCode));
            }

            @Override
            public void onFail(String msg) {
                finish(activity, cb, FAIL, json("msg", msg));
            }
        });
    }

    public static String getChannelID() {
        return ChannelApi.getInstance().getChannelId(sActivity);
    }

    public static String getGameChannelId() {
        return ChannelApi.getInstance().getPackageId(sActivity);
    }

    /**
     * @param loginResponse the game server's login answer: JSON with uid and access_token
     */
    public static void onLoginRsp(String loginResponse) {
        try {
            JSONObject json = new JSONObject(loginResponse);
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId(json.getString("uid"));
            userInfo.setAccessToken(json.getString("access_token"));
            ChannelApi.getInstance().onLoginResponse(sActivity, userInfo);
        } catch (JSONException e) {
            Log.e(TAG, "onLoginRsp: " + e);
        }
    }

    public static void buy(final Activity activity, PayParam param, final IDispatcherCb cb) {
        Order order = new Order();
        order.setMoney(param.getRealPayMoney());
        order.setOrderId(param.getOrderId());
        order.setProductId(param.getProductID());
        order.setProductName(param.getProductName());
        order.setProductCount(param.getProductCount());
        order.setPayInfo(param.getPayInfo());
        order.setNotifyUrl(param.getNotifyUrl());
        Role role = new Role();
        role.setRoleId(param.getRoleId());
        role.setRoleName(param.getRoleName());
        role.setServerId(param.getServerId());
        ChannelApi.getInstance().pay(activity, order, role, new PayListener() {
            @Override
            public void onSuccess(String velvonexOrderId) {
                finish(activity, cb, SUCCESS, json("order_id", velvonexOrderId));
            }

            @Override
            public void onFail(String msg) {
                finish(activity, cb, FAIL, json("msg", msg));
            }
        });
    }

    public static void uploadUserData(Activity activity, UserUploadParam param) {
        Role role = new Role();
        role.setServerId(param.getServerId());
        role.setServerName(param.getServerName());
        role.setRoleId(param.getRoleId());
        role.setRoleName(param.getRoleName());
        role.setRoleLevel(param.getRoleLevel());
        role.setVipLevel(param.getVipLevel());
        role.setCareerLevel(param.getCareer_level());
        try {
            role.setPower(Long.parseLong(param.getRolePower()));
        } catch (NumberFormatException e) {
            Log.e(TAG, "role power is not a number: " + param.getRolePower());
        }
        ChannelApi.getInstance().uploadRoleInfo(activity, param.getActionType(), role);
    }

    public static void logout(final Activity activity, final IDispatcherCb cb) {
        ChannelApi.getInstance().logout(activity, new LogoutListener() {
            @Override
            public void onSuccess() {
                finish(activity, cb, LOGOUT, new JSONObject());
            }
        });
    }

    public static void exit(final Activity activity, final IDispatcherCb cb) {
        ChannelApi.getInstance().exit(activity, new ExitListener() {
            @Override
            public void onNoExitScreen() {
                finish(activity, cb, NO_EXIT_UI, new JSONObject());
            }
        });
    }

    public static void onStart(Activity activity) {
        ChannelApi.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        ChannelApi.getInstance().onRestart(activity);
    }

    public static void onResume(Activity activity) {
        ChannelApi.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        ChannelApi.getInstance().onPause(activity);
    }

    public static void onStop(Activity activity) {
        ChannelApi.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        ChannelApi.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        ChannelApi.getInstance().onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelApi.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        ChannelApi.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * The SDK has no counterpart for these three.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    public static void onSaveInstanceState(Activity activity, Bundle outState) {
    }

    public static void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /**
     * @param keysAndValues keys and their values, in turn
     */
    private static JSONObject json(String... keysAndValues) {
        JSONObject data = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                data.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Hands a result to the game on the UI thread.
     */
    private static void finish(Activity activity, final IDispatcherCb cb, final int code, final JSONObject data) {
        Log.d(TAG, "result " + code + " " + data);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onFinished(code, data);
            }
        });
    }
}
