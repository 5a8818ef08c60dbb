/*
 * Tests the customer service entry of the float menu end to end against the stub server, each test
 * starting from Player.start with the logo up. The help test reads the server's contact list and
 * checks the tap on a contact with and without the needed package installed. It then swaps the
 * server's contact list for one entry and for none, and restores the list in finally. The chat
 * test drives the web page's file chooser through the game activity's result and resume callbacks,
 * then marks the customer service endpoint down. The FAQ test builds a row of the list adapter and
 * reads it.
 */
package com.velvonex.plugin.login.floatmenu.ui;

import static com.velvonex.base.network.Callbacks.until;
import static com.velvonex.plugin.login.floatmenu.Player.toasted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvonex.api.ChannelApi;
import com.velvonex.plugin.login.floatmenu.Player;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomChatView;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomerHelpView;
import com.velvonex.plugin.login.floatmenu.ui.customer.FAQView;
import com.velvonex.sdk.mkt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The customer service centre from the logo: help contacts, the chat page with its image chooser,
 * and the FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void helpShowsQqContactsOrTheOfficialAccount() {
        Player player = Player.start();
        player.open("客服");
        player.page(CustomerHelpView.class);
        // The page appears before its contacts do; the contact row is waited for rather than
        // asserted at once.
        until(() -> player.view(R.id.rl_qq_layout).isShown());
        assertEquals("800012345", player.text(R.id.tv_customer_account));
        // Without the package installed, the tap only shows a toast.
        player.tap(R.id.tv_customer_account);
        toasted("未检测到QQ，请先安装QQ哦");
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package in the shadow package manager makes the same tap start an
        // activity with a chat URI for that account.
        shadowOf(player.game.getPackageManager()).installPackage(qq);
        player.tap(R.id.tv_customer_account);
        assertTrue(shadowOf(player.game).getNextStartedActivity().getDataString()
                .startsWith("mqqwpa://im/chat?chat_type=crm&uin=800012345"));
        player.tap(R.id.jh_close);

        // The value returned is taken as the contact list being replaced, so the current contacts
        // are kept here and put back in finally for the tests that follow.
        List<?> contacts = (List<?>) StubServer.setCustomerService("contact_info", new ArrayList<>());
        try {
            // One contact fills the first line only.
            StubServer.setCustomerService("contact_info", contacts.subList(0, 1));
            player.open("客服");
            until(() -> player.view(R.id.rl_qq_layout).isShown());
            assertEquals("800012345", player.text(R.id.tv_customer_account));
            assertEquals("", player.text(R.id.tv_customer_account1));
            player.tap(R.id.jh_close);

            // With no contacts the contact row is hidden and the official account row takes its
            // place; tapping the account name copies it to the clipboard.
            StubServer.setCustomerService("contact_info", new ArrayList<>());
            player.open("客服");
            until(() -> player.view(R.id.rl_gongzhonghao_layout).isShown());
            assertFalse(player.view(R.id.rl_qq_layout).isShown());
            player.tap(R.id.tv_gongzhonghao_name);
            toasted("复制成功");
            ClipboardManager clipboard = (ClipboardManager) player.game.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("velvonex_game", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        } finally {
            StubServer.setCustomerService("contact_info", contacts);
        }
    }

    @Test
    public void chatPageHandsTheChosenImageBackAndShowsErrorWhenDown() {
        Player player = Player.start();
        player.open("客服");
        player.tap(R.id.jh_feedback_item);
        WebView web = player.page(CustomChatView.class).findViewById(R.id.wv_custom_chat);
        // The page loads its URL asynchronously, so the test waits until the shadow WebView
        // records that URL.
        until(() -> "https://sdk-server.example/chat.html".equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(web.isShown());

        // The page asks for an image: the chooser's result comes back through the game activity.
        List<Uri[]> answers = new ArrayList<>();
        // Every answer, null included, is appended, so answers.size() counts how many times the
        // chooser was answered.
        ValueCallback<Uri[]> callback = answers::add;
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // The chooser is started for a result from the game activity, which is why the result is
        // fed back in through ChannelApi.
        ShadowActivity.IntentForResult chooser = shadowOf(player.game).getNextStartedActivityForResult();
        assertEquals(CustomChatView.REQUEST_SELECT_FILE, chooser.requestCode);
        ChannelApi.getInstance().onActivityResult(player.game, chooser.requestCode, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/images/7")));
        // onResume follows onActivityResult, as it does on a real return, and the answer is
        // expected to be in place once resume has run.
        ChannelApi.getInstance().onResume(player.game);
        assertArrayEquals(new Uri[]{Uri.parse("content://media/images/7")}, answers.get(0));
        // Cancelled: back in the game without a result, the pending chooser is answered null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);
        // No onActivityResult precedes this resume, which is what makes this a cancel.
        ChannelApi.getInstance().onResume(player.game);
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
        player.tap(R.id.jh_close);

        // While the endpoint is down, the chat page shows its network error view in place of the
        // WebView. The endpoint is brought back up in finally so later tests see the server
        // working.
        StubServer.setDown("/getCustomerService", true);
        try {
            player.open("客服");
            player.tap(R.id.jh_feedback_item);
            until(() -> player.view(R.id.ll_network_error).isShown());
            assertFalse(player.view(R.id.wv_custom_chat).isShown());
        } finally {
            StubServer.setDown("/getCustomerService", false);
        }
    }

    @Test
    public void faqListsTheQuestionsAndAnswers() {
        Player player = Player.start();
        player.open("客服");
        player.tap(R.id.jh_faq_item);
        ListView list = player.page(FAQView.class).findViewById(R.id.jh_faq_list_view);
        until(() -> list.getAdapter() != null);
        // The stub server is expected to serve two FAQ entries; row 1 is then built directly with
        // no convertView.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("充值未到账怎么办？", ((TextView) row.findViewById(R.id.jh_faq_title)).getText().toString());
        assertEquals("请稍等几分钟，仍未到账请联系客服。", ((TextView) row.findViewById(R.id.jh_faq_content)).getText().toString());
    }
}
