/*
 * Runs an H5 game inside a native player view and links it to a channel SDK for login, payment,
 * role reporting, logout and exit. onCreate sets up the player, registers the script-callable
 * interfaces, loads the layout and requests permissions. It then fetches the game address on a
 * worker thread. Whatever that fetch yields, sdkInit runs next, and only a zero result code leads
 * to startGame, which loads gameUrl and attaches the player's view. Calls from the game arrive
 * through the named interfaces and go to the SDK, whose callbacks answer the game through
 * callExternalInterface with nativeLoginSuccess or onSdkLogout; the overridden lifecycle and
 * result callbacks each pass through to the SDK as well.
 */
package com.galrevex.shjjh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ijunhai.sdk.common.util.SdkInfo;
import com.ijunhai.sdk.common.util.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import prj.chameleon.channelapi.ChannelInterface;
import prj.chameleon.channelapi.IDispatcherCb;
import prj.chameleon.channelapi.cbinding.AccountActionListener;
import prj.chameleon.entity.PayParam;
import prj.chameleon.entity.UserUploadParam;
import prj.chameleon.permission.api.Action;
import prj.chameleon.permission.entity.PermissionParam;
import prj.chameleon.util.PermissionUtil;

public class MainActivity extends Activity {

    /**
     * Shared by every bridge handler and SDK callback; it is created before setExternalInterfaces
     * registers handlers and before startGame calls initialize on it.
     */
    private EgretNativeAndroid nativeAndroid;

    private final String TAG = "MainActivity";
    private String yyAppId = "com.galrevex.jhgz";
    /**
     * Default game address. requestGameUrl overwrites it from its worker thread only when the
     * server reply parses and holds game_url, and startGame reads it afterwards, so this value is
     * used whenever the fetch or parse fails.
     */
    private String gameUrl = "https://game-host.example/h5/game_shj/index_nav.html?yyplat=velvonex&appFlag=1&version_code=5.0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 屏幕常亮
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        nativeAndroid = new EgretNativeAndroid(this);
        // 准备运行环境
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();

