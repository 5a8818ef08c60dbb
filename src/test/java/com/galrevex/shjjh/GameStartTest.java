/*
 * Checks MainActivity's start-up and lifecycle against StubServer, whose params and reachable
 * paths each test sets. The tests cover four things: the game URL and the frame that holds the
 * engine's root layout; the built-in URL and the exit prompt when paths are down; the pause and
 * resume calls plus a page log line; and the back press with its exit dialog. The @After method
 * puts the server's static settings back to their defaults. Without it, a test's changes would
 * carry into the next test.
 */
package com.galrevex.shjjh;

import static com.galrevex.shjjh.Game.engine;
import static com.galrevex.shjjh.Game.logged;
import static com.galrevex.shjjh.Game.page;
import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.velvonex.base.utils.SharedPreferencesHelper;
import com.velvonex.sdk.mkt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * The app's start, its lifecycle, the page's log and the exit, through MainActivity as the game
 * page drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @After
    public void resetServer() {
        // Resets all three settings that any test here changes. A failed assertion therefore
        // cannot leave a path down, or the coupon switch on, for a later test.
        StubServer.setParam("cp_coupon", 0);
        StubServer.setDown("/nativeUrl.php", false);
        StubServer.setDown("/getVelvonexParams", false);
    }

    @Test
    public void startInitialisesTheSdkAndRunsTheGameFromTheStandInUrl() {
        StubServer.start();
        // Set before start, so the params the app reads at start carry cp_coupon 1. The
        // CP_COUPON_SWITCH assertion below depends on that value.
        StubServer.setParam("cp_coupon", 1);
        MainActivity activity = Game.start();

        assertEquals("https://game-host.example/h5/stub/index.html?bundleid=com.galrevex.jhgz", engine(activity).getUrl());
        FrameLayout frame = activity.findViewById(R.id.game_frame);
        // The engine's root layout must be the frame's first child, which shows it was added into
        // game_frame.
        assertEquals(engine(activity).getRootFrameLayout(), frame.getChildAt(0));
        // The params' cp_coupon switch is where the pay plugin reads it.
        assertTrue(SharedPreferencesHelper.getBoolean(activity, "CP_COUPON_SWITCH"));
        // The analytics plugin was made from the manifest and started with the application.
        assertTrue(logged("VelvonexSDK", "Toutiao log:init aid=164321, channel=velvonex"));
    }

    @Test
    public void withoutTheUrlServerTheBuiltInUrlRunsAndAFailedInitOffersToExit() {
        StubServer.start();
        // With /nativeUrl.php down, the engine loads the built-in URL asserted next instead of one
        // from the server.
        StubServer.setDown("/nativeUrl.php", true);
        MainActivity activity = Game.start();
        assertEquals("https://game-host.example/h5/game_shj/index_nav.html?yyplat=velvonex&appFlag=1&version_code=5.0",
                engine(activity).getUrl());

        StubServer.setDown("/getVelvonexParams", true);
        // A second activity is built with the params path also down. It never loads a URL, so
        // getUrl stays null, and it shows the alert with the exit question instead.
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failed request's callback is posted to the main thread, so the looper is idled until
        // an alert exists.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("初始化失败，是否退出游戏?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertNull(engine(failed).getUrl());
    }

    @Test
    public void resumeAndPauseReachThePluginsAndThePageLogIsWritten() {
        StubServer.start();
        // setup runs create, start and resume. At this point the plugin has logged onResume but
        // not onPause.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logged("VelvonexSDK", "Toutiao log:onResume"));
        assertFalse(logged("VelvonexSDK", "Toutiao log:onPause"));
        controller.pause();
        assertTrue(logged("VelvonexSDK", "Toutiao log:onPause"));

        controller.resume();
        // The page's appLog call writes its argument under the appLog tag, where logged finds it.
        page(controller.get(), "appLog", "level 3 reached");
        assertTrue(logged("appLog", "level 3 reached"));
    }

    @Test
    public void backAsksWhetherToExitSinceTheSdkHasNoExitScreen() {
        MainActivity activity = Game.start();
        activity.onBackPressed();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏?", shadowOf(dialog).getMessage());
        // The positive button dismisses the dialog. After the looper idles, the test expects the
        // activity not to be finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
