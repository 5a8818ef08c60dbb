/*
 * Drives a bare Robolectric activity through the SDK's login flow and float menu, and gives tests
 * one object that holds that activity and the user the login produced. The constructor starts the
 * stub server and calls the channel login. It then opens the login screen the SDK asked for, taps
 * quick game and waits until the listener has filled in the user id. Last, it copies the account
 * name and password from the login form. respond has to run before the float logo exists, and
 * bindPhone, when used, goes between login and respond. The view helpers search the activity's
 * window, and idle runs the main looper's queued work.
 */
package com.velvonex.plugin.login.floatmenu;

import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.User;
import com.velvonex.base.bean.UserInfo;
import com.velvonex.base.network.Callbacks;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.core.callback.LoginListener;
import com.velvonex.plugin.login.AccountLoginActivity;
import com.velvonex.sdk.mkt.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Plays the game and the player: logs in with quick game on the SDK's login screen, sends the game
 * server's login response, taps the float logo and its items.
 */
public final class Player {
    /**
     * The activity the SDK is handed as the game; the float menu's views are looked up in its
     * window.
     */
    public final Activity game;
    /**
     * Filled in two steps: the id and token come from the login listener, then the name and
     * password are read off the login form.
     */
    public final User user = new User();

    private Player() {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // onFail leaves the user id null, so a failed login shows up as the wait below never being
        // met.
        ChannelApi.getInstance().login(game, new LoginListener() {
            @Override
            public void onSuccess(String userId, String authorizeCode) {
                user.setUserId(userId);
                user.setAccessToken(authorizeCode);
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // login is expected to start the account login screen; its intent is replayed into a
        // Robolectric activity so its views can be clicked.
        Intent intent = shadowOf(game).getNextStartedActivity();
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, intent).setup().get();
        login.findViewById(R.id.jh_quick_game).performClick();
        // Quick game answers asynchronously; a non-null user id is the sign that onSuccess has
        // run.
        until(() -> user.getUserId() != null);
        // The form holds the account and password quick game used, which tests later need to
        // change the password or log in again.
        user.setUserName(((TextView) login.findViewById(R.id.jh_edit_account)).getText().toString());
        user.setPassword(((TextView) login.findViewById(R.id.jh_edit_password)).getText().toString());
    }

    /**
     * Logged in, the login response not yet sent.
     */
    public static Player login() {
        return new Player();
    }

    /**
     * Logged in and the login response sent: the float logo is up.
     */
    public static Player start() {
        return login().respond();
    }

    /**
     * Sends the login result to the SDK with the id and token the listener received, then waits
     * until the float logo is attached to the game window. Returns this so calls can be chained.
     */
    public Player respond() {
        UserInfo info = new UserInfo();
        info.setUserId(user.getUserId());
        info.setAccessToken(user.getAccessToken());
        ChannelApi.getInstance().onLoginResponse(game, info);
        until(() -> game.findViewById(R.id.jh_logo) != null);
        return this;
    }

    /**
     * Binds a phone on the server (before the login response, which reads it).
     */
    public Player bindPhone(String phone) {
        user.setPhoneNumber(phone);
        // A code is requested first so that StubServer.lastCode(phone) has one to return; the bind
        // must answer status 1 or the test fails here.
        Callbacks.call((HttpCallBack<String> cb) -> HttpHelper.sendCodeV2(game, "bind_phone", user, cb));
        assertEquals(1, Callbacks.call((HttpCallBack<String> cb) -> HttpHelper.bindPhone(game, StubServer.lastCode(phone), user, cb))
                .getStatusCode());
        return this;
    }

    /**
     * Taps the logo, then the level-one item with that name.
     */
    public void open(String menuName) {
        game.findViewById(R.id.jh_logo).performClick();
        // The logo's parent holds the logo, and child 1 of that parent is the level-one item list.
        // Items are matched by their full text, so the name must equal the label exactly.
        ViewGroup menu = (ViewGroup) game.findViewById(R.id.jh_logo).getParent();
        menu = (ViewGroup) menu.getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(menuName)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no item has that label.
        throw new AssertionError("no menu item " + menuName);
    }

    /**
     * Generic so callers get the view type they assign to without a cast; the result is null when
     * the id is not in the game window.
     */
    public <T extends View> T view(int id) {
        return game.findViewById(id);
    }

    /**
     * Idles the main looper after the click so that posted UI work has run before the next
     * assertion.
     */
    public void tap(int id) {
        view(id).performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Waits for a toast with that text, then forgets the toasts shown.
     */
    public static void toasted(String text) {
        // Only the latest toast is compared. The reset clears it, so a later toasted call with the
        // same text cannot match a toast left over from an earlier step.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /**
     * The page of that type on screen, once there.
     */
    public <T extends View> T page(Class<T> type) {
        // The whole decor view is searched; the search runs once more to get the return value.
        until(() -> find(game.getWindow().getDecorView(), type) != null);
        return find(game.getWindow().getDecorView(), type);
    }

    /**
     * Unlike page, this answers at once after idling instead of waiting.
     */
    public boolean shows(Class<? extends View> type) {
        idle();
        return find(game.getWindow().getDecorView(), type) != null;
    }

    /**
     * Depth-first, and the first match in child order wins. A match that is not shown is skipped,
     * and because isShown also checks ancestors, nothing under a hidden view can match.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
