/*
 * Tests the benefit centre and its red-packet activity against the stub server. player(...) sets
 * up one player, its activity, user and reported role in fields at the start of each test. Setup
 * logs in, optionally binds a phone, sends the login response and uploads a role at a given level,
 * and that level decides which level prizes can be claimed. Some server state is put in place by
 * calling HttpHelper directly (joining, claiming, exchanging), so the UI then meets an account
 * already in that state. Taps go only to views that are shown and clickable, and the main looper
 * is idled after each one. Helpers find prize rows by their description text inside the pager and
 * read the page on top of the red-packet container.
 */
package com.velvonex.plugin.login.floatmenu.ui.benefit;

import static com.velvonex.base.network.Callbacks.call;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.Player;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.GetMoneyFirstStepView;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.GetMoneySecondStepView;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketActivityDescView;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketActivityView;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.RedPacketViewPager;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.coupon.CouponAdapter;
import com.velvonex.plugin.login.floatmenu.ui.benefit.redpacket.coupon.CouponExchangeView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import stubserver.StubServer;

/**
 * The benefit centre as a player reaches it: logged in, the login response sent and the role
 * reported, the player taps the float logo and the benefit item. The stand-in's red-packet
 * activity is "1".
 */
@RunWith(RobolectricTestRunner.class)
public class BenefitCenterTest {
    /**
     * Set by player(...) in each test; JUnit creates a new instance for every test method, so
     * these fields carry nothing between tests.
     */
    private Player player;
    private Activity activity;
    private User user;
    private Role role;

