/*
 * Draws the float menu for one login and removes it again on hide. show fetches the menu for
 * UserDao's latest login user, and ParseMenuItemUtils.parse turns the response into a map of
 * level-one entries plus a logo resource. The logo then goes on the activity's content view.
 * Tapping the logo toggles a row of entries in MENU_ORDER, and tapping an entry hides the bar and
 * lays a full-screen centre over the game until onClosed brings the bar back. Resume and activity
 * results reach only the open centre.
 */
package com.velvonex.plugin.login.floatmenu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvonex.base.bean.Role;
import com.velvonex.base.bean.User;
import com.velvonex.base.exception.VelvonexException;
import com.velvonex.base.network.HttpCallBack;
import com.velvonex.base.network.HttpHelper;
import com.velvonex.base.network.ResponseResult;
import com.velvonex.base.utils.Log;
import com.velvonex.core.parse.project.ProjectManager;
import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.db.UserDao;
import com.velvonex.plugin.login.floatmenu.ui.BaseContainerLayout;
import com.velvonex.plugin.login.floatmenu.ui.benefit.BenefitCenterContainer;
import com.velvonex.plugin.login.floatmenu.ui.customer.CustomerServiceContainer;
import com.velvonex.plugin.login.floatmenu.ui.personal.PersonalCenterContainer;
import com.velvonex.sdk.mkt.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * The float menu on the game's window: the logo, its level-one items, and the centre an item opens
 * over the game until it is closed.
 */
public class FloatMenuManager implements View.OnClickListener, OnItemMenuCloseListener {

    /**
     * Display order of the level-one entries; ids missing from the parsed map are skipped, and ids
     * not listed here are not shown.
     */
    private static final String[] MENU_ORDER = {ParseMenuItemUtils.PERSONAL,
            ParseMenuItemUtils.BENEFITS, ParseMenuItemUtils.CUSTOMER_SERVICE};

    private final Activity mActivity;
    /**
     * Set by hide and not cleared, so a fetch that finishes after hide adds nothing and each
     * instance serves one login.
     */
    private boolean mHidden;
    /**
     * The logo and, once it is tapped, the level-one items beside it.
     */
    private LinearLayout mFloatBar;
    private ImageView mLogo;
    private LinearLayout mMenu;
    /**
     * Set before showLogo runs, so every click handler that reads it finds it filled.
     */
    private Map<String, LevelOneFloatMenuItem> mMenuItems;
    /**
     * The centre over the game, null when none is open.
     */
    private BaseContainerLayout mOpenContainer;

    public FloatMenuManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The role the game reported last through uploadRoleInfo, or null.
     */
    public Role getRoleInfo() {
        return ProjectManager.getInstance().getProject().getRole();
    }

