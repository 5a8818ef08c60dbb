/*
 * Holds one level-two float menu entry; FloatMenuDao stores and reads back its id, user id, menu
 * id, name and red-dot flag, but not the parent menu id set here.
 */
package com.velvonex.plugin.login.bean;

/**
 * 浮标二级菜单项（账号、优惠券、红包、客服、FAQ 等），按用户保存在 FloatMenuDao
 */
public class LevelTwoFloatMenuItem {

    /**
     * Row id that FloatMenuDao reads back from the id column.
     */
    private long id;
    private long parentMenuPid;
    private String userId;
    private String menuId;
    private String menuName;
    private boolean showRedDot;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setParentMenuPid(long parentMenuPid) {
        this.parentMenuPid = parentMenuPid;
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
}
