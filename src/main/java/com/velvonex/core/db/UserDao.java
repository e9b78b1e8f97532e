/*
 * Stores local accounts in one SQLite table keyed by account name, with password, token and a
 * millisecond time of last save. Saving an existing account replaces its row, so the most recent
 * save sorts first in findAllByTimeOrder. The table also holds the "cur" row described in the
 * class comment, and the account list filters it out. One helper is shared per process and is
 * built on the application context.
 */
package com.velvonex.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velvonex.core.common.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地账号库。"cur" 行的 password 列保存当前账号名
 */
public class UserDao extends SQLiteOpenHelper {

    private static final String DB_NAME = "union_user.db";
    private static final String TABLE = "user";
    private static final String CUR = "cur";

    private static UserDao sInstance;

    private UserDao(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /**
     * Holds the application context, not the caller's activity, because the instance lives for the
     * whole process; the method is synchronized so only one helper is created.
     */
    public static synchronized UserDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDao(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // account is the primary key, so each name has one row, and that is what makes
        // CONFLICT_REPLACE overwrite on save.
        db.execSQL("CREATE TABLE user (account TEXT PRIMARY KEY, password TEXT, token TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 新增或覆盖一个账号，并记为最近使用
     */
    public void save(String account, String password, String token) {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("token", token);
        values.put("time", System.currentTimeMillis());
        // Replacing refreshes time, so re-saving an account moves it to the front of
        // findAllByTimeOrder.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public String findPassword(String account) {
        return findColumn(account, "password");
    }

    public String findToken(String account) {
        return findColumn(account, "token");
    }

    /**
     * Returns the column from the first matching row, or null when the account is not stored.
     * String.valueOf turns a null account into the text "null".
     */
    private String findColumn(String account, String column) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{column}, "account = ?",
                new String[]{String.valueOf(account)}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * 按使用时间倒序，不含 "cur" 行
     */
    public List<UserInfo> findAllByTimeOrder() {
        List<UserInfo> userInfos = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"account", "password", "token"},
                "account != ?", new String[]{CUR}, null, null, "time DESC, rowid DESC")) {
            while (cursor.moveToNext()) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(cursor.getString(0));
                userInfo.setPassword(cursor.getString(1));
                userInfo.setAutoToken(cursor.getString(2));
                userInfos.add(userInfo);
            }
        }
        return userInfos;
    }

    /**
     * Changes only the password; time stays the same, so the account keeps its place in the list.
     */
    public void update(String account, String password) {
        ContentValues values = new ContentValues();
        values.put("password", password);
        getWritableDatabase().update(TABLE, values, "account = ?", new String[]{account});
    }

    public void delete(String account) {
        getWritableDatabase().delete(TABLE, "account = ?", new String[]{account});
    }
}