            return;
        }

        // 设置游戏控制参数
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;

        // Handlers are registered here, before startGame initializes the player with gameUrl.
        setExternalInterfaces();
        // The layout is resolved by name at run time; startGame and sdkLogin later look up
        // game_frame and the loading views inside it.
        setContentView(getResLayoutId("xygame_activity")); // 加载UI界面布局
        ChannelInterface.onCreate(this);

        // The permission request and the URL fetch start together; starting the game never waits
        // on the permission outcome.
        reqPermission();
        requestGameUrl();
    }

    // 从服务器获取游戏地址，之后初始化SDK
    private void requestGameUrl(){
        // The current millisecond time in r gives every request a different URL.
        final String url = "https://game-host.example/nativeUrl.php?bundleid="+yyAppId+"&r="+System.currentTimeMillis();
        Log.d("requestGameUrl", url);
        // execute() blocks, so the request runs on a new thread, and sdkInit is then called from
        // that thread rather than the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder().url(url).get().build();
                    Call call = okHttpClient.newCall(request);
                    Response response = call.execute();

                    // Each of the four outcomes (parsed reply, bad JSON, unsuccessful status, I/O
                    // error) ends in exactly one sdkInit call, so startup continues even when no
                    // address is fetched.
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        Log.d("nativeUrl",result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // getString throws JSONException when game_url is absent, which leaves
                            // the default gameUrl in place.
                            gameUrl = jsonObject.getString("game_url");
                            sdkInit();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sdkInit();
                        }
                    } else {
                        // The success path consumes the body with string(); this branch never
                        // reads it, so it closes the response itself.
                        response.close();
                        sdkInit();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    sdkInit();
                }
            }
        }).start();
    }

    // 初始化游戏
    private void startGame() {

        Log.d("gameurl", gameUrl);

        // When initialize returns false, a toast is shown and the player view is never attached,
        // leaving the loading screen.
        boolean initialized = nativeAndroid.initialize(gameUrl);
        if (!initialized) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();

            return;
        }
        this.getResources().getIdentifier("game_frame", "id", getPackageName());
        // game_frame must be a FrameLayout in the loaded layout, because the cast and addView
        // below depend on it.
        int res = getResId("game_frame");
        FrameLayout _rootContainer = (FrameLayout) this.findViewById(res);
        _rootContainer.addView(nativeAndroid.getRootFrameLayout());
    }

    // SDK初始化
    private void sdkInit() {
        // retCode 0 starts the game. Any other code shows an exit dialog, and choosing cancel
        // leaves the activity open with no game loaded.
        ChannelInterface.init(MainActivity.this, true, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject retData) {
                if (retCode == 0) {
                    startGame();
                } else {
                    new AlertDialog.Builder(MainActivity.this).setTitle("退出")
                            .setMessage("初始化失败，是否退出游戏?")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Stops the player, finishes the activity and then
                                            // ends the whole process.
                                            nativeAndroid.exitGame();
                                            MainActivity.this.finish();
                                            System.exit(0);
                                        }
                                    })
                            .setNegativeButton("取消", null)
                            .show();
                }
            }
        });
    }

    // 调起登录界面
    private void sdkLogin() {
        // Hides the background, text and box of the loading screen before the SDK login UI shows;
        // each view must exist in the layout or findViewById returns null here.
        ImageView loadingBg = (ImageView) findViewById(getResId("loadingBg"));
        loadingBg.setVisibility(View.INVISIBLE);
        TextView loadingText = (TextView) findViewById(getResId("loadingText"));
        loadingText.setVisibility(View.INVISIBLE);
        ImageView loadingBox = (ImageView) findViewById(getResId("loadingBox"));
        loadingBox.setVisibility(View.INVISIBLE);

        // The Handler binds to the looper of the thread that calls sdkLogin, and the login call is
        // deferred by 150 ms after the views are hidden.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("login", "good");
                ChannelInterface.login(MainActivity.this, new IDispatcherCb() {
                    @Override
                    public void onFinished(int retCode, JSONObject jsonObject) {
                        // On success, uid and session_id from the SDK are joined with the game id,
                        // channel id and game channel id into one JSON string sent to the game as
                        // nativeLoginSuccess. A missing field throws JSONException, which is
                        // logged, and the partly filled object is still sent. Any non-zero code
                        // goes to the game as onSdkLogout.
                        if (retCode == 0) {
                            try {
                                JSONObject result = new JSONObject();
                                try {
                                    result.put("uid", jsonObject.get("uid"));
                                    result.put("game_id", SdkInfo.getInstance().getGameId());
                                    result.put("channel_id", ChannelInterface.getChannelID());
                                    result.put("game_channel_id", ChannelInterface.getGameChannelId());
                                    result.put("session_id", jsonObject.get("session_id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                nativeAndroid.callExternalInterface("nativeLoginSuccess", result.toString());
                            } catch (Exception e) {

                            }
                        }else{
                            nativeAndroid.callExternalInterface("onSdkLogout","");
                        }
                    }
                }, new AccountActionListener() {
                    // Separate from the login result: fires whenever the SDK reports an account
                    // logout and passes it to the game the same way.
                    @Override
                    public void onAccountLogout() {
                        nativeAndroid.callExternalInterface("onSdkLogout","");
                    }
                });
            }
        }, 150);
    }

    // 设置可供外部（如JavaScript）访问的Native接口
    private void setExternalInterfaces() {
        // Each name is the key the game script calls. nativeLogin only logs its message, while
        // nativeZF and uploadRoleData expect a JSON string.
        nativeAndroid.setExternalInterface("appLog", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("appLog", message);
            }
        });
        nativeAndroid.setExternalInterface("nativeLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkLogin", message);
                sdkLogin();
            }
        });
        nativeAndroid.setExternalInterface("nativeZF", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkPay", message);
                sdkPay(message);
            }
        });
        nativeAndroid.setExternalInterface("uploadRoleData", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("uploadRoleData", message);
                uploadRoleData(message);
            }
        });
        nativeAndroid.setExternalInterface("onLoginRsp", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("onLoginRsp", message);
                // Passes the game's login response string to the SDK unchanged.
                ChannelInterface.onLoginRsp(message);
            }
        });
        nativeAndroid.setExternalInterface("sdkLogout", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d("sdkLogout", message);
                sdkLogout();
            }
        });
    }

    /**
     * Parses the game's order JSON on the UI thread and starts an SDK purchase. A missing or
     * mistyped field throws JSONException before buy is reached, so the error is logged and no
     * purchase starts.
     */
    private void sdkPay(final String paramStr) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(paramStr);
                    int goodsCount = json.getInt("goodsCount");
                    String goodsName = json.getString("goodsName");

                    PayParam param = new PayParam();
                    // price is read as an int and multiplied by 100, e.g. a price of 6 becomes
                    // 600.
                    param.setRealPayMoney(json.getInt("price") * 100);
                    param.setOrderId(json.getString("cpOrderId"));
                    param.setRoleId(json.getString("roleId"));
                    param.setRoleName(json.getString("roleName"));
                    param.setServerId(json.getString("serverId"));
                    param.setProductID(json.getString("productId"));
                    param.setProductCount(goodsCount);
                    param.setProductName(goodsName);
                    // The pay info field receives productName, while the product name field above
                    // receives goodsName.
                    param.setPayInfo(json.getString("productName"));
                    param.setNotifyUrl(json.getString("callbackUrl"));
                    ChannelInterface.buy(MainActivity.this, param, new IDispatcherCb() {
                        @Override
                        public void onFinished(int retCode, JSONObject jsonObject) {
                            // Only the outcome is logged; nothing is sent back to the game from
                            // here.
                            if (retCode == 0) {
                                Log.i(TAG, "sdk返回支付成功");
                            } else {
                                Log.i(TAG, "sdk返回支付失败");
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an SDK role-data upload from the game's JSON. It runs on the thread that invokes the
     * interface handler, and unlike sdkPay it is not posted to the UI thread. Any JSONException
     * stops it before upload.
     */
    private void uploadRoleData(String paramStr) {
        try {
            JSONObject json = new JSONObject(paramStr);

            int dataType = json.getInt("dataType");

            UserUploadParam param = new UserUploadParam();
            param.setServerId(json.getString("serverId"));
            param.setServerName(json.getString("serverName"));
            param.setRoleId(json.getString("roleId"));
            param.setRoleName(json.getString("roleName"));
            param.setRoleLevel(json.getInt("roleLevel"));
            param.setPartyName(json.getString("guildName"));
            param.setVipLevel(json.getInt("roleVip"));
            // roleBalance must be a string holding an integer; a non-numeric or decimal string
            // throws NumberFormatException, which propagates out of this method.
            param.setBalance(Integer.valueOf(json.getString("roleBalance")));

            param.setCareer_level(0);

            // dataType maps to the SDK action type: 2 gives 2 plus a creation time, 3 gives 1, 4
            // gives 3 plus an update time, 5 gives 6. Any other value sets no action type and no
            // time, yet the upload still happens.
            if (dataType == 2) {
                param.setRoleCreateTime(TimeUtil.unixTime());
                param.setActionType(2);
            } else if (dataType == 3) {
                param.setActionType(1);
            } else if (dataType == 4) {
                param.setActionType(3);
                param.setRoleUpdateTime(TimeUtil.unixTime());
            } else if (dataType == 5) {
                param.setActionType(6);
            }
            param.setRolePower(json.getString("combat"));            //字符串类型
            Log.d(TAG, "uploadUserInfoNew params: " + param);
            ChannelInterface.uploadUserData(MainActivity.this, param);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void sdkLogout() {
        ChannelInterface.logout(MainActivity.this,  new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject jsonObject) {
                // Only result code 22 goes to the game as onSdkLogout; every other code is
                // ignored.
                if (22 == retCode){//注销成功
                    nativeAndroid.callExternalInterface("onSdkLogout","");
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(MainActivity.this);
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelInterface.onStart(MainActivity.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelInterface.onRestart(MainActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelInterface.onStop(MainActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(MainActivity.this);
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    /**
     * Resolves a layout by name at run time; getIdentifier returns 0 when no such resource exists.
     */
    public int getResLayoutId(String resource) {
        return getResources().getIdentifier(resource, "layout", getPackageName());
    }

    /**
     * Resolves a view id by name the same way, returning 0 for an unknown name.
     */
    public int getResId(String resource) {
        return getResources().getIdentifier(resource, "id", getPackageName());
    }


    /**
     * 申请权限
     */
    private void reqPermission() {
        // Asks for write-storage and phone-state through the SDK's permission helper. The callback
        // only logs list sizes, so the outcome changes nothing else in this class.
        List<PermissionParam> list = new ArrayList<>();
        PermissionParam writeStorageParam = new PermissionParam();
        writeStorageParam.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PermissionParam readPhoneStateParam = new PermissionParam();
        readPhoneStateParam.setPermission(Manifest.permission.READ_PHONE_STATE);
        list.add(writeStorageParam);
        list.add(readPhoneStateParam);
        PermissionUtil.requestPermissions(this, list, new Action() {
            @Override
            public void onAction(int state, List<PermissionParam> hasPermissions, List<PermissionParam> unHasPermissions) {
                // State 0 logs the size of the granted list, 1 the size of the denied list, and 2
                // both sizes.
                switch (state) {
                    case 0:
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + hasPermissions.size());
                        break;
                    case 1:
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + unHasPermissions.size());
                        break;
                    case 2:
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + hasPermissions.size());
                        Log.d(TAG, "REQUEST_PERMISSION_BOTH_HAS" + unHasPermissions.size());
                        break;
                    default:

                        break;
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Exit is left to the SDK. Code 25 is logged as the channel showing its own exit UI, and
        // the process then ends unless content equals 33. Code 26 shows a local confirm dialog,
        // and any other code does nothing.
        ChannelInterface.exit(MainActivity.this, new IDispatcherCb() {
            @Override
            public void onFinished(int code, JSONObject result) {
                switch (code) {
                    case 25:
                        Log.d(TAG, "channel has exit ui");
                        // 33 is also the fallback when content is missing, e.g. content 34 exits,
                        // while 33 or no key keeps the game running.
                        int content = result.optInt("content", 33);
                        if (content != 33) {
                            finish();
                            System.exit(0);
                        }
                        break;
                    case 26:
                        // Continue only dismisses the dialog; quit finishes the activity and ends
                        // the process.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                System.exit(0);
                                dialog.dismiss();
                            }
                        });
                        builder.setMessage("确定退出游戏?");
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(MainActivity.this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ChannelInterface.onConfigurationChanged(MainActivity.this, newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ChannelInterface.onActivityResult(MainActivity.this, requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ChannelInterface.onSaveInstanceState(MainActivity.this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelInterface.onNewIntent(MainActivity.this, intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        ChannelInterface.onWindowFocusChanged(MainActivity.this, hasFocus);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy, the reverse of the other callbacks here, which
        // call super first.
        ChannelInterface.onDestroy(MainActivity.this);
        super.onDestroy();
    }
}
