/*
 * Calls HttpHelper's account endpoints directly against StubServer, which @BeforeClass starts once
 * for the class. Each test turns an asynchronous call into a ResponseResult with call, then checks
 * the status code and message. The cases are a taken name on register, auto login renewing the
 * token and invalidating the old one, phone login registering and then logging in, password
 * recovery and reset refusing a wrong code, and OAuth answering a code. The helpers register and
 * log in a user, count the server's repeat-register events, and send a code and read it back.
 */
package com.velvonex.base.network;

import static com.velvonex.base.network.Callbacks.call;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.velvonex.base.bean.LoginInfo;
import com.velvonex.base.bean.User;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubserver.StubServer;

/**
 * The account calls no screen makes, through HttpHelper and HttpRequest against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountHttpTest {
    /**
     * The Robolectric application context, taken once per test instance, is the only context these
     * HttpHelper calls get.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void accountRegisterRefusesATakenNameAndAutoLoginRenewsTheCode() {
        User user = register("net_taken", "pw1");
        long repeats = repeatEvents();
        // Registering the same user again answers status 3 with the taken-name message. The server
        // also records one more ACCOUNT_REGISTER_REPEAT event.
        ResponseResult<String> again = call(cb -> HttpHelper.accountRegister(context, user, cb));
        assertEquals(3, again.getStatusCode());
        assertEquals("该账号已存在", again.getMessage());
        // The event may be recorded after the callback runs. The wait therefore looks for exactly
        // one more than the count taken before the call.
        until(() -> repeatEvents() == repeats + 1);

        // autoLogin with a valid token answers status 4, and its data is a new token that differs
        // from the one sent.
        ResponseResult<String> auto = call(cb -> HttpHelper.autoLogin(context, user, cb));
        assertEquals(4, auto.getStatusCode());
        assertNotEquals(user.getAccessToken(), auto.getData());
        // The code autoLogin was given replaced the old one, which no longer passes.
        ResponseResult<String> stale = call(cb -> HttpHelper.autoLogin(context, user, cb));
        // The user still holds the old token, so a second autoLogin answers status 5 with a
        // non-empty message.
        assertEquals(5, stale.getStatusCode());
        assertFalse(stale.getMessage().isEmpty());

        // getUserRegisterStatus answers a JSON object whose user_id matches the registered user.
        JSONObject status = call((HttpCallBack<JSONObject> cb) ->
                HttpHelper.getUserRegisterStatus(context, user.getUserId(), cb)).getData();
        assertEquals(user.getUserId(), status.optString("user_id"));
    }

    @Test
    public void phoneLoginRegistersANewPhoneThenLogsItIn() {
        String phone = "13900000101";
        assertEquals(1, call((HttpCallBack<String> cb) -> HttpHelper.sendCodeV1(context, phone, "login", cb)).getStatusCode());
        // Reads back, from the server's record for this phone, the code that sendCodeV1 sent.
        String code = StubServer.lastCode(phone);
        ResponseResult<String> first = call(cb -> HttpHelper.phoneLogin(context, phone, code, cb));
        // The first phone login answers status 2 and the second status 4. Their data differ
        // between the two calls.
        assertEquals(2, first.getStatusCode());
        ResponseResult<String> second = call(cb -> HttpHelper.phoneLogin(context, phone, code, cb));
        assertEquals(4, second.getStatusCode());
        assertNotEquals(first.getData(), second.getData());
    }

    @Test
    public void forgetAndResetPasswordTakeOnlyTheSentCode() {
        // Each test uses its own phone number and user name. Codes and accounts recorded on the
        // shared server therefore don't collide between tests.
        String phone = "13900000102";
        User user = register("net_reset", "pw1");
        user.setPhoneNumber(phone);
        String bindCode = sendCode(phone, "bind_phone");
        // The phone is bound to the account first, because forgetPassword below identifies the
        // account only by its phone number.
        assertEquals(1, call((HttpCallBack<String> cb) -> HttpHelper.bindPhone(context, bindCode, user, cb)).getStatusCode());

        String forgetCode = sendCode(phone, "forget_password");
        User forgot = new User();
        forgot.setPhoneNumber(phone);
        forgot.setPassword("pw2");
        // Appending a digit makes the code wrong. The call answers status 0 with the wrong-code
        // message, while the exact code answers 1.
        ResponseResult<String> wrong = call(cb -> HttpHelper.forgetPassword(context, forgetCode + "9", forgot, cb));
        assertEquals(0, wrong.getStatusCode());
        assertEquals("验证码错误", wrong.getMessage());
        assertEquals(1, call((HttpCallBack<String> cb) -> HttpHelper.forgetPassword(context, forgetCode, forgot, cb)).getStatusCode());

        // Logging in with pw2 confirms that the new password took effect. login itself asserts
        // status 4.
        User again = Callbacks.login(context, "net_reset", "pw2");
        again.setPhoneNumber(phone);
        String resetCode = sendCode(phone, "reset_password");
        // resetPassword follows the same rule: the altered code gets 0 and the sent code gets 1.
        // The final login with pw3 confirms the change.
        assertEquals(0, call((HttpCallBack<String> cb) -> HttpHelper.resetPassword(context, resetCode + "9", "pw3", again, cb)).getStatusCode());
        assertEquals(1, call((HttpCallBack<String> cb) -> HttpHelper.resetPassword(context, resetCode, "pw3", again, cb)).getStatusCode());
        Callbacks.login(context, "net_reset", "pw3");
    }

    @Test
    public void oauthAnswersAnAuthorizeCode() {
        LoginInfo info = new LoginInfo();
        // The login params carry only an openid. The answer is status 1 with a non-empty authorize
        // code as data.
        info.setLoginParams(Collections.singletonMap("openid", "o-1"));
        ResponseResult<String> result = call(cb -> HttpHelper.oauth(context, info, cb));
        assertEquals(1, result.getStatusCode());
        assertFalse(result.getData().isEmpty());
    }

    /**
     * Asserts that registration answers status 2, then logs in. The returned User carries the id
     * and token from login.
     */
    private User register(String name, String password) {
        User user = new User();
        user.setUserName(name);
        user.setPassword(password);
        assertEquals(2, call((HttpCallBack<String> cb) -> HttpHelper.accountRegister(context, user, cb)).getStatusCode());
        return Callbacks.login(context, name, password);
    }

    private static long repeatEvents() {
        // Counts every recorded event containing ACCOUNT_REGISTER_REPEAT across all tests run so
        // far. Callers therefore compare counts before and after a call, not absolute values.
        return StubServer.events().stream().filter(e -> e.contains("ACCOUNT_REGISTER_REPEAT")).count();
    }

    private String sendCode(String phone, String scene) {
        // Asserts status 1 for the send before reading the last code the server sent to this
        // phone.
        assertEquals(1, call((HttpCallBack<String> cb) -> HttpHelper.sendCodeV1(context, phone, scene, cb)).getStatusCode());
        return StubServer.lastCode(phone);
    }
}
