package com.velvonex.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velvonex.base.bean.User;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Waits for callbacks that OkHttp's threads post to the main looper: runs the looper with short
 * sleeps until the result is there, for at most 10 s.
 */
public final class Callbacks {

    private Callbacks() {
    }

    /**
     * Starts a request with a callback and answers the result it is called with. Java infers T
     * only from a target type, so give one: assign the result, or type the lambda's parameter
     * ({@code (HttpCallBack<String> cb) -> ...}) when the result is used in place.
     */
    public static <T> ResponseResult<T> call(Consumer<HttpCallBack<T>> request) {
        AtomicReference<ResponseResult<T>> result = new AtomicReference<>();
        request.accept(result::set);
        until(() -> result.get() != null);
        return result.get();
    }

    /**
     * Runs the main looper until the condition holds, failing after 10 s.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("condition not met within 10 s", condition.getAsBoolean());
    }

    /**
     * Logs in with a name and password; the answer holds the user id and the authorize code,
     * which the stand-in takes as the access token.
     */
    public static User login(Context context, String name, String password) {
        User account = new User();
        account.setUserName(name);
        account.setPassword(password);
        ResponseResult<User> result = call(cb -> HttpHelper.accountLogin(context, account, cb));
        assertEquals(4, result.getStatusCode());
        account.setUserId(result.getData().getUserId());
        account.setAccessToken(result.getData().getAuthorizeCode());
        return account;
    }

    /**
     * A new quick-registered account, logged in.
     */
    public static User newUser(Context context) {
        User made = call((HttpCallBack<User> cb) -> HttpHelper.quickRegister(context, cb)).getData();
        return login(context, made.getUserName(), made.getPassword());
    }
}
