/*
 * Calls HttpHelper's set-up endpoints directly against StubServer, which @BeforeClass starts once.
 * One raw HttpRequest also checks how an unserved path fails. The notice and update tests read
 * fixed data. The device and heartbeat tests check server hit counts and play time. The pay-limit
 * and order tests each use a freshly registered user from Callbacks.newUser, so certification and
 * wallet start from that user's own state. order and role build the Order and Role that the pay
 * calls take, with the amount passed as fen.
 */
package com.velvonex.base.network;

import static com.velvonex.base.network.Callbacks.call;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.velvonex.base.bean.Announcement;
import com.velvonex.base.bean.Order;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.UpdateApkInfo;
import com.velvonex.base.bean.User;
import com.velvonex.base.network.base.CallBack;
import com.velvonex.base.network.base.HttpRequest;
import com.velvonex.base.network.base.ResponseFailure;
import com.velvonex.base.network.base.ResponseSuccess;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/**
 * The set-up calls no screen makes (notice, update, device, anti-indulgence, pay limit, orders),
 * through HttpHelper and HttpRequest against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSetupHttpTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Test
    public void noticeAndForceUpdateAnswerData() {
        // The announcement answers status 1 with a fixed title and content.
        ResponseResult<Announcement> notice = call(cb -> HttpHelper.getAnnouncement(context, cb));
        assertEquals(1, notice.getStatusCode());
        assertEquals("公告", notice.getData().getTitle());
        assertEquals("欢迎来到游戏，祝您游戏愉快！", notice.getData().getContent());
        // Update info answers no forced update, with empty strings for the size and the URL.
        ResponseResult<UpdateApkInfo> update = call(cb -> HttpHelper.isForceUpdate(context, cb));
        assertEquals(1, update.getStatusCode());
        assertFalse(update.getData().isForceUpdate());
        assertEquals("", update.getData().getPackageSize());
        assertEquals("", update.getData().getPackageUrl());
    }

    @Test
    public void deviceActiveReachesTheServer() {
        // deviceActive takes no callback, so the hit count is read first. The wait ends once the
        // server has seen one more hit.
        int before = StubServer.hits("/deviceActive");
        HttpHelper.deviceActive(context);
        until(() -> StubServer.hits("/deviceActive") > before);
    }

    @Test
    public void heartbeatRateAndReportsCountPlayTime() {
        User user = Callbacks.newUser(context);
        JSONObject rate = call((HttpCallBack<JSONObject> cb) ->
                HttpHelper.getGameTimeHeartbeatRate(context, user.getUserId(), 12, cb)).getData();
        // The heartbeat rate for this user answers a span of 60.
        assertEquals(60, rate.optInt("span"));
        call((HttpCallBack<JSONObject> cb) -> HttpHelper.sendHeartbeatInfo(context, user.getUserId(), 60, cb));
        // Two reports of 60 answer a play_time of 120 on the second report, so the server adds up
        // the reports per user.
        ResponseResult<JSONObject> report = call(cb -> HttpHelper.sendHeartbeatInfo(context, user.getUserId(), 60, cb));
        assertEquals(1, report.getStatusCode());
        assertEquals(120, report.getData().optInt("play_time"));
    }

    @Test
    public void payLimitHoldsForACertifiedMinor() {
        User user = Callbacks.newUser(context);
        // The id embeds a birth date 12 years before today, which makes the certified user 12. An
        // order of 10000 then answers is_limit 1.
        String idCard = "110101" + LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
        assertEquals(1, call((HttpCallBack<String> cb) ->
                HttpHelper.certification(context, "张三", idCard, user, cb)).getStatusCode());
        ResponseResult<JSONObject> limit = call(cb -> HttpHelper.hasPayLimit(context, user, order("cp-limit", 10000), role(), cb));
        assertEquals(1, limit.getStatusCode());
        assertEquals(1, limit.getData().optInt("is_limit"));
    }

    @Test
    public void thirdSdkOrderAndPaidOrders() {
        User user = Callbacks.newUser(context);
        ResponseResult<JSONObject> third = call(cb ->
                HttpHelper.thirdSdkOrder(context, user, order("cp-third", 600), role(), Collections.singletonMap("k", "v"), cb));
        assertEquals(1, third.getStatusCode());
        assertFalse(third.getData().optString("velvonex_order_no").isEmpty());

        // With an empty wallet, this order stays unpaid and its data is kept. After the wallet
        // gets 1000, an order of 600 answers status 8.
        String unpaid = call((HttpCallBack<String> cb) -> HttpHelper.sdkOrder(context, user, role(), order("cp-unpaid", 600), cb)).getData();
        StubServer.setWallet(user.getUserId(), 1000);
        assertEquals(8, call((HttpCallBack<String> cb) -> HttpHelper.sdkOrder(context, user, role(), order("cp-wallet", 600), cb)).getStatusCode());
        // getPaidOrder returns only the paid ones among the ids given. The value the unpaid order
        // answered is left out, and only cp-wallet comes back.
        List<String> paid = call((HttpCallBack<List<String>> cb) ->
                HttpHelper.getPaidOrder(context, user, Arrays.asList(unpaid, "cp-wallet"), cb)).getData();
        assertEquals(Collections.singletonList("cp-wallet"), paid);

        // A token the server never issued makes thirdSdkOrder answer status 0 with a message, here
        // with null extra params.
        user.setAccessToken("stale");
        ResponseResult<JSONObject> refused = call(cb -> HttpHelper.thirdSdkOrder(context, user, order("cp-x", 600), role(), null, cb));
        assertEquals(0, refused.getStatusCode());
        assertFalse(refused.getMessage().isEmpty());
    }

    @Test
    public void unservedPathReachesOnFailOnce() throws InterruptedException {
        AtomicInteger fails = new AtomicInteger();
        AtomicInteger successes = new AtomicInteger();
        StringBuilder message = new StringBuilder();
        // Builds a request by hand, with an empty param map, to a path the server does not serve.
        // Both callbacks count, so the test can tell a failure from a success and can catch a
        // second report.
        new HttpRequest.HttpRequestBuilder()
                .addContext(context)
                .addUrl("https://sdk-server.example/noSuchPath")
                .addParams(new TreeMap<>())
                .execute(new CallBack() {
                    @Override
                    public void onSuccess(ResponseSuccess result) {
                        successes.incrementAndGet();
                    }

                    @Override
                    public void onFail(ResponseFailure result) {
                        fails.incrementAndGet();
                        message.append(result.getMessage());
                    }
                });
        until(() -> fails.get() > 0);
        // Give a second callback time to arrive, if one were coming.
        Thread.sleep(200);
        // until(() -> true) idles the main looper once more, so a callback posted during the sleep
        // runs before the counts are checked.
        until(() -> true);
        assertEquals(1, fails.get());
        assertEquals(0, successes.get());
        assertFalse(message.toString().isEmpty());
    }

    /**
     * Fills the Order fields that the pay calls send. cpOrderNo becomes the order id that
     * getPaidOrder reports back.
     */
    private static Order order(String cpOrderNo, int fen) {
        Order order = new Order();
        order.setOrderId(cpOrderNo);
        order.setMoney(fen);
        order.setProductId("p1");
        order.setProductName("钻石");
        order.setProductCount(60);
        order.setNotifyUrl("https://game-host.example/notify");
        return order;
    }

    /**
     * The same role goes with every order call here.
     */
    private static Role role() {
        Role role = new Role();
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setServerId("s1");
        role.setServerName("一区");
        return role;
    }
}
