/*
 * Tests the personal centre pages reached from the float menu against the stub server. Each test
 * logs in a new player, opens the personal item and works through one form. First it taps confirm
 * with fields missing or wrong and checks each refusal toast in order. Then it submits valid input
 * and checks both the page that follows and what the local database stores through UserDao and
 * FloatMenuDao. Phone numbers are built from the user id so each player gets numbers of its own.
 * Coupon paging is driven by calling the list's scroll callbacks directly.
 */
package com.velvonex.plugin.login.floatmenu.ui;

import static com.velvonex.base.network.Callbacks.until;
import static com.velvonex.plugin.login.floatmenu.Player.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.velvonex.base.network.Callbacks;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.Player;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.AlreadyBindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.AlreadyCertificationView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.BindPhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.CertificationView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.ChangePhoneView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.ModifyPasswordView;
import com.velvonex.plugin.login.floatmenu.ui.personal.account.VerifyIdentityView;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponDescView;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponLoadListView;
import com.velvonex.plugin.login.floatmenu.ui.personal.coupon.CouponView;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The personal centre as the player reaches it from the logo: account page, password, phone,
 * certification and coupons, with the refusals each form gives.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /**
     * Builds an 11-digit number: "13", then the digit n, then the user id zero-padded to 8 digits.
     * For example, n = 5 and user id "42" give 13500000042. The id must parse as an int; an n
     * above 9 or an id longer than 8 digits gives a longer string.
     */
    private static String phone(Player player, int n) {
        return String.format("13%d%08d", n, Integer.parseInt(player.user.getUserId()));
    }

    @Test
    public void accountPageAndModifyPassword() {
        Player player = Player.start();
        player.open("个人");
        player.page(PersonalView.class);
        // No phone is bound here, so the account line shows the name alone.
        assertEquals("账号：" + player.user.getUserName(), player.text(R.id.jh_account));
        assertEquals("未绑定", player.text(R.id.jh_bind_phone_status));
        assertEquals("未实名", player.text(R.id.jh_real_name_certification_status));

        player.tap(R.id.jh_modify_password);
        player.page(ModifyPasswordView.class);
        // The checks run in field order: an empty old password is refused before the new one is
        // looked at.
        player.tap(R.id.jh_confirm);
        toasted("请输入旧密码");
        player.type(R.id.jh_edit_old_password, "wrong-old");
        player.tap(R.id.jh_confirm);
        toasted("请输入新密码");
        player.type(R.id.jh_edit_new_password, "new-pass-1");
        player.tap(R.id.jh_confirm);
        // With both fields filled, the server rejects the wrong old password.
        toasted("原密码错误");
        // The password quick game used, which Player captured from the login form.
        player.type(R.id.jh_edit_old_password, player.user.getPassword());
        player.tap(R.id.jh_confirm);
        toasted("密码修改成功");
        player.page(PersonalView.class);
        // Ends by logging in with the new password rather than the old one.
        Callbacks.login(player.game, player.user.getUserName(), "new-pass-1");
    }

    @Test
    public void bindPhoneThenBackToAccountPage() {
        Player player = Player.start();
        String phone = phone(player, 5);
        player.open("个人");
        player.page(PersonalView.class);
        player.tap(R.id.jh_bind_phone);
        player.page(BindPhoneView.class);
        // Asking for a code with no phone is refused just as confirm is.
        player.tap(R.id.jh_get_verify_code);
        toasted("请输入手机号");
        player.tap(R.id.jh_confirm);
        toasted("请输入手机号");
        player.type(R.id.jh_edit_phone, phone);
        player.tap(R.id.jh_confirm);
        // With a phone entered but no code, confirm asks for the code.
        toasted("请输入验证码");
        player.tap(R.id.jh_get_verify_code);
        toasted("验证码已发送");
        String code = StubServer.lastCode(phone);
        // Picks a code that cannot equal the real one: "111111" if the server sent "000000",
        // otherwise "000000".
        player.type(R.id.jh_edit_verify_code, code.equals("000000") ? "111111" : "000000");
        player.tap(R.id.jh_confirm);
        toasted("验证码错误");
        player.type(R.id.jh_edit_verify_code, code);
        player.tap(R.id.jh_confirm);
        toasted("绑定成功");
        player.page(AlreadyBindPhoneView.class);
        assertEquals("已绑定手机：" + phone, player.text(R.id.jh_bind_phone_info));
        // The bound phone is also written to the local record of the latest logged-in user.
        assertEquals(phone, UserDao.getInstance(player.game).getLatestLoginUser(0).getBindPhone());
        player.tap(R.id.jh_back);
        player.page(PersonalView.class);
    }

    @Test
    public void boundPhoneIsChangedThroughIdentityCheck() {
        // Uses login rather than start so that bindPhone can run before respond.
        Player player = Player.login();
        // The two numbers belong to the same player and differ only in their third digit, 6 for
        // the old number and 7 for the new one.
        String old = phone(player, 6);
        String next = phone(player, 7);
        player.bindPhone(old).respond();
        player.open("个人");
        player.page(PersonalView.class);
        assertEquals("已绑定", player.text(R.id.jh_bind_phone_status));
        // With a phone bound, the account line appends it in full-width brackets.
        assertEquals("账号：" + player.user.getUserName() + "（" + old + "）", player.text(R.id.jh_account));
        player.tap(R.id.jh_bind_phone);
        player.page(AlreadyBindPhoneView.class);
        assertEquals("已绑定手机：" + old, player.text(R.id.jh_bind_phone_info));
        player.tap(R.id.jh_modify_phone);
        player.page(VerifyIdentityView.class);
        player.tap(R.id.jh_get_verify_code);
        // On this page the test waits for the send note to appear rather than for a toast.
        until(() -> player.view(R.id.jh_send_note).isShown());
        // The code goes to the old number, because identity is checked against the phone already
        // bound.
        player.type(R.id.jh_edit_verify_code, StubServer.lastCode(old));
        player.tap(R.id.jh_confirm);
        player.page(ChangePhoneView.class);
        player.type(R.id.jh_edit_phone, next);
        player.tap(R.id.jh_get_verify_code);
        toasted("验证码已发送");
        player.type(R.id.jh_edit_verify_code, StubServer.lastCode(next));
        player.tap(R.id.jh_confirm);
        toasted("绑定成功");
        player.page(AlreadyBindPhoneView.class);
        // The info line updates after the page appears, hence the wait rather than an assertion.
        until(() -> player.text(R.id.jh_bind_phone_info).equals("已绑定手机：" + next));
        assertEquals(next, UserDao.getInstance(player.game).getLatestLoginUser(0).getBindPhone());
    }

    @Test
    public void certificationClearsTheDotAndLeadsToCertifiedPage() {
        Player player = Player.start();
        player.open("个人");
        player.page(PersonalView.class);
        View dot = player.view(R.id.jh_real_name_certification_status_red_dot);
        // The dot shows before certification and is gone as soon as the item is tapped, before any
        // form is sent.
        assertTrue(dot.isShown());
        player.tap(R.id.jh_real_name_certification);
        assertFalse(dot.isShown());
        player.page(CertificationView.class);
        player.tap(R.id.jh_confirm);
        toasted("请输入真实姓名");
        player.type(R.id.jh_edit_real_name, "张三");
        player.tap(R.id.jh_confirm);
        toasted("请输入身份证号");
        // Five digits are refused here; the 18-character number below is accepted.
        player.type(R.id.jh_edit_id_card_number, "12345");
        player.tap(R.id.jh_confirm);
        toasted("身份信息有误，请重新输入");
        player.type(R.id.jh_edit_id_card_number, "110101199001011234");
        player.tap(R.id.jh_confirm);
        toasted("实名认证成功");
        player.page(AlreadyCertificationView.class);
        assertTrue(UserDao.getInstance(player.game).getLatestLoginUser(0).isCertification());
        // The personal item's dot is also cleared in this user's float menu table.
        assertFalse(FloatMenuDao.getInstance(player.game)
                .queryLevelOneMenuItem("personal", player.user.getUserId()).isShowRedDot());
        player.tap(R.id.jh_back);
        player.page(PersonalView.class);

        // Back in the game, the menu shows no dot; the account page opened again reads certified.
        player.tap(R.id.jh_close);
        player.open("个人");
        player.page(PersonalView.class);
        assertEquals("已实名", player.text(R.id.jh_real_name_certification_status));
        player.tap(R.id.jh_real_name_certification);
        player.page(AlreadyCertificationView.class);
    }

    /**
     * The player scrolls the coupon list to its end.
     */
    private static void scrollToEnd(CouponLoadListView list) {
        // Calls the list's own scroll callbacks as if the last item were visible (first 0, visible
        // count equal to the total count), then reports the scroll as idle. The tests rely on this
        // pair to make the list load its next page.
        list.onScroll(list, 0, list.getCount(), list.getCount());
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static int rows(ListView list) {
        // Counts data rows only: footer views are included in the adapter's count and are
        // subtracted here, and a list with no adapter yet counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void couponTabsPageToTheEndAndShowEmptyStatesAndDescription() {
        Player player = Player.start();
        // Gives this user twelve coupons marked 1 and one each marked 2 and 3; the usable tab
        // later reaches 12 rows and the history tab 2.
        StubServer.setCoupons(player.user.getUserId(), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 3);
        player.open("个人");
        // History is tapped before the usable list's answer is handled: that late answer is not
        // shown on the history tab, nor later in place of the usable list.
        player.view(R.id.jh_coupon_item).performClick();
        player.view(R.id.tv_history).performClick();
        CouponLoadListView list = player.view(R.id.lv_coupon);
        // Only the two history coupons are listed.
        until(() -> rows(list) == 2);
        player.tap(R.id.tv_usable);
        // The first page holds 10 of the 12 usable coupons.
        until(() -> rows(list) == 10);
        // A failed load-more is tried again on the next scroll.
        StubServer.setDown("/coupon/getUsableCoupon", true);
        try {
            scrollToEnd(list);
            toasted("网络异常, 获取优惠券失败, 请稍后重试");
        } finally {
            StubServer.setDown("/coupon/getUsableCoupon", false);
        }
        scrollToEnd(list);
        // The retried load brings in the remaining 2, making 12.
        until(() -> rows(list) == 12);
        scrollToEnd(list);
        // Scrolling past the last page shows a toast instead of loading again.
        toasted("没有更多了~");

        player.tap(R.id.tv_history);
        until(() -> rows(list) == 2);
        View used = list.getAdapter().getView(0, null, list);
        assertEquals("已使用", ((android.widget.TextView) used.findViewById(R.id.tv_coupon_status)).getText().toString());

        player.tap(R.id.tv_coupon_desc);
        WebView desc = player.page(CouponDescView.class).findViewById(R.id.wv_activity_desc_content);
        // The description page loads the coupon description URL straight away, with no wait.
        assertEquals("https://api.example/index.html#/coupon_desc", shadowOf(desc).getLastLoadedUrl());
        player.tap(R.id.jh_back);
        player.page(CouponView.class);

        // Called with no values, this leaves the user with no coupons, so both tabs show their
        // empty views.
        StubServer.setCoupons(player.user.getUserId());
        player.tap(R.id.tv_usable);
        until(() -> player.view(R.id.ll_no_coupon).isShown());
        player.tap(R.id.tv_history);
        until(() -> player.view(R.id.ll_no_history_coupon).isShown());
        // On the history tab the empty view replaces the list.
        assertFalse(list.isShown());
    }
}