    /**
     * Fetches the menu of the logged-in user and shows the logo that parse picks.
     */
    public void show() {
        // Reads the user from UserDao rather than Project's mUser; after a login response they are
        // the same row.
        final User user = UserDao.getInstance(mActivity).getLatestLoginUser(0);
        HttpHelper.getFloatMenuItem(mActivity, user, new HttpCallBack<JSONArray>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onFinished(ResponseResult<JSONArray> responseResult) {
                // Any status other than 1, no data, or a hide that came first leaves the window
                // without a logo.
                if (responseResult.getStatusCode() != 1 || responseResult.getData() == null || mHidden) {
                    Log.e("FloatMenuManager: no float menu");
                    return;
                }
                try {
                    JSONObject menu = ParseMenuItemUtils.parse(mActivity, user, responseResult.getData());
                    // parse puts the map into the JSONObject, hence the unchecked cast; a missing
                    // logo id makes getInt throw, which is caught and leaves no logo.
                    mMenuItems = (Map<String, LevelOneFloatMenuItem>) menu.get(ParseMenuItemUtils.MENU_ITEMS);
                    showLogo(menu.getInt(ParseMenuItemUtils.LOGO_RES_ID));
                } catch (VelvonexException | JSONException e) {
                    Log.e("FloatMenuManager parse error: " + e.getMessage());
                }
            }
        });
    }

    private ViewGroup getContent() {
        return (ViewGroup) mActivity.findViewById(android.R.id.content);
    }

    private void showLogo(int logoResId) {
        mLogo = new ImageView(mActivity);
        mLogo.setId(R.id.jh_logo);
        mLogo.setImageResource(logoResId);
        mLogo.setOnClickListener(this);
        mMenu = new LinearLayout(mActivity);
        // ARGB colour with alpha 0xCC, so the dark row is partly see-through.
        mMenu.setBackgroundColor(Color.parseColor("#CC333333"));
        mMenu.setVisibility(View.GONE);
        mFloatBar = new LinearLayout(mActivity);
        mFloatBar.setGravity(Gravity.CENTER_VERTICAL);
        mFloatBar.addView(mLogo);
        mFloatBar.addView(mMenu);
        getContent().addView(mFloatBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    /**
     * Lists the level-one items with their current icons, which carry the red dots.
     */
    private void showMenu() {
        // Rebuilt on each open, so names and icons come from the map as it is now.
        mMenu.removeAllViews();
        for (String menuId : MENU_ORDER) {
            LevelOneFloatMenuItem item = mMenuItems.get(menuId);
            if (item != null) {
                TextView itemView = new TextView(mActivity);
                itemView.setText(item.getMenuName());
                itemView.setTextColor(Color.WHITE);
                itemView.setGravity(Gravity.CENTER);
                itemView.setPadding(20, 10, 20, 10);
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.getIconResId(), 0, 0);
                itemView.setTag(menuId);
                itemView.setOnClickListener(this);
                mMenu.addView(itemView);
            }
        }
        mMenu.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The logo is matched by identity; every other view with this listener is an entry whose
        // tag is its menu id.
        if (view == mLogo) {
            if (mMenu.getVisibility() == View.VISIBLE) {
                mMenu.setVisibility(View.GONE);
            } else {
                showMenu();
            }
        } else {
            openItem((String) view.getTag());
        }
    }

    private void openItem(String menuId) {
        LevelOneFloatMenuItem item = mMenuItems.get(menuId);
        // Only ids shown in the row arrive here, so item is not null; any id other than personal
        // and benefits opens customer service.
        if (ParseMenuItemUtils.PERSONAL.equals(menuId)) {
            mOpenContainer = new PersonalCenterContainer(mActivity, item, this, this);
        } else if (ParseMenuItemUtils.BENEFITS.equals(menuId)) {
            mOpenContainer = new BenefitCenterContainer(mActivity, item, this, this);
        } else {
            mOpenContainer = new CustomerServiceContainer(mActivity, item, this);
        }
        mOpenContainer.setBackgroundColor(Color.parseColor("#F2F2F2"));
        // The bar is hidden, not removed, so onClosed can show it again; the row stays hidden
        // until the next logo tap.
        mMenu.setVisibility(View.GONE);
        mFloatBar.setVisibility(View.GONE);
        // Added after the bar, the centre fills the content view on top of the game.
        getContent().addView(mOpenContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The centre has taken itself off the window; the logo comes back over the game.
     */
    @Override
    public void onClosed() {
        mOpenContainer = null;
        mFloatBar.setVisibility(View.VISIBLE);
    }

    /**
     * Takes the logo and any open centre off the window (logout).
     */
    public void hide() {
        // The flag comes first so a menu fetch still in flight is ignored.
        mHidden = true;
        if (mOpenContainer != null) {
            getContent().removeView(mOpenContainer);
            mOpenContainer = null;
        }
        // The bar is null when the fetch never succeeded, so there is nothing to remove.
        if (mFloatBar != null) {
            getContent().removeView(mFloatBar);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mOpenContainer != null) {
            mOpenContainer.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (mOpenContainer != null) {
            mOpenContainer.onResume();
        }
    }
}
