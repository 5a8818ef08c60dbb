/*
 * Holds one level-one float menu entry. FloatMenuDao stores its id, user id, menu id, name and
 * red-dot flag. The icon resource and the level-two list are not among its columns.
 * FloatMenuManager reads the name and icon to draw the entry.
 */
package com.velvonex.plugin.login.bean;

import java.util.ArrayList;

/**
 * 浮标一级菜单项（个人、福利、客服），按用户保存在 FloatMenuDao
 */
public class LevelOneFloatMenuItem {

    /**
     * Row id from FloatMenuDao; updateLevelOneMenuItemRedDot finds the row by it.
     */
    private long id;
    private String userId;
    private String menuId;
    private String menuName;
    private boolean showRedDot;
    private int iconResId;
    /**
     * Starts as an empty list, so the getter returns a list, not null, until a setter passes null.
     */
    private ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public ArrayList<LevelTwoFloatMenuItem> getLevelTwoFloatMenuItems() {
        return levelTwoFloatMenuItems;
    }

    public void setLevelTwoFloatMenuItems(ArrayList<LevelTwoFloatMenuItem> levelTwoFloatMenuItems) {
        this.levelTwoFloatMenuItems = levelTwoFloatMenuItems;
    }
}
