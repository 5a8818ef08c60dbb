package com.galrevex.shjjh;

import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvonex.base.bean.User;
import com.velvonex.base.network.Callbacks;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.plugin.login.AccountLoginActivity;
import com.velvonex.sdk.mkt.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/**
 * Drives the app as a player and the game page do: starts it on the stand-ins, makes the page's
 * calls through the engine stand-in, and works the SDK's login screen.
 */
final class Game {

    private Game() {
    }

    /**
     * The stand-in servers up, MainActivity launched and its engine started.
     */
    static MainActivity start() {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> engine(activity).getUrl() != null);
        return activity;
    }

    static EgretNativeAndroid engine(MainActivity activity) {
        try {
            Field field = MainActivity.class.getDeclaredField("nativeAndroid");
            field.setAccessible(true);
            return (EgretNativeAndroid) field.get(activity);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The game page calls a native interface.
     */
    static void page(MainActivity activity, String name, String message) {
        engine(activity).callFromPage(name, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The messages the game page has been sent under a name, oldest first.
     */
    static List<String> sent(MainActivity activity, String name) {
        return engine(activity).getSent().stream().filter(s -> s[0].equals(name)).map(s -> s[1]).toList();
    }

    /**
     * The page asks for the login; answers the SDK's login screen it opens.
     */
    static ActivityController<AccountLoginActivity> openLogin(MainActivity activity) {
        page(activity, "nativeLogin", "{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("login screen not opened", intent);
        return Robolectric.buildActivity(AccountLoginActivity.class, intent).setup();
    }

    /**
     * Types an account and password on the login screen and taps login.
     */
    static void typeAndLogin(AccountLoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.jh_edit_account)).setText(name);
        ((EditText) login.findViewById(R.id.jh_edit_password)).setText(password);
        login.findViewById(R.id.jh_account_login).performClick();
    }

    /**
     * A new account on the stand-in, with its name and password.
     */
    static User newAccount() {
        return Callbacks.call((HttpCallBack<User> cb) -> HttpHelper.quickRegister(RuntimeEnvironment.getApplication(), cb))
                .getData();
    }

    /**
     * Logs in through the login screen as the page asks; answers what the page was sent.
     */
    static JSONObject login(MainActivity activity, User account) throws JSONException {
        int before = sent(activity, "nativeLoginSuccess").size();
        typeAndLogin(openLogin(activity).get(), account.getUserName(), account.getPassword());
        until(() -> sent(activity, "nativeLoginSuccess").size() > before);
        List<String> success = sent(activity, "nativeLoginSuccess");
        return new JSONObject(success.get(success.size() - 1));
    }

    /**
     * Logs in and sends the game server's login response with the session id as the access token;
     * waits until the plugins have heard it.
     */
    static JSONObject loginAndRespond(MainActivity activity, User account) throws JSONException {
        JSONObject session = login(activity, account);
        page(activity, "onLoginRsp", new JSONObject().put("uid", session.get("uid"))
                .put("access_token", session.get("session_id")).toString());
        until(() -> logged("VelvonexSDK", "Toutiao log:log_in"));
        return session;
    }

    /**
     * Whether a log line under the tag contains the text.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
