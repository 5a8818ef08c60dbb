package com.velvonex.plugin.pay;

import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.Callbacks;
import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.core.callback.InitListener;
import com.velvonex.plugin.pay.api.PayPlugin;
import com.velvonex.plugin.pay.callback.PayListener;
import com.velvonex.plugin.pay.bean.CouponBean;
import com.velvonex.plugin.pay.ui.CouponAdapter;
import com.velvonex.plugin.pay.ui.CouponLoadListView;
import com.velvonex.plugin.pay.ui.CouponSelectActivity;
import com.velvonex.plugin.pay.ui.PayActivity;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The pay screen as PayPlugin.pay opens it for a user logged in on the stand-in: what it shows,
 * the coupon list, the pay way switch, each pay way's result and the cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    /**
     * What the plugin reported, in order.
     */
    final List<String> reported = new ArrayList<>();
    Activity game;
    User user;
    /**
     * How the pay screen opened the coupon list last.
     */
    ShadowActivity.IntentForResult request;

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void logIn() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        user = Callbacks.newUser(game);
    }

    /**
     * Pays 60 元宝 for the given fen and answers the pay screen once it shows the price and the
     * pay ways.
     */
    PayActivity openPay(int fen, JSONObject cpCashCouponInfo) {
        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("云中君");
        role.setServerId("s1");
        role.setServerName("一区");
        Order order = new Order();
        order.setOrderId("cp" + System.nanoTime());
        order.setProductId("p60");
        order.setProductName("元宝");
        order.setProductCount(60);
        order.setMoney(fen);
        order.setCpCashCouponInfo(cpCashCouponInfo);
        PayPlugin.getInstance().pay(game, user.getUserId(), user.getAccessToken(), role, order, new PayListener() {
            @Override
            public void onPayFail(int code, String msg) {
                reported.add("fail " + code + " " + msg);
            }

            @Override
            public void onWalletPaySuccess(String data) {
                reported.add("wallet " + data);
            }

            @Override
            public void onPaySuccess(String velvonexOrderId) {
                reported.add("success " + velvonexOrderId);
            }
        });
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        until(() -> text(pay, R.id.tv_original_price).length() > 0 && pay.findViewById(R.id.iv_pay_way1).getBackground() != null);
        return pay;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The drawable a view's background was made from, which tells the pay ways apart.
     */
    static int background(Activity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Taps buy, a while after any earlier tap: the screen ignores taps in quick succession, and
     * Robolectric's clock starts afresh in each test while the last tap's time is kept.
     */
    static void buy(Activity pay) {
        LimitFastCallUtil.isFastCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pay.findViewById(R.id.btn_buy).performClick();
    }

    @Test
    public void showsTheBestCouponAndPaysWithAlipayWhichAnswersUnpaid() {
        PayActivity pay = openPay(6000, null);
        assertEquals("60元宝", text(pay, R.id.tv_product_name));
        // Of 5 yuan off and 10% off, 10% off is worth most.
        assertEquals("折扣", text(pay, R.id.tv_coupon_type));
        assertEquals("- ¥ 6.00", text(pay, R.id.tv_coupon_value));
        assertEquals("(¥ 60.00)", text(pay, R.id.tv_original_price));
        assertTrue((((TextView) pay.findViewById(R.id.tv_original_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("¥ 54.00", text(pay, R.id.tv_real_price));

        // wechat comes first and is selected; the second way switches to alipay.
        assertEquals(R.drawable.jh_wechat_pay_selected, background(pay, R.id.iv_pay_way1));
        assertEquals(R.drawable.jh_alipay, background(pay, R.id.iv_pay_way2));
        pay.findViewById(R.id.iv_pay_way2).performClick();
        assertEquals(R.drawable.jh_wechat_pay, background(pay, R.id.iv_pay_way1));
        assertEquals(R.drawable.jh_alipay_selected, background(pay, R.id.iv_pay_way2));

        buy(pay);
        until(() -> !reported.isEmpty());
        assertEquals(List.of("fail 6 支付失败"), reported);
        assertTrue(pay.isFinishing());

        // A new order for the same amount: the coupon the first one took is not offered, the other
        // one is now the best, and the server takes it.
        PayActivity next = openPay(6000, null);
        assertEquals("满减", text(next, R.id.tv_coupon_type));
        assertEquals("- ¥ 5.00", text(next, R.id.tv_coupon_value));
        next.findViewById(R.id.iv_pay_way2).performClick();
        buy(next);
        until(() -> reported.size() == 2);
        assertEquals(List.of("fail 6 支付失败", "fail 6 支付失败"), reported);
        assertTrue(ShadowLog.getLogsForTag("VelvonexSDK").stream().noneMatch(log -> log.msg.contains("优惠券不可用")));
    }

    @Test
    @Config(shadows = ShadowPaidPayTask.class)
    public void alipayAnsweringPaidReportsSuccess() {
        PayActivity pay = openPay(6000, null);
        String orderNo = pay.getIntent().getStringExtra(PayActivity.VELVONEX_ORDER_ID);
        pay.findViewById(R.id.iv_pay_way2).performClick();
        buy(pay);
        until(() -> !reported.isEmpty());
        assertEquals(List.of("success " + orderNo), reported);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void wechatAsksToBeInstalledAndOnceInstalledOpensItsPayPage() {
        PayActivity pay = openPay(600, null);
        String orderNo = pay.getIntent().getStringExtra(PayActivity.VELVONEX_ORDER_ID);
        // No coupon reaches down to 6 yuan.
        assertEquals("暂无可用", text(pay, R.id.tv_coupon_value));
        assertEquals("¥ 6.00", text(pay, R.id.tv_original_price));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_real_price).getVisibility());

        buy(pay);
        until(() -> "请先安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(reported.isEmpty());
        assertFalse(pay.isFinishing());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        buy(pay);
        until(() -> !reported.isEmpty());
        Intent opened = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://sdk-server.example/pay/wechat?order_no=" + orderNo, opened.getDataString());
        assertEquals(List.of("success " + orderNo), reported);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void backAsksToConfirmAndLeavingReportsTheCancel() {
        PayActivity pay = openPay(6000, null);
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(pay.isFinishing());
        assertTrue(reported.isEmpty());

        pay.findViewById(R.id.btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertEquals(List.of("fail 6 支付取消"), reported);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void withTheCpCouponSwitchOnTheGamesOwnActivityPriceIsShownAndCharged() throws Exception {
        StubServer.setParam("cp_coupon", 1);
        try {
            List<String> init = new ArrayList<>();
            ChannelApi.getInstance().init(game, new InitListener() {
                @Override
                public void onSuccess() {
                    init.add("ok");
                }

                @Override
                public void onFail(String msg) {
                    init.add(msg);
                }
            });
            until(() -> !init.isEmpty());
            assertEquals(List.of("ok"), init);
        } finally {
            StubServer.setParam("cp_coupon", 0);
        }
        int maxCouponAsked = StubServer.hits("/coupon/getMaxMoneyCoupon");
        PayActivity pay = openPay(6000, new JSONObject().put("activity", new JSONObject().put("coupon_type", "3")
                .put("discount_amount", "1000").put("original_price", "6000").put("real_price", "5000")));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.rl_cp_activity_ticket).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.rl_coupon_info).getVisibility());
        assertEquals("满减", text(pay, R.id.tv_ticket_type));
        assertEquals("- ¥ 10.00", text(pay, R.id.tv_ticket_value));
        assertEquals("(¥ 60.00)", text(pay, R.id.tv_original_price));
        assertEquals("¥ 50.00", text(pay, R.id.tv_real_price));
        assertEquals(maxCouponAsked, StubServer.hits("/coupon/getMaxMoneyCoupon"));
        assertEquals(5000, PayPlugin.getInstance().getOrder().getMoney());

        // An activity without its price charges the order's own amount.
        pay = openPay(6000, new JSONObject().put("activity", new JSONObject().put("coupon_type", "3")
                .put("discount_amount", "1000").put("original_price", "6000")));
        assertEquals("(¥ 60.00)", text(pay, R.id.tv_original_price));
        assertEquals("", text(pay, R.id.tv_real_price));
        assertEquals(6000, PayPlugin.getInstance().getOrder().getMoney());
        // Coupon info without an activity: the SDK's own best coupon is offered instead.
        pay = openPay(6000, new JSONObject().put("coupon_type", "3"));
        assertEquals(View.GONE, pay.findViewById(R.id.rl_cp_activity_ticket).getVisibility());
        assertEquals("- ¥ 6.00", text(pay, R.id.tv_coupon_value));
        assertEquals(6000, PayPlugin.getInstance().getOrder().getMoney());
    }

    /**
     * Taps the coupon line and answers the coupon list it opens, once it lists the given rows.
     */
    CouponSelectActivity openCoupons(PayActivity pay, int rows) {
        pay.findViewById(R.id.rl_coupon_info).performClick();
        request = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayActivity.COUPON_SELECTED_REQUEST_CODE, request.requestCode);
        CouponSelectActivity select = Robolectric.buildActivity(CouponSelectActivity.class, request.intent).setup().get();
        until(() -> list(select).getAdapter() != null && rows(select) == rows);
        return select;
    }

    /**
     * The coupons listed, without the loading footer.
     */
    static int rows(Activity select) {
        return list(select).getCount() - list(select).getFooterViewsCount();
    }

    static CouponLoadListView list(Activity select) {
        return select.findViewById(R.id.lv_available_coupon);
    }

    static CouponBean.CouponDetailBean row(Activity select, int position) {
        return (CouponBean.CouponDetailBean) list(select).getItemAtPosition(position);
    }

    /**
     * Taps a row of the list.
     */
    static void tap(Activity select, int position) {
        list(select).performItemClick(null, position, position);
    }

    /**
     * Scrolls the list to its end, where it asks for the next page, and waits for the answer.
     */
    static void scrollToEnd(Activity select) {
        int rows = rows(select);
        ShadowToast.reset();
        list(select).setSelection(list(select).getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list(select).onScrollStateChanged(list(select), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        until(() -> rows(select) > rows || ShadowToast.getTextOfLatestToast() != null
                || list(select).findViewById(R.id.load_layout).getVisibility() == View.GONE);
    }

    /**
     * Hands the coupon list's result back to the pay screen.
     */
    void answer(PayActivity pay, CouponSelectActivity select) {
        assertTrue(select.isFinishing());
        shadowOf(pay).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void aCouponChosenFromTheListOrNoCouponSetsThePrice() {
        PayActivity pay = openPay(6000, null);
        CouponSelectActivity select = openCoupons(pay, 2);
        // The best coupon first, then the other one that fits 60 yuan.
        assertEquals("9折优惠券", row(select, 0).getCouponName());
        assertEquals("满50减5元", row(select, 1).getCouponName());
        tap(select, 1);
        answer(pay, select);
        assertEquals("满减", text(pay, R.id.tv_coupon_type));
        assertEquals("- ¥ 5.00", text(pay, R.id.tv_coupon_value));
        assertEquals("¥ 55.00", text(pay, R.id.tv_real_price));

        select = openCoupons(pay, 2);
        select.findViewById(R.id.tv_coupon_switch).performClick();
        assertTrue(((TextView) select.findViewById(R.id.tv_coupon_switch)).getCompoundDrawables()[0].getBounds().width() > 0);
        answer(pay, select);
        assertEquals("不使用优惠券", text(pay, R.id.tv_coupon_value));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_coupon_type).getVisibility());
        assertEquals("¥ 60.00", text(pay, R.id.tv_original_price));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_real_price).getVisibility());
    }

    @Test
    public void theCouponListPagesAvailableThenUnavailableCouponsAndRefusesAnUnusableOne() {
        PayActivity pay = openPay(3000, null);
        CouponSelectActivity select = openCoupons(pay, 2);
        // 9折 fits 30 yuan, 满50减5 does not: the usable one first, the unusable one after it.
        assertTrue(row(select, 0).isUsable());
        assertEquals("满50减5元", row(select, 1).getCouponName());
        assertFalse(row(select, 1).isUsable());
        Button use = list(select).getAdapter().getView(1, null, list(select)).findViewById(R.id.btn_use);
        assertFalse(use.isEnabled());
        tap(select, 1);
        assertEquals("该优惠券不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());

        // Twelve coupons that do not fit come in two pages, then the list ends.
        StubServer.setCoupons(user.getUserId(), 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        pay = openPay(3000, null);
        assertEquals("暂无可用", text(pay, R.id.tv_coupon_value));
        select = openCoupons(pay, 10);
        // The loading row is no coupon; a failed page is asked for again on the next scroll.
        tap(select, 10);
        assertFalse(select.isFinishing());
        StubServer.setDown("/coupon/getUnavailableCoupon", true);
        try {
            scrollToEnd(select);
            assertEquals("网络异常, 获取优惠券失败, 请稍后重试", ShadowToast.getTextOfLatestToast());
        } finally {
            StubServer.setDown("/coupon/getUnavailableCoupon", false);
        }
        scrollToEnd(select);
        assertEquals(12, rows(select));
        scrollToEnd(select);
        assertEquals("没有更多了~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(select).getFooterViewsCount());

        // With no unusable coupons, the empty unusable page ends the list too.
        StubServer.setCoupons(user.getUserId(), 1, 1);
        select = openCoupons(openPay(6000, null), 2);
        scrollToEnd(select);
        assertEquals(2, rows(select));
        scrollToEnd(select);
        assertEquals("没有更多了~", ShadowToast.getTextOfLatestToast());

        // A type-3 coupon whose amount is not a number shows the server's text.
        CouponBean.CouponDetailBean odd = new Gson().fromJson("{\"coupon_type\":\"3\",\"discount_text\":\"满减\"}",
                CouponBean.CouponDetailBean.class);
        View row = new CouponAdapter(select, List.of(odd)).getView(0, null, list(select));
        assertEquals("( 满减)", ((TextView) row.findViewById(R.id.tv_coupon_value)).getText().toString());
    }
}
