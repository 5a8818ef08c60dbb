/*
 * Tests the float menu from the login response through a Player helper whose start, open, tap,
 * page and shows calls drive the screens. It also calls ParseMenuItemUtils and the centre
 * containers directly. Each logo and item icon is identified by the resource id that Robolectric
 * records for its drawable. Parsing is checked for the logo it picks, the red dots, and the item
 * ids that FloatMenuDao stores per user. tabs builds one centre from a menu JSON and reports the
 * tabs and the page shown, and the last test compares that report for each combination.
 */
package com.velvonex.plugin.login.floatmenu;

import static com.velvonex.base.network.Callbacks.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvonex.api.ChannelApi;
import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalView;
import com.velvonex.sdk.mkt.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The float menu from the login response: logo, items, centres, logout, role; the parse rules
 * and the tabs each menu gives.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    /**
     * Robolectric records the resource id a drawable was created from. That id is what the tests
     * compare against R.drawable values.
     */
    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void loginResponseShowsLogoWhoseItemsOpenTheirCentresUntilClosed() {
        Player player = Player.start();
        ImageView logo = player.view(R.id.jh_logo);
        // With red_packet in the menu, the logo uses the red-packet drawable.
        assertEquals(R.drawable.jh_float_logo_red_packet, resId(logo.getDrawable()));
        logo.performClick();
        // The expanded menu is the second child of the logo's parent. Its children come in the
        // same order as the icons array below.
        ViewGroup menu = (ViewGroup) ((ViewGroup) logo.getParent()).getChildAt(1);
        List<String> names = new ArrayList<>();
        int[] icons = {R.drawable.jh_float_account_with_red_dot, R.drawable.jh_float_welfare_with_red_dot,
                R.drawable.jh_float_faq};
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView item = (TextView) menu.getChildAt(i);
            names.add(item.getText().toString());
            // Index 1 of getCompoundDrawables is the top drawable, which is the icon above each
            // item's label.
            assertEquals(icons[i], resId(item.getCompoundDrawables()[1]));
        }
        assertEquals(List.of("个人", "福利", "客服"), names);
        // A second click on the logo collapses the menu.
        logo.performClick();
        assertFalse(menu.isShown());

        String[] items = {"个人", "福利", "客服"};
        Class<?>[] centres = {PersonalCenterContainer.class, BenefitCenterContainer.class,
                CustomerServiceContainer.class};
        // Each item opens its centre and hides the logo. jh_close removes the centre and brings
        // the logo back, which the next pass of the loop needs.
        for (int i = 0; i < items.length; i++) {
            player.open(items[i]);
            assertTrue(centres[i].isInstance(player.page(BaseContainerLayout.class)));
            assertFalse(logo.isShown());
            player.tap(R.id.jh_close);
            assertFalse(player.shows(BaseContainerLayout.class));
            assertTrue(logo.isShown());
        }
    }

    @Test
    public void logoutHidesTheLogoAndTheOpenCentre() {
        Player player = Player.start();
        player.open("个人");
        player.page(PersonalView.class);
        boolean[] loggedOut = {false};
        // logout answers through the callback. After that runs, the logo view is gone
        // (findViewById gives null) and no centre shows.
        ChannelApi.getInstance().logout(player.game, () -> loggedOut[0] = true);
        until(() -> loggedOut[0]);
        assertNull(player.view(R.id.jh_logo));
        assertFalse(player.shows(BaseContainerLayout.class));
    }

    @Test
    public void uploadedRoleIsTheOneTheRedPacketPageSends() {
        Player player = Player.start();
        Role role = new Role();
        role.setRoleId("r9");
        role.setRoleName("云中君");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleLevel(35);
        // The role uploaded here is the one the red packet page shows on its first role line.
        ChannelApi.getInstance().uploadRoleInfo(player.game, 2, role);
        player.open("福利");
        player.tap(R.id.jh_red_packet_item);
        until(() -> player.text(R.id.tv_role_info_one).equals("角色：云中君"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, LevelOneFloatMenuItem> items(JSONObject parsed) throws Exception {
        // parse stores the item map as a plain object under MENU_ITEMS, which is why the cast is
        // unchecked.
        return (Map<String, LevelOneFloatMenuItem>) parsed.get(ParseMenuItemUtils.MENU_ITEMS);
    }

    @Test
    public void parsePicksLogoAndRedDotsAndKeepsAClearedDotCleared() throws Exception {
        Activity context = Robolectric.buildActivity(Activity.class).setup().get();
        User user = new User();
        user.setUserId("parse-1");
        // The JSON uses unquoted names, which org.json's tokenizer accepts. all has each section
        // in its own object, while noRedPacket puts two sections in one object and leaves out
        // red_packet.
        JSONArray all = new JSONArray("[{personal:[account,coupon]},{benefits:[red_packet,benefits]},"
                + "{customer_service:[customer_help,faq,customer_chat]}]");
        JSONArray noRedPacket = new JSONArray("[{personal:[account],benefits:[benefits]}]");

        // With red_packet present, the personal and benefits icons carry red dots and
        // customer_service has none. customer_chat stays third in its level-two list, in the order
        // the JSON gives.
        JSONObject parsed = ParseMenuItemUtils.parse(context, user, all);
        assertEquals(R.drawable.jh_float_logo_red_packet, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        assertTrue(parsed.getBoolean(ParseMenuItemUtils.HAS_RED_PACKET));
        Map<String, LevelOneFloatMenuItem> items = items(parsed);
        assertEquals(R.drawable.jh_float_account_with_red_dot, items.get("personal").getIconResId());
        assertEquals(R.drawable.jh_float_welfare_with_red_dot, items.get("benefits").getIconResId());
        assertFalse(items.get("customer_service").isShowRedDot());
        assertEquals("customer_chat", items.get("customer_service").getLevelTwoFloatMenuItems().get(2).getMenuId());

        // Without red_packet, the logo falls back to the red-dot logo.
        parsed = ParseMenuItemUtils.parse(context, user, noRedPacket);
        assertEquals(R.drawable.jh_float_logo_with_red_dot, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        assertFalse(parsed.getBoolean(ParseMenuItemUtils.HAS_RED_PACKET));

        // The player cleared the benefits dot and got certified: both dots go, the logo is plain.
        FloatMenuDao.getInstance(context).updateLevelOneMenuItemRedDot(items.get("benefits").getId(), false);
        user.setCertification(true);
        parsed = ParseMenuItemUtils.parse(context, user, noRedPacket);
        // The same menu gave the red-dot logo above. The logo goes plain only after neither
        // section shows a dot.
        assertEquals(R.drawable.jh_float_logo, parsed.getInt(ParseMenuItemUtils.LOGO_RES_ID));
        assertEquals(R.drawable.jh_float_welfare, items(parsed).get("benefits").getIconResId());
        assertEquals(R.drawable.jh_float_account, items(parsed).get("personal").getIconResId());
        // The ids stay the stored ones; another user starts with its own dots.
        assertEquals(items.get("benefits").getId(), items(parsed).get("benefits").getId());
        User other = new User();
        other.setUserId("parse-2");
        other.setCertification(true);
        // A user id with no stored state gets its benefits dot back even though it is certified.
        // The cleared dot belongs to parse-1 alone.
        assertTrue(items(ParseMenuItemUtils.parse(context, other, noRedPacket)).get("benefits").isShowRedDot());
    }

    /**
     * Opens a centre for a menu section with these level-two items; answers the tabs shown, the
     * selected one first, and the page shown.
     */
    private static String tabs(Activity activity, String section, String children, int... tabIds) throws Exception {
        // Every call uses the same user id, so stored item ids and dots carry from one call to the
        // next.
        User user = new User();
        user.setUserId("tabs");
        LevelOneFloatMenuItem item = items(ParseMenuItemUtils.parse(activity, user,
                new JSONArray("[{" + section + ":[" + children + "]}]"))).get(section);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view is cleared so that the new container is its only child, which
        // getChildAt(0) relies on below.
        content.removeAllViews();
        // personal gets a PersonalCenterContainer and every other section a
        // CustomerServiceContainer. The callbacks passed in do nothing.
        content.addView(section.equals("personal") ? new PersonalCenterContainer(activity, item, null, () -> { })
                : new CustomerServiceContainer(activity, item, () -> { }));
        Player.idle();
        StringBuilder shown = new StringBuilder();
        for (int id : tabIds) {
            View tab = activity.findViewById(id);
            if (tab.isShown()) {
                // Clickable tabs are appended, while a tab that is not clickable goes to the front
                // as the selected one. For example, "coupon,account" gives "账号 优惠券", with account
                // first.
                shown.insert(tab.isClickable() ? shown.length() : 0, ((TextView) tab).getText() + " ");
            }
        }
        ViewGroup container = (ViewGroup) content.getChildAt(0);
        // The page shown is taken to be the container's last child, named by its simple class name
        // after the bar.
        return shown.toString().trim() + " | " + container.getChildAt(container.getChildCount() - 1)
                .getClass().getSimpleName();
    }

    @Test
    public void eachMenuCombinationGivesItsTabs() throws Exception {
        Player.login();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] personal = {R.id.jh_account_item, R.id.jh_coupon_item};
        // One child gives one tab and its page. With more than one, the page is customer_help when
        // present, then customer_chat, then account, whatever the order in the JSON.
        assertEquals("账号 | PersonalView", tabs(activity, "personal", "account", personal));
        assertEquals("优惠券 | CouponContainer", tabs(activity, "personal", "coupon", personal));
        assertEquals("账号 优惠券 | PersonalView", tabs(activity, "personal", "coupon,account", personal));
        // The tab ids are read in this order, which sets the order of the unselected tabs in the
        // string.
        int[] customer = {R.id.jh_customer_help_item, R.id.jh_feedback_item, R.id.jh_faq_item};
        assertEquals("客服 | CustomerHelpView", tabs(activity, "customer_service", "customer_help", customer));
        assertEquals("客服留言 | CustomChatView", tabs(activity, "customer_service", "customer_chat", customer));
        assertEquals("FAQ | FAQView", tabs(activity, "customer_service", "faq", customer));
        assertEquals("客服 FAQ | CustomerHelpView", tabs(activity, "customer_service", "faq,customer_help", customer));
        assertEquals("客服留言 FAQ | CustomChatView", tabs(activity, "customer_service", "faq,customer_chat", customer));
        assertEquals("客服 客服留言 | CustomerHelpView",
                tabs(activity, "customer_service", "customer_chat,customer_help", customer));
        assertEquals("客服 客服留言 FAQ | CustomerHelpView",
                tabs(activity, "customer_service", "faq,customer_chat,customer_help", customer));
    }
}