    @Test
    public void benefitPageShowsTheGameAndCopiesItsOfficialAccount() {
        player(false, 1);
        player.open("福利");
        // The game's short name comes from the server, so the test waits for it.
        until(() -> text(R.id.jh_game_simplify_text).equals("山海"));
        assertEquals("velvonex_game", text(R.id.tv_gongzhonghao_name1));
        assertFalse(view(R.id.jh_benefit_item).isClickable());
        assertTrue(view(R.id.jh_red_packet_item).isShown());

        tap(view(R.id.tv_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("velvonex_game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("公众号名称已经复制到剪切板", ShadowToast.getTextOfLatestToast());
        // By this point the benefits item's red dot is cleared in this user's float menu table.
        assertFalse(FloatMenuDao.getInstance(activity).queryLevelOneMenuItem("benefits", user.getUserId()).isShowRedDot());
    }

    @Test
    public void redPacketPageJoinsThenClaimsLevelPrizesTabByTab() {
        player(false, 35);
        role.setVipLevel(1);
        openRedPackets();
        // Before joining, the balance is zero and the exchange button is hidden.
        assertEquals("0.00元", text(R.id.tv_total_money));
        assertEquals("剩余7天", text(R.id.tv_remaining_time));
        assertEquals("满10元能提现", text(R.id.tv_reward_condition));
        assertEquals("角色：云中君", text(R.id.tv_role_info_one));
        assertEquals(View.GONE, view(R.id.tv_role_info_six).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_exchange).getVisibility());

        tap(view(R.id.btn_join_activity));
        // Joining is answered asynchronously, so the test waits until the button shows it has
        // joined and the level-10 prize is enabled. The level-50 prize stays unmet because the
        // role is at level 35.
        until(() -> text(R.id.btn_join_activity).equals("已参与") && claimable("角色等级达到10级"));
        assertEquals("未达成", ((TextView) claim("角色等级达到50级")).getText().toString());
        tap(claim("角色等级达到10级"));
        // Claiming level 10 adds 1 yuan, taking 0.00 to 1.00.
        until(() -> text(R.id.tv_total_money).equals("1.00元") && claimed("角色等级达到10级"));

        ViewGroup tabs = view(R.id.red_packet_indicator);
        assertEquals("VIP红包", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Tab 1 is the VIP tab; tapping it moves the pager to page 1.
        tap(tabs.getChildAt(1));
        assertEquals(1, ((RedPacketViewPager) view(R.id.vp_red_packet)).getCurrentItem());
        tap(claim("VIP等级达到1级"));
        // The VIP level-1 prize adds 2 yuan, taking 1.00 to 3.00.
        until(() -> text(R.id.tv_total_money).equals("3.00元") && claimed("VIP等级达到1级"));
        // The rebuilt pager reopens the tab the player was on.
        assertEquals(1, ((RedPacketViewPager) view(R.id.vp_red_packet)).getCurrentItem());
    }

    @Test
    public void withdrawWithABoundPhoneAsksFirstThenCashesOut() {
        player(true, 50);
        earnTenYuan();
        openRedPackets();
        assertEquals("10.00元", text(R.id.tv_total_money));

        tap(view(R.id.btn_get_money));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定提现全部红包余额吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The withdraw requests are counted before cancelling, so the test can show that the
        // negative button sends none.
        int withdrawals = StubServer.hits("/redPacket/withdraw");
        tap(dialog.findViewById(R.id.btn_negative));
        assertFalse(dialog.isShowing());
        assertEquals(withdrawals, StubServer.hits("/redPacket/withdraw"));

        tap(view(R.id.btn_get_money));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
        until(() -> text(R.id.tv_total_money).equals("0.00元"));
        assertEquals("提现申请成功，10.00元将于24小时内到账", ShadowToast.getTextOfLatestToast());
        // Once the balance is empty, the withdraw button is no longer clickable.
        assertFalse(view(R.id.btn_get_money).isClickable());
    }

    @Test
    public void withdrawTheServerRefusesLeadsToTheSecondStepOrShowsWhy() {
        // The phone is bound on this device only: the server asks for the step before withdrawing.
        player(false, 50);
        // The stored user is edited and written back, so the page reads a phone that the server
        // never bound.
        User stored = UserDao.getInstance(activity).getLatestLoginUser(0);
        stored.setPhoneNumber("13760000000");
        UserDao.getInstance(activity).updateUser(stored);
        earnTenYuan();
        openRedPackets();
        confirmWithdraw();
        // top() is polled because the second step only appears after the server answers.
        until(() -> top() instanceof GetMoneySecondStepView);
        tap(view(R.id.jh_back));
        assertTrue(top() instanceof RedPacketActivityView);

        // The balance was spent elsewhere after the page loaded (status 0).
        exchangeElsewhere("rp2");
        confirmWithdraw();
        until(() -> "红包余额不足，满10元可提现".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal only shows a toast; the activity page stays on top.
        assertTrue(top() instanceof RedPacketActivityView);
    }

    @Test
    public void pagesOpenedFromTheActivityGoBackToIt() {
        player(false, 50);
        earnTenYuan();
        openRedPackets();
        // No bound phone: the first step, without asking.
        tap(view(R.id.btn_get_money));
        // Compares the exact class rather than using instanceof, so a subclass of the first step
        // would fail.
        assertEquals(GetMoneyFirstStepView.class, top().getClass());
        tap(view(R.id.jh_back));
        assertTrue(top() instanceof RedPacketActivityView);

        tap(view(R.id.tv_activity_desc));
        assertTrue(top() instanceof RedPacketActivityDescView);
        assertEquals("参与活动后，角色等级、VIP等级达标即可领取红包，满10元可提现。", text(R.id.tv_content));
        tap(view(R.id.jh_back));
        // Back from the description, the activity page still shows the same balance.
        assertEquals("10.00元", text(R.id.tv_total_money));
    }

    @Test
    public void exchangeLowersCountAndBalanceUntilTheServerRefuses() throws Exception {
        player(false, 50);
        earnTenYuan();
        openRedPackets();
        tap(view(R.id.btn_exchange));
        assertTrue(top() instanceof CouponExchangeView);
        ListView coupons = view(R.id.lv_coupon);
        // Waits for both the balance and the two coupon rows to be laid out.
        until(() -> text(R.id.tv_red_packet_money).equals("¥ 10.00") && coupons.getChildCount() == 2);
        // This is the count on the second coupon, which the exchanges below lower.
        int left = Integer.parseInt(couponCount(coupons));

        // A locale with a decimal comma: each exchange reads the balance the last one left.
        Locale locale = Locale.getDefault();
        // The expected texts keep a decimal point even under this locale; the default is restored
        // in finally so other tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            exchange(coupons, 0);
            // Coupon 0 costs 2 yuan, so 10.00 less 2 leaves 8.00.
            until(() -> text(R.id.tv_red_packet_money).equals("¥ 8.00"));
            exchange(coupons, 1);
            // Coupon 1 costs 8 yuan, so 8.00 less 8 leaves 0.00.
            until(() -> text(R.id.tv_red_packet_money).equals("¥ 0.00"));
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // Only the second exchange used coupon 1, so its count dropped by one.
        assertEquals(String.valueOf(left - 1), couponCount(coupons));

        // A third exchange with 0.00 left is refused, and both the balance and the count stay as
        // they were.
        exchange(coupons, 1);
        until(() -> "红包余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("¥ 0.00", text(R.id.tv_red_packet_money));
        assertEquals(String.valueOf(left - 1), couponCount(coupons));
        tap(view(R.id.jh_back));
        assertTrue(top() instanceof RedPacketActivityView);

        // A coupon without its price, and a type-3 one whose amount is not a number, show the
        // server's text.
        View row = new CouponAdapter(activity, Collections.singletonList(new JSONObject().put("coupon_type", "3")
                .put("discount_text", "满减"))).getView(0, null, coupons);
        // The value text wraps the server's discount text in brackets after a space, and the price
        // stays empty.
        assertEquals("( 满减)", ((TextView) row.findViewById(R.id.tv_coupon_value)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.tv_coupon_price)).getText().toString());
    }

    @Test
    public void refusedJoinAndClaimShowTheServersMessageAndCloseReturnsToTheLogo() {
        player(false, 35);
        openRedPackets();
        // Joining first through HttpHelper makes the UI's own join meet the server's refusal.
        call((HttpCallBack<String> cb) -> HttpHelper.joinRedPacketActivity(activity, "1", user, role, cb));
        tap(view(R.id.btn_join_activity));
        until(() -> "您已参与活动".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the button keeps its original label.
        assertEquals("参与活动", text(R.id.btn_join_activity));

        tap(view(R.id.jh_close));
        // Closing removes the benefit views from the window and leaves the logo.
        assertNull(view(R.id.jh_benefit_item));
        assertTrue(view(R.id.jh_logo).isShown());
        openRedPackets();
        until(() -> claimable("角色等级达到30级"));
        // Claiming level 30 directly makes the UI's later claim meet a refusal toast.
        call((HttpCallBack<String> cb) -> HttpHelper.getLevelPrize(activity, "1", user, role, "30", 1, cb));
        tap(claim("角色等级达到30级"));
        until(() -> "奖励已领取".equals(ShadowToast.getTextOfLatestToast()));

        // An answer without the red packet leaves its balance empty and the exchange hidden.
        tap(view(R.id.jh_close));
        // The stub leaves the red_packet field out of the getInfoV2 answer while the page opens,
        // and the field is restored in finally.
        StubServer.setLeftOut("/redPacket/getInfoV2", "red_packet");
        try {
            openRedPackets();
        } finally {
            StubServer.setLeftOut("/redPacket/getInfoV2", null);
        }
        // With no amount, the balance shows the unit alone.
        assertEquals("元", text(R.id.tv_total_money));
        assertEquals(View.GONE, view(R.id.btn_exchange).getVisibility());
    }

    /**
     * A new player logs in on the SDK's login screen, the game sends the login response and
     * reports the role, and the float logo is up.
     */
    private void player(boolean boundPhone, int roleLevel) {
        // The order is login, then the optional bind, then respond, so the phone is on the server
        // before the login response.
        player = Player.login();
        if (boundPhone) {
            // The number is "1376" followed by the user id padded to 7 digits; for example, id 42
            // gives 13760000042.
            player.bindPhone(String.format("1376%07d", Integer.parseInt(player.user.getUserId())));
        }
        player.respond();
        activity = player.game;
        user = player.user;
        role = new Role();
        role.setRoleId("r" + user.getUserId());
        role.setRoleName("云中君");
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleLevel(roleLevel);
        // The role is reported so the red-packet pages have a name, a server and a level to show
        // and to check prizes against.
        ChannelApi.getInstance().uploadRoleInfo(activity, 2, role);
    }

    private void openRedPackets() {
        player.open("福利");
        tap(view(R.id.jh_red_packet_item));
        // The activity name appearing marks the page's server data as loaded.
        until(() -> text(R.id.tv_activity_name).equals("冲级红包"));
    }

    /**
     * Joins and claims the role-level prizes 10, 30 and 50 (1 + 3 + 6 yuan) through HttpHelper.
     */
    private void earnTenYuan() {
        // Each call returns the request's result before the next one starts, so the join comes
        // before the three claims.
        call((HttpCallBack<String> cb) -> HttpHelper.joinRedPacketActivity(activity, "1", user, role, cb));
        for (String level : new String[]{"10", "30", "50"}) {
            call((HttpCallBack<String> cb) -> HttpHelper.getLevelPrize(activity, "1", user, role, level, 1, cb));
        }
    }

    private void exchangeElsewhere(String couponId) {
        // Status 1 means the exchange went through; any other status fails the test before the UI
        // step.
        assertEquals(1, call((HttpCallBack<JSONObject> cb) -> HttpHelper.exchangeCoupon(activity, role,
                user.getUserId(), user.getAccessToken(), "1", couponId, 1, cb)).getStatusCode());
    }

    private void confirmWithdraw() {
        tap(view(R.id.btn_get_money));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
    }

    /**
     * Taps a coupon (the first 2 yuan, the second 8) and confirms.
     */
    private void exchange(ListView coupons, int position) {
        // The position is also passed as the item id.
        coupons.performItemClick(coupons.getChildAt(position), position, position);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive));
    }

    private String couponCount(ListView coupons) {
        // Reads the count shown on the second row.
        return ((TextView) coupons.getChildAt(1).findViewById(R.id.tv_coupon_count)).getText().toString();
    }

    private boolean claimable(String desc) {
        // An enabled button means the prize can be claimed; a missing row counts as not claimable.
        return claim(desc) != null && claim(desc).isEnabled();
    }

    private boolean claimed(String desc) {
        // A claimed prize's button shows the claimed label.
        return claim(desc) != null && ((TextView) claim(desc)).getText().toString().equals("已领取");
    }

    /**
     * The claim button on the row of a level prize, as the pages show it.
     */
    private View claim(String desc) {
        // Searches every pager page, including ones off screen, because find does not check
        // isShown.
        View row = find(view(R.id.vp_red_packet), desc);
        // The claim button is a sibling of the description and is found through their common
        // parent.
        return row == null ? null : ((View) row.getParent()).findViewById(R.id.btn_get_reward);
    }

    /**
     * Returns the first tv_desc view, depth-first, whose text equals desc exactly.
     */
    private static View find(View root, String desc) {
        if (root.getId() == R.id.tv_desc && ((TextView) root).getText().toString().equals(desc)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), desc);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The page on top in the red packet tab.
     */
    private View top() {
        // The navigation bar's parent holds the pages. Its last child is taken as the red-packet
        // tab, and that tab's last child as the page on top.
        ViewGroup container = (ViewGroup) view(R.id.jh_navigation_bar).getParent();
        ViewGroup redPackets = (ViewGroup) container.getChildAt(container.getChildCount() - 1);
        return redPackets.getChildAt(redPackets.getChildCount() - 1);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * Taps a view the player can see and tap.
     */
    private static void tap(View view) {
        // Fails instead of clicking a hidden or unclickable view, which performClick alone would
        // still click.
        assertTrue(view.isShown() && view.isClickable());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
