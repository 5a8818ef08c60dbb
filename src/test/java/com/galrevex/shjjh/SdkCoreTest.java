/*
 * Exercises the SDK core through the game page and ChannelApi against StubServer. Payments sent as
 * nativeZF orders are followed to two log lines: the success or failure line from MainActivity,
 * and the analytics plugin's purchase line with is_success and the amount. Certification info is
 * read through a listener before certification, after it, and after logout. The privacy dialog is
 * checked for its default pages, and for the channel's own page when the channel_privacy_policy
 * param is on. order builds the page's order JSON, and certificationInfo turns the listener's two
 * callbacks into one return value.
 */
package com.galrevex.shjjh;

import static com.galrevex.shjjh.Game.logged;
import static com.galrevex.shjjh.Game.page;
import static com.velvonex.base.network.Callbacks.call;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.CertificationInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.Url;
import com.velvonex.core.callback.CertificationInfoListener;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/**
 * The SDK core's pay join as the page pays, and the ChannelApi calls no game call reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {

    /**
     * Builds the order JSON the page sends for nativeZF. Only the price varies, and the nanoTime
     * suffix gives each call its own cpOrderId.
     */
    private static String order(int price) throws Exception {
        return new JSONObject().put("goodsCount", 1).put("goodsName", "60元宝").put("price", price)
                .put("cpOrderId", "cp" + System.nanoTime()).put("roleId", "r1").put("roleName", "云中君")
                .put("serverId", "s1").put("productId", "p60").put("productName", "元宝")
                .put("callbackUrl", "https://game-host.example/notify").toString();
    }

    @Test
    public void aPaymentReachesThePluginsAsPurchaseSuccessOrFailure() throws Exception {
        MainActivity activity = Game.start();
        JSONObject session = Game.loginAndRespond(activity, Game.newAccount());
        // The wallet covers the order, so the server pays it at once.
        StubServer.setWallet(session.getString("uid"), 600);
        // The order asks 6 against a wallet of 600, and the purchase line then reports
        // currency_amount=6.
        page(activity, "nativeZF", order(6));
        until(() -> logged("MainActivity", "sdk返回支付成功"));
        // In the purchase line, content_type is the order's productName, content_name is its
        // goodsName, and content_id is its productId.
        assertTrue(logged("VelvonexSDK", "Toutiao log:purchase content_type=元宝, content_name=60元宝, "
                + "content_id=p60, content_num=1, payment_channel=unknown, currency=CNY, is_success=true, currency_amount=6"));

        // The server refuses an order of no money.
        page(activity, "nativeZF", order(0));
        // A price of 0 ends in the failure line, and the purchase line carries is_success=false
        // and amount 0.
        until(() -> logged("MainActivity", "sdk返回支付失败"));
        assertTrue(logged("VelvonexSDK", "is_success=false, currency_amount=0"));
    }

    @Test
    public void certificationInfoComesForTheLoggedInUserOnly() throws Exception {
        MainActivity activity = Game.start();
        JSONObject session = Game.loginAndRespond(activity, Game.newAccount());
        // Right after login, the account is not certified and its age reads 0.
        CertificationInfo info = (CertificationInfo) certificationInfo(activity);
        assertFalse(info.isCertification());
        assertEquals(0, info.getAge());

        User user = new User();
        user.setUserId(session.getString("uid"));
        user.setAccessToken(session.getString("session_id"));
        // The id number embeds a birth date exactly 20 years before today in yyyyMMdd form. The
        // age read back is therefore 20 on whatever day the test runs.
        String idCard = "110101" + LocalDate.now().minusYears(20).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
        // Certification goes directly through HttpHelper, not through the page. The session's uid
        // serves as the user id and its session_id as the access token.
        assertEquals(1, call((HttpCallBack<String> cb) ->
                HttpHelper.certification(activity, "张三", idCard, user, cb)).getStatusCode());
        info = (CertificationInfo) certificationInfo(activity);
        assertTrue(info.isCertification());
        assertEquals(20, info.getAge());

        // After the page logs out, getCertificationInfo answers through onFail with the message
        // asserted next.
        page(activity, "sdkLogout", "");
        assertEquals("请先登录", certificationInfo(activity));
    }

    /**
     * What ChannelApi.getCertificationInfo answers: the info, or the failure's message.
     */
    private static Object certificationInfo(MainActivity activity) {
        // Whichever callback runs first sets the result. until then idles the main looper until a
        // result is set, so a listener that never answers fails the test after 10 s.
        AtomicReference<Object> result = new AtomicReference<>();
        ChannelApi.getInstance().getCertificationInfo(activity, new CertificationInfoListener() {
            @Override
            public void onSuccess(CertificationInfo certificationInfo) {
                result.set(certificationInfo);
            }

            @Override
            public void onFail(String msg) {
                result.set(msg);
            }
        });
        until(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void privacyShowsThePrivacyAndUserPagesOrTheChannelsOwn() {
        MainActivity activity = Game.start();
        // showPrivacy opens a dialog whose WebView first loads PRIVACY_PROTOCOL formatted with
        // "0". The user-protocol link then switches it to USER_PROTOCOL.
        ChannelApi.getInstance().showPrivacy(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView page = dialog.findViewById(R.id.wv_content);
        assertEquals(String.format(Url.PRIVACY_PROTOCOL, "0"), shadowOf(page).getLastLoadedUrl());
        dialog.findViewById(R.id.jh_user_protocol).performClick();
        assertEquals(String.format(Url.USER_PROTOCOL, "0"), shadowOf(page).getLastLoadedUrl());
        dialog.findViewById(R.id.btn_agree).performClick();
        assertFalse(dialog.isShowing());

        // The param is on only while the fresh start runs. The finally block turns it off even if
        // start throws, so later tests get the default dialog.
        StubServer.setParam("channel_privacy_policy", 1);
        try {
            activity = Game.start();
        } finally {
            StubServer.setParam("channel_privacy_policy", 0);
        }
        ChannelApi.getInstance().showPrivacy(activity);
        String url = shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertNotNull(url);
        // request_time changes on each run, so only the prefix and the suffix are compared.
        // Passing url as the message prints it when an assertion fails.
        assertTrue(url, url.startsWith("https://api.example/index.html#/secret_agree_hainan?game_id=1001&channel_id=2001"
                + "&package_id=3001&request_time="));
        assertTrue(url, url.endsWith("&game_nickname=shjjh"));
    }
}
