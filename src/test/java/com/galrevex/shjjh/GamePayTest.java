/*
 * Drives one purchase from start to finish under Robolectric. A new account logs in, and the game
 * page sends a nativeZF order. The test finds the PayActivity intent among the activities started
 * and builds the pay screen from it. It then checks the product, coupon and price shown, makes the
 * first pay way's app package look installed, and presses buy. It waits for the success line in
 * the log, then checks and closes the preview dialog that follows. Every wait goes through until,
 * which idles the main looper so that posted network callbacks run.
 */
package com.galrevex.shjjh;

import static com.galrevex.shjjh.Game.logged;
import static com.galrevex.shjjh.Game.page;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.velvonex.base.utils.LimitFastCallUtil;
import com.velvonex.plugin.pay.ui.PayActivity;
import com.velvonex.sdk.mkt.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The pay job as the game page starts it (nativeZF): the pay screen, a wechat payment, and the
 * welfare preview after it.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    /**
     * Reads a view's text by id. The cast throws if the id names a view that is not a TextView,
     * and a missing id gives null from findViewById.
     */
    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void thePagesOrderIsPaidOnThePayScreenAndTheWelfarePreviewFollows() throws Exception {
        MainActivity activity = Game.start();
        Game.loginAndRespond(activity, Game.newAccount());
        // cpOrderId takes System.nanoTime so that each run sends its own order id. Price 60 is
        // what the pay screen shows as 54.00 once the discount applies, which is 60 less a tenth.
        page(activity, "nativeZF", new JSONObject().put("goodsCount", 60).put("goodsName", "元宝").put("price", 60)
                .put("cpOrderId", "cp" + System.nanoTime()).put("roleId", "r1").put("roleName", "云中君")
                .put("serverId", "s1").put("productId", "p60").put("productName", "60元宝")
                .put("callbackUrl", "https://game-host.example/notify").toString());
        // The activities started so far (the permission request first), up to the pay screen.
        AtomicReference<Intent> started = new AtomicReference<>();
        // getNextStartedActivity removes each intent it returns. The loop therefore drains the
        // earlier activities, and stops only once an intent names PayActivity. The condition is
        // checked again after each looper idle.
        until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(PayActivity.class.getName())) {
                started.set(next);
            }
            return started.get() != null;
        });
        // setup runs create, start and resume with the captured intent, so the pay screen works
        // from the same extras the game started it with.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.get()).setup().get();
        // Waits until the price text and the first pay way's background are both filled in,
        // because they appear only after the activity starts. Asserting before that would read
        // empty text.
        until(() -> text(pay, R.id.tv_real_price).length() > 0 && pay.findViewById(R.id.iv_pay_way1).getBackground() != null);
        assertEquals("60元宝", text(pay, R.id.tv_product_name));
        assertEquals("折扣", text(pay, R.id.tv_coupon_type));
        assertEquals("¥ 54.00", text(pay, R.id.tv_real_price));

        // wechat, the first pay way, is installed: its pay page opens and the game hears success.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(pay.getPackageManager()).installPackage(wechat);
        // Calls isFastCall once and then lets 2 s of looper time pass before the buy click. The
        // click therefore comes that long after the last recorded call.
        LimitFastCallUtil.isFastCall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pay.findViewById(R.id.btn_buy).performClick();
        until(() -> logged("MainActivity", "sdk返回支付成功"));
        // The pay page opens as a started activity whose data string is a URL on the SDK server's
        // pay path.
        assertTrue(shadowOf(pay).getNextStartedActivity().getDataString().startsWith("https://sdk-server.example/pay/wechat"));

        // The order took the coupon, which the preview no longer counts.
        until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_preview_content) != null);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(((TextView) preview.findViewById(R.id.tv_preview_content)).getText().toString().startsWith("您有1张可用优惠券"));
        // Closing through tv_close must dismiss the preview, and isShowing then reports false.
        preview.findViewById(R.id.tv_close).performClick();
        assertFalse(preview.isShowing());
    }
}
