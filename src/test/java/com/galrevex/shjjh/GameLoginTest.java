/*
 * Robolectric tests that start MainActivity with Game.start and usually register a fresh account.
 * They then drive the game page's native calls and the SDK login screen through the Game helpers.
 * Assertions check what the engine sent back to the page, filtered by name, against counts taken
 * before each action, because earlier steps may already have sent the same names. They also check
 * what UserDao saved, log lines, and toasts. Results that arrive over HTTP are awaited with
 * Callbacks.until before anything is asserted.
 */
package com.galrevex.shjjh;

import static com.galrevex.shjjh.Game.logged;
import static com.galrevex.shjjh.Game.page;
import static com.galrevex.shjjh.Game.sent;
import static com.velvonex.base.network.Callbacks.call;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.Callbacks;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.plugin.login.AccountLoginActivity;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/**
 * The login screen, the login response, role data and logout, through MainActivity as the game
 * page drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLoginTest {

    @Test
    public void aGoodLoginSendsTheSessionAndIdsAndSavesTheUser() throws Exception {
        MainActivity activity = Game.start();
        User account = Game.newAccount();
        JSONObject session = Game.login(activity, account);

        // The uid sent to the page must equal the id of the user saved locally, so the page and
        // the local store name the same account.
        User saved = UserDao.getInstance(activity).getLatestLoginUser(0);
        assertEquals(saved.getUserId(), session.getString("uid"));
        assertEquals(account.getUserName(), saved.getUserName());
        // getString returns a string even for a missing or empty session only if the key exists,
        // so this checks both presence and content.
        assertFalse(session.getString("session_id").isEmpty());
        assertEquals("1001", session.getString("game_id"));
        assertEquals("2001", session.getString("channel_id"));
        assertEquals("3001", session.getString("game_channel_id"));
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStaysAndClosingReportsALogout() {
        MainActivity activity = Game.start();
        User account = Game.newAccount();
        AccountLoginActivity login = Game.openLogin(activity).get();
        // Counted after the login screen is open, so only the later closing can raise the number.
        int logouts = sent(activity, "onSdkLogout").size();

        // The prefix makes sure the password differs from the real one.
        Game.typeAndLogin(login, account.getUserName(), "wrong" + account.getPassword());
        // Waits for the exact server message for a wrong account or password to appear as the
        // latest toast; the screen must still be open afterwards.
        until(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(sent(activity, "nativeLoginSuccess").isEmpty());

        // Backing out without logging in has to send exactly one onSdkLogout and still no login
        // success.
        login.onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertEquals(logouts + 1, sent(activity, "onSdkLogout").size());
        assertTrue(sent(activity, "nativeLoginSuccess").isEmpty());
    }

    @Test
    public void quickGameRegistersReportsItAndLogsInWithTheNewAccount() {
        MainActivity activity = Game.start();
        AccountLoginActivity login = Game.openLogin(activity).get();
        // One tap both registers a new account and logs in with it, with no typing.
        login.findViewById(R.id.jh_quick_game).performClick();
        until(() -> !sent(activity, "nativeLoginSuccess").isEmpty());

        // The register event appears in the log under the SDK tag before the saved user is
        // checked.
        assertTrue(logged("VelvonexSDK", "Toutiao log:register method=UNKNOWN, is_success=true"));
        // The account field shows the generated name, and it must match the user UserDao saved.
        String shown = ((EditText) login.findViewById(R.id.jh_edit_account)).getText().toString();
        assertEquals(shown, UserDao.getInstance(activity).getLatestLoginUser(0).getUserName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aNewLoginReplacingTheCurrentOneIsReportedAsALogoutFirst() throws Exception {
        MainActivity activity = Game.start();
        // The first login finishes before the logout count is taken, so only the second login can
        // add to it.
        JSONObject first = Game.login(activity, Game.newAccount());
        int logouts = sent(activity, "onSdkLogout").size();

        JSONObject second = Game.login(activity, Game.newAccount());
        assertEquals(logouts + 1, sent(activity, "onSdkLogout").size());
        List<String[]> calls = Game.engine(activity).getSent();
        // The logout must be the call just before the last call the engine sent, that is, it
        // reaches the page right before the final message of the second login.
        assertEquals("onSdkLogout", calls.get(calls.size() - 2)[0]);
        assertFalse(first.getString("uid").equals(second.getString("uid")));
    }

    @Test
    public void theLoginResponseKeepsTheTokenAndBoundPhoneAndTellsThePlugins() throws Exception {
        MainActivity activity = Game.start();
        Context context = activity.getApplicationContext();
        User account = Game.newAccount();
        // Bind a phone to the account first, as the float menu would.
        User bound = Callbacks.login(context, account.getUserName(), account.getPassword());
        // "139" plus the last eight digits of nanoTime, zero-padded; for example, a remainder of
        // 12345 gives 13900012345. The number is always 11 digits and usually differs between
        // runs.
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000);
        bound.setPhoneNumber(phone);
        // The bind code is requested first; StubServer.lastCode then reads the code it issued for
        // this number so the bind can use it.
        call((HttpCallBack<String> cb) -> HttpHelper.sendCodeV2(context, "bind", bound, cb));
        ResponseResult<String> bind = call(cb -> HttpHelper.bindPhone(context, StubServer.lastCode(phone), bound, cb));
        assertEquals(1, bind.getStatusCode());

        // Logs in through the screen, then answers with the session id as the access token, as the
        // game server's response would.
        JSONObject session = Game.loginAndRespond(activity, account);
        User saved = UserDao.getInstance(activity).getLatestLoginUser(0);
        // The access token the page sent back must be stored on the saved user.
        assertEquals(session.getString("session_id"), saved.getAccessToken());
        // The bound phone arrives after login, so the test waits for it before checking the phone
        // number field too.
        until(() -> phone.equals(UserDao.getInstance(activity).getLatestLoginUser(0).getBindPhone()));
        assertEquals(phone, UserDao.getInstance(activity).getLatestLoginUser(0).getPhoneNumber());
    }

    @Test
    public void roleDataIsKeptAsTheRole() throws Exception {
        MainActivity activity = Game.start();
        Game.login(activity, Game.newAccount());
        // The role is sent as JSON in the page's format. roleVip maps to the VIP level, and combat
        // is a string that is read back as the long power; the balance and guild values are sent
        // but not checked.
        page(activity, "uploadRoleData", new JSONObject().put("dataType", 4).put("serverId", "s1")
                .put("serverName", "一区").put("roleId", "r9").put("roleName", "云中君").put("roleLevel", 32)
                .put("guildName", "青云").put("roleVip", 3).put("roleBalance", "120").put("combat", "45600").toString());

        Role role = ProjectManager.getInstance().getProject().getRole();
        assertEquals("s1", role.getServerId());
        assertEquals("一区", role.getServerName());
        assertEquals("r9", role.getRoleId());
        assertEquals("云中君", role.getRoleName());
        assertEquals(32, role.getRoleLevel());
        assertEquals(3, role.getVipLevel());
        assertEquals(45600L, role.getPower());
    }

    @Test
    public void logoutReportsCode22AsALogoutToThePage() throws Exception {
        MainActivity activity = Game.start();
        Game.login(activity, Game.newAccount());
        int logouts = sent(activity, "onSdkLogout").size();
        // An empty message is enough; the call must add exactly one onSdkLogout for the page.
        page(activity, "sdkLogout", "");
        assertEquals(logouts + 1, sent(activity, "onSdkLogout").size());
    }
}
