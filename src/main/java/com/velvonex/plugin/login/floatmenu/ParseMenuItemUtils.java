/*
 * Turns a server menu description into the floating menu's level-one and level-two items for one
 * user, backed by a local table. parse drives the work: it resets the static flags and map, then
 * passes each array element to the three section parsers. Each parser builds a level-one item for
 * its section and level-two items for the entries it lists. Any item not yet stored is saved to
 * get an id. The parsers also record red-dot and red-packet flags and put their level-one item
 * into the shared map, from which parse picks the logo and builds its result. Because this state
 * is static, each parse call replaces what the previous one left.
 */
package com.velvonex.plugin.login.floatmenu;

import android.content.Context;

import com.velvonex.base.bean.User;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.base.utils.Log;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;
import com.velvonex.plugin.login.db.FloatMenuDao;
import com.velvonex.sdk.mkt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParseMenuItemUtils {

    /**
     * Menu id to display name, one map per level. BENEFITS is in both maps because it names the
     * level-one section and also a level-two entry inside it. An id missing from a map gives a
     * null name.
     */
    private static final Map<String, String> LEVEL_ONE_MENU_ITEM_MAP = new HashMap<>();
    private static final Map<String, String> LEVEL_TWO_MENU_ITEM_MAP = new HashMap<>();

    private static final String ACCOUNT = "account";
    private static final String COUPON = "coupon";
    static final String BENEFITS = "benefits";
    private static final String RED_PACKET = "red_packet";
    /**
     * 在线客服
     */
    static final String CUSTOMER_SERVICE = "customer_service";
    private static final String CUSTOMER_HELP = "customer_help";
    /**
     * 客服留言
     */
    private static final String CUSTOMER_CHAT = "customer_chat";
    private static final String FAQ = "faq";
    static final String PERSONAL = "personal";

    /**
     * Keys of the JSONObject returned by parse; package-visible so readers of that result can look
     * them up.
     */
    static final String MENU_ITEMS = "menu_items";
    /**
     * 浮标图标 logo id
     */
    static final String LOGO_RES_ID = "logo_res_id";
    static final String HAS_RED_PACKET = "has_red_packet";

    /**
     * Set by parseBenefits when a red_packet entry is listed; makes parse choose the red-packet
     * logo, and is returned under HAS_RED_PACKET.
     */
    private static boolean hasRedPacket;
    /**
     * Set when the personal or benefits level-one item shows a red dot; affects the logo only when
     * no red packet was found.
     */
    private static boolean hasLogoRedDot;
    /**
     * Section id to its level-one item, rebuilt by each parse call; a later array element with the
     * same section replaces the earlier entry.
     */
    private static Map<String, LevelOneFloatMenuItem> mLevelOneFloatMenuItems;

    static {
        LEVEL_ONE_MENU_ITEM_MAP.put(PERSONAL, "个人");
        LEVEL_TWO_MENU_ITEM_MAP.put(ACCOUNT, "账号");
        LEVEL_TWO_MENU_ITEM_MAP.put(COUPON, "优惠券");
        LEVEL_ONE_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(BENEFITS, "福利");
        LEVEL_TWO_MENU_ITEM_MAP.put(RED_PACKET, "红包");
        LEVEL_ONE_MENU_ITEM_MAP.put(CUSTOMER_SERVICE, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_HELP, "客服");
        LEVEL_TWO_MENU_ITEM_MAP.put(CUSTOMER_CHAT, "客服留言");
        LEVEL_TWO_MENU_ITEM_MAP.put(FAQ, "FAQ");
    }

    private ParseMenuItemUtils() {

    }

    /**
     * Default red dot for a level-one item seen for the first time: personal shows it while the
     * user is not certified, benefits always shows it, and any other id shows none. menuId must be
     * non-null because equals is called on it.
     */
    private static boolean getLevelOneItemRedDotStatus(String menuId, User user) {
        boolean showRedDot = false;
        if (menuId.equals(PERSONAL)) {
            //检验是否验证
            showRedDot = !user.isCertification();
        } else if (menuId.equals(BENEFITS)) {
            showRedDot = true;
        }
        return showRedDot;
    }

    /**
     * 解析一级菜单项
     *
     * @return LevelOneFloatMenuItem 一级菜单项
     */
    private static LevelOneFloatMenuItem parseLevelOneMenuItem(Context context, User user, String menuId) throws VelvonexException {
        LevelOneFloatMenuItem levelOneFloatMenuItem = new LevelOneFloatMenuItem();
        levelOneFloatMenuItem.setUserId(user.getUserId());
        levelOneFloatMenuItem.setMenuId(menuId);
        levelOneFloatMenuItem.setMenuName(LEVEL_ONE_MENU_ITEM_MAP.get(menuId));
        // A stored row keeps the red-dot state last saved for this user and menu id, so a dot
        // cleared earlier stays cleared across parses.
        LevelOneFloatMenuItem tempLevelOneFloatMenuItem =
                FloatMenuDao.getInstance(context).queryLevelOneMenuItem(menuId, user.getUserId());
        if (tempLevelOneFloatMenuItem != null) {
            levelOneFloatMenuItem.setId(tempLevelOneFloatMenuItem.getId());
            levelOneFloatMenuItem.setShowRedDot(tempLevelOneFloatMenuItem.isShowRedDot());
        } else {
            // Only a first-time item gets the default from getLevelOneItemRedDotStatus, and it is
            // saved with that value.
            levelOneFloatMenuItem.setShowRedDot(getLevelOneItemRedDotStatus(menuId,user));
            long id = FloatMenuDao.getInstance(context).saveLevelOneMenuItem(levelOneFloatMenuItem);
            // A -1 from the save means no row was written; throwing here stops the whole parse
            // instead of returning an item without an id.
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelOneMenuItem for %s error", menuId));
            }
            levelOneFloatMenuItem.setId(id);

        }
        return levelOneFloatMenuItem;
    }

    /**
     * Same lookup-or-save as parseLevelOneMenuItem, keyed by menu id and user, but a new level-two
     * item starts without a red dot. parentMenuPid is the id of the level-one item it belongs to.
     */
    private static LevelTwoFloatMenuItem parseLevelTwoMenuItem(Context context, User user, long parentMenuPid, String menuId) throws VelvonexException {
        LevelTwoFloatMenuItem levelTwoFloatMenuItem = new LevelTwoFloatMenuItem();
        levelTwoFloatMenuItem.setUserId(user.getUserId());
        levelTwoFloatMenuItem.setMenuId(menuId);
        levelTwoFloatMenuItem.setMenuName(LEVEL_TWO_MENU_ITEM_MAP.get(menuId));
        levelTwoFloatMenuItem.setShowRedDot(false);
        LevelTwoFloatMenuItem tempLevelTwoFloatMenuItem =
                FloatMenuDao.getInstance(context).queryLevelTwoMenuItem(menuId, user.getUserId());
        if (tempLevelTwoFloatMenuItem != null) {
            levelTwoFloatMenuItem.setId(tempLevelTwoFloatMenuItem.getId());
            levelTwoFloatMenuItem.setParentMenuPid(parentMenuPid);
            levelTwoFloatMenuItem.setShowRedDot(tempLevelTwoFloatMenuItem.isShowRedDot());
        } else {
            long id = FloatMenuDao.getInstance(context).saveLevelTwoMenuItem(levelTwoFloatMenuItem);
            if (id == -1) {
                throw new VelvonexException(String.format("saveLevelTwoMenuItem for %s error", menuId));
            }
            levelTwoFloatMenuItem.setParentMenuPid(parentMenuPid);
            levelTwoFloatMenuItem.setId(id);
        }
        return levelTwoFloatMenuItem;
    }

    private static void parsePersonal(Context context, User user, JSONObject jsonObjectMenu) throws VelvonexException {
        try {
            // A missing or non-array personal key throws JSONException, which is caught below, so
            // this section is skipped and parse carries on.
            JSONArray jsonArrayPersonal = jsonObjectMenu.getJSONArray(PERSONAL);
            //解析个人一级菜单项
            LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, PERSONAL);
            // Other sections keep their stored dot state, but the personal dot is recomputed from
            // certification on every parse and written back, so it clears as soon as the user is
            // certified.
            levelOneFloatMenuItem.setShowRedDot(!user.isCertification());
            FloatMenuDao.getInstance(context).updateLevelOneMenuItemRedDot(levelOneFloatMenuItem.getId(),
                    levelOneFloatMenuItem.isShowRedDot());
            if(levelOneFloatMenuItem.isShowRedDot()){
                hasLogoRedDot = true;
                levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_account_with_red_dot);
            }else{
                levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_account);
            }
            ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();
            // Entries are matched in array order and unknown strings are ignored; a repeated entry
            // adds the item again.
            for (int i = 0; i < jsonArrayPersonal.length(); i++) {
                if (ACCOUNT.equals(jsonArrayPersonal.getString(i))) {
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), ACCOUNT));
                }
                if (COUPON.equals(jsonArrayPersonal.getString(i))) {
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), COUPON));
                }
            }
            levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
            mLevelOneFloatMenuItems.put(PERSONAL, levelOneFloatMenuItem);
        } catch (JSONException e) {
            // Only a log line is written; flags set before the failure stay set, but the section
            // is not put into the map.
            Log.e("parsePersonal error");
        }
    }

    private static void parseBenefits(Context context, User user, JSONObject jsonObjectMenu) throws VelvonexException {
        try {
            JSONArray jsonArrayBenefits = jsonObjectMenu.getJSONArray(BENEFITS);
            //解析福利一级菜单项
            LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, BENEFITS);
            // The benefits dot comes from the stored row, or is true for a first-time item.
            if(levelOneFloatMenuItem.isShowRedDot()){
                hasLogoRedDot = true;
                levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_welfare_with_red_dot);
            }else{
                levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_welfare);
            }
            ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();
            for (int i = 0; i < jsonArrayBenefits.length(); i++) {
                if (RED_PACKET.equals(jsonArrayBenefits.getString(i))) {
                    // Listing red_packet is enough to switch parse to the red-packet logo,
                    // whatever the dot state.
                    hasRedPacket = true;
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), RED_PACKET));
                }
                if (BENEFITS.equals(jsonArrayBenefits.getString(i))) {
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), BENEFITS));
                }
            }
            levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
            mLevelOneFloatMenuItems.put(BENEFITS, levelOneFloatMenuItem);
        } catch (JSONException e) {
            Log.e("parseBenefits error");
        }
    }

    private static void parseCustomerService(Context context, User user, JSONObject jsonObjectMenu) throws VelvonexException {
        try {
            JSONArray jsonArrayCustomerService = jsonObjectMenu.getJSONArray(CUSTOMER_SERVICE);
            //解析客服一级菜单项
            LevelOneFloatMenuItem levelOneFloatMenuItem = parseLevelOneMenuItem(context, user, CUSTOMER_SERVICE);
            // Customer service has one fixed icon and never sets hasLogoRedDot.
            levelOneFloatMenuItem.setIconResId(R.drawable.jh_float_faq);
            ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();
            for (int i = 0; i < jsonArrayCustomerService.length(); i++) {
                if (CUSTOMER_HELP.equals(jsonArrayCustomerService.getString(i))) {
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), CUSTOMER_HELP));
                }
                if (FAQ.equals(jsonArrayCustomerService.getString(i))) {
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), FAQ));
                }
                if (CUSTOMER_CHAT.equals(jsonArrayCustomerService.getString(i))) {
                    levelTwoFloatMenuItems.add(parseLevelTwoMenuItem(context, user, levelOneFloatMenuItem.getId(), CUSTOMER_CHAT));
                }
            }
            levelOneFloatMenuItem.setLevelTwoFloatMenuItems(levelTwoFloatMenuItems);
            mLevelOneFloatMenuItems.put(CUSTOMER_SERVICE, levelOneFloatMenuItem);
        } catch (JSONException e) {
            Log.e("parseCustomerService error");
        }
    }

    /**
     * Returns LOGO_RES_ID, MENU_ITEMS (a map from menu id to level-one item) and HAS_RED_PACKET. A
     * section with bad JSON is only logged, but a failed database save throws VelvonexException. The
     * flags and map are reset first so a previous call cannot leak into this one.
     */
    static JSONObject parse(Context context, User user, JSONArray jsonArrayMenu) throws VelvonexException {
        hasRedPacket = false;
        hasLogoRedDot = false;
        mLevelOneFloatMenuItems = new HashMap<>();
        // Every element is offered to all three section parsers, and each parser reads only its
        // own key, so one element can hold one section or several.
        for (int i = 0; i < jsonArrayMenu.length(); i++) {
            parsePersonal(context, user, jsonArrayMenu.optJSONObject(i));
            parseBenefits(context, user, jsonArrayMenu.optJSONObject(i));
            parseCustomerService(context, user, jsonArrayMenu.optJSONObject(i));
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Logo priority is red packet, then red dot, then plain. Example: benefits lists
            // red_packet and personal has a dot, so both flags are true and the red-packet logo is
            // chosen.
            if (hasRedPacket) {
                jsonObject.put(LOGO_RES_ID, R.drawable.jh_float_logo_red_packet);
            } else if (hasLogoRedDot) {
                jsonObject.put(LOGO_RES_ID, R.drawable.jh_float_logo_with_red_dot);
            } else {
                jsonObject.put(LOGO_RES_ID, R.drawable.jh_float_logo);
            }

            jsonObject.put(MENU_ITEMS, mLevelOneFloatMenuItems);
            jsonObject.put(HAS_RED_PACKET, hasRedPacket);
        } catch (JSONException e) {
            // A failure is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return jsonObject;
    }

}
