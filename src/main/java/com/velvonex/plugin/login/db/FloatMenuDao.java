/*
 * Keeps per-user menu entries and red-dot flags in a local SQLite database, with one table for
 * each menu level. The two tables share a five-column layout. The private query and values helpers
 * fix the column order that both read methods rely on when they fetch columns 0 to 4 by position.
 * Each read returns the first matching row or null, and each save inserts a new row.
 */
package com.velvonex.plugin.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.plugin.login.bean.LevelOneFloatMenuItem;
import com.velvonex.plugin.login.bean.LevelTwoFloatMenuItem;

/**
 * 浮标菜单项存储：每个用户的一级、二级菜单项及其红点状态。所有调用都是同步的。
 */
public class FloatMenuDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "velvonex_float_menu.db";
    private static final String LEVEL_ONE = "level_one_menu_item";
    private static final String LEVEL_TWO = "level_two_menu_item";
    /**
     * Rebuilt when asked with a context from another application, compared by reference.
     */
    private static FloatMenuDao sInstance;
    private final Context mAppContext;

    private FloatMenuDao(Context appContext) {
        // Schema version 1 with an empty onUpgrade; onCreate runs only when the database file is
        // first created.
        super(appContext, DB_NAME, null, 1);
        mAppContext = appContext;
    }

    /**
     * One instance per application.
     */
    public static synchronized FloatMenuDao getInstance(Context context) {
        if (sInstance == null || sInstance.mAppContext != context.getApplicationContext()) {
            sInstance = new FloatMenuDao(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique key covers user_id and menu_id, so saving the same entry twice adds a second
        // row, and the query methods read only the first row the cursor returns.
        db.execSQL("CREATE TABLE " + LEVEL_ONE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "menu_id TEXT, menu_name TEXT, show_red_dot INTEGER)");
        db.execSQL("CREATE TABLE " + LEVEL_TWO + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                + "menu_id TEXT, menu_name TEXT, show_red_dot INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return the stored item, or null when this user has none with that menu id
     */
    public LevelOneFloatMenuItem queryLevelOneMenuItem(String menuId, String userId) {
        Cursor cursor = query(LEVEL_ONE, menuId, userId);
        LevelOneFloatMenuItem item = null;
        if (cursor.moveToFirst()) {
            item = new LevelOneFloatMenuItem();
            item.setId(cursor.getLong(0));
            item.setUserId(cursor.getString(1));
            item.setMenuId(cursor.getString(2));
            item.setMenuName(cursor.getString(3));
            // Red dots are stored as 1 or 0; any other stored value reads as false.
            item.setShowRedDot(cursor.getInt(4) == 1);
        }
        // The cursor is closed on the found and the empty path alike.
        cursor.close();
        return item;
    }

    /**
     * @return the row id, -1 on failure
     */
    public long saveLevelOneMenuItem(LevelOneFloatMenuItem item) {
        // Only the four listed fields are written; the row id comes from AUTOINCREMENT.
        return getWritableDatabase().insert(LEVEL_ONE, null,
                values(item.getUserId(), item.getMenuId(), item.getMenuName(), item.isShowRedDot()));
    }

    public void updateLevelOneMenuItemRedDot(long id, boolean showRedDot) {
        ContentValues values = new ContentValues();
        values.put("show_red_dot", showRedDot ? 1 : 0);
        // Matches by row id only; an id with no row changes nothing.
        getWritableDatabase().update(LEVEL_ONE, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public LevelTwoFloatMenuItem queryLevelTwoMenuItem(String menuId, String userId) {
        Cursor cursor = query(LEVEL_TWO, menuId, userId);
        LevelTwoFloatMenuItem item = null;
        if (cursor.moveToFirst()) {
            item = new LevelTwoFloatMenuItem();
            item.setId(cursor.getLong(0));
            item.setUserId(cursor.getString(1));
            item.setMenuId(cursor.getString(2));
            item.setMenuName(cursor.getString(3));
            item.setShowRedDot(cursor.getInt(4) == 1);
        }
        cursor.close();
        return item;
    }

    public long saveLevelTwoMenuItem(LevelTwoFloatMenuItem item) {
        return getWritableDatabase().insert(LEVEL_TWO, null,
                values(item.getUserId(), item.getMenuId(), item.getMenuName(), item.isShowRedDot()));
    }

    private Cursor query(String table, String menuId, String userId) {
        // Column order here must stay in step with the positional reads in both query methods.
        return getReadableDatabase().query(table, new String[]{"id", "user_id", "menu_id", "menu_name", "show_red_dot"},
                "menu_id = ? AND user_id = ?", new String[]{menuId, userId}, null, null, null);
    }

    private static ContentValues values(String userId, String menuId, String menuName, boolean showRedDot) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("menu_id", menuId);
        values.put("menu_name", menuName);
        values.put("show_red_dot", showRedDot ? 1 : 0);
        return values;
    }
}
