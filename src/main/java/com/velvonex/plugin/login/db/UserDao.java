package com.velvonex.plugin.login.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.base.bean.User;

/**
 * The users that logged in on this device, newest login last (SQLite). One instance per
 * application.
 */
public class UserDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "velvonex_user.db";
    private static final String TABLE = "user";
    private static UserDao mUserDao;
    private final Context mContext;

    public static synchronized UserDao getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (mUserDao == null || mUserDao.mContext != appContext) {
            mUserDao = new UserDao(appContext);
        }
        return mUserDao;
    }

    private UserDao(Context context) {
        super(context, DB_NAME, null, 1);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT UNIQUE, "
                + "user_name TEXT, access_token TEXT, phone TEXT, certification INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves a user that has just logged in as the latest login, replacing its earlier row.
     *
     * @return the row id, or -1 on failure
     */
    public long saveLoginUser(User user) {
        return getWritableDatabase().insertWithOnConflict(TABLE, null, toValues(user),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Updates a stored user's name, token, bound phone and certification; its login order stays.
     */
    public void updateUser(User user) {
        getWritableDatabase().update(TABLE, toValues(user), "user_id = ?", new String[]{user.getUserId()});
    }

    /**
     * @param index 0 for the latest login, 1 for the one before, ...
     * @return the user, or null when there is none
     */
    public User getLatestLoginUser(int index) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "_id DESC",
                index + ",1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setUserId(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
            user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("user_name")));
            user.setAccessToken(cursor.getString(cursor.getColumnIndexOrThrow("access_token")));
            user.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
            user.setCertification(cursor.getInt(cursor.getColumnIndexOrThrow("certification")) == 1);
            return user;
        } finally {
            cursor.close();
        }
    }

    private static ContentValues toValues(User user) {
        ContentValues values = new ContentValues();
        values.put("user_id", user.getUserId());
        values.put("user_name", user.getUserName());
        values.put("access_token", user.getAccessToken());
        values.put("phone", user.getBindPhone());
        values.put("certification", user.isCertification() ? 1 : 0);
        return values;
    }
}
