/*
 * Stores three kinds of per-user JSON snapshots in a SQLite file named crud.db, kept in a database
 * folder of the app's files area. Each table has one row per key: the current user code from
 * UserUtil with a caller-supplied version string appended. The data column holds the Gson JSON of
 * a DateBean, TodayBean or HistoryDayBean. The addOrUpdate methods replace the row for a key, the
 * get methods read it back and parse it, and deleteHistoryDay removes it; every method closes the
 * database before returning.
 */
package cn.dorvebex.cdm.dm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.android.bean.DateBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.google.gson.Gson;

import java.io.File;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context) {
        // The name is an absolute path, so SQLiteOpenHelper opens the file there rather than in
        // the default databases folder. Version 6 is compared with the stored version to decide
        // between onCreate and onUpgrade.
        super(context, getDatabasePath() + SEPARATOR + "crud.db", null, 6);
    }

    /**
     * 目录文件名
     */
    public static final String DIR_NAME_DATABASE = "database";

    public static final String SEPARATOR = File.separator;

    /**
     * @return 数据库缓存目录路径
     */
    public static File getDatabasePath() {
        File appCacheDir = null;
        try {
            // 外部存储器可用的判断
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                appCacheDir = AppApplication.app.getExternalFilesDir(DIR_NAME_DATABASE);
            }
        } catch (Exception ignored) {
        }
        if (appCacheDir == null) {
            String cachePath = AppApplication.app.getFilesDir().getPath();
            appCacheDir = new File(cachePath + File.separator + DIR_NAME_DATABASE);
            // 确保缓存目录存在
            if (!appCacheDir.exists()) {
                appCacheDir.mkdir();
            }
        }
        return appCacheDir;
    }

    /**
     * 初始化应用程序中的所有表。
     *
     * @param db SQLite 数据库对象
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three CREATE statements run in one transaction. If any fails, endTransaction in
        // finally rolls back without setTransactionSuccessful, so no partial schema remains, and
        // the rethrown RuntimeException propagates to the caller that opened the database.
        db.beginTransaction();
        try {
            // 创建表的 SQL 语句定义
            String[] createTableSql = {
                    "CREATE TABLE user_date (user_code_date TEXT PRIMARY KEY, data TEXT)",
                    "CREATE TABLE user_history_one_day (user_code_date TEXT PRIMARY KEY, data TEXT)",
                    "CREATE TABLE user_current_bg (user_code_date TEXT PRIMARY KEY, data TEXT)"
            };

            // 遍历 SQL 语句，逐一执行创建表的操作
            for (String sql : createTableSql) {
                db.execSQL(sql);  // 执行 SQL 语句
            }

            // 标记事务为成功状态，提交更改
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 捕获异常并记录错误日志
            Log.e("DBHelper", "Error creating tables: " + e.getMessage(), e);
            throw new RuntimeException("Failed to create database tables", e);
        } finally {
            // 无论成功或失败，都结束事务
            db.endTransaction();
        }
    }

    /**
     * 升级数据库架构：删除表,重新建表，不保留原数据。
     *
     * @param db         SQLite 数据库对象
     * @param oldVersion 当前版本号
     * @param newVersion 目标版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("Database", "onUpgrade");
        // 删除已有的三个表
        db.execSQL("DROP TABLE IF EXISTS user_date");
        db.execSQL("DROP TABLE IF EXISTS user_history_one_day");
        db.execSQL("DROP TABLE IF EXISTS user_current_bg");

        // 重新创建表
        onCreate(db);
    }

    /**
     * One Gson instance, shared by all methods, both serialises and parses the bean JSON.
     */
    public Gson gson = new Gson();

    /**
     * 插入/更新DateBean
     */
    public long addOrUpdateDateBean(DateBean dateBean, String version) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        String data = gson.toJson(dateBean);
        // The key is plain concatenation: user code u1 and version v2 give u1v2, and a null
        // version becomes the text null.
        contentValues.put("user_code_date", UserUtil.getUserCode() + version);
        contentValues.put("data", data);

        // CONFLICT_REPLACE removes an existing row with the same key and inserts the new one, so a
        // second call with the same key overwrites the JSON. The result is the new row id, or -1
        // on error.
        long rowId = db.insertWithOnConflict("user_date", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // Closing here means each call reopens the database through getWritableDatabase.
        db.close();
        return rowId;
    }

    /**
     * 插入/更新当前的bg
     */
    public long addOrUpdateCurrentBg(TodayBean bg, String version) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        String data = gson.toJson(bg);
        contentValues.put("user_code_date", UserUtil.getUserCode() + version);
        contentValues.put("data", data);

        // Same replace-by-key write as for user_date, into the table that getTodayBg reads.
        long rowId = db.insertWithOnConflict("user_current_bg", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        return rowId;
    }

    /**
     * 插入/更新one_day
     */
    public long addOrUpdateHistoryOneDay(HistoryDayBean historyDayBean, String version) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        String data = gson.toJson(historyDayBean);
        contentValues.put("user_code_date", UserUtil.getUserCode() + version);
        contentValues.put("data", data);

        // Written to the table that getHistoryDayBean reads and deleteHistoryDay clears.
        long rowId = db.insertWithOnConflict("user_history_one_day", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
        return rowId;
    }

    /**
     * 根据版本号查询
     */
    public DateBean getDateBean(String version) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user_date",
                new String[]{"data", "user_code_date"},
                "user_code_date=?",
                new String[]{UserUtil.getUserCode() + version},
                null, null, null);
        // moveToFirst is false when no row has this key, and the method then returns null. Because
        // the key is the primary key, at most one row matches.
        if (cursor != null && cursor.moveToFirst()) {
            // The data column is in the projection, so getColumnIndex finds it. The JSON is parsed
            // only after the cursor and database are closed, since getString has already returned
            // it as a String.
            String str = cursor.getString(cursor.getColumnIndex("data"));
            cursor.close();
            db.close();
            return gson.fromJson(str, DateBean.class);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return null;
        }
    }

    /**
     * 根据版本号查询 当前的bg
     */
    public TodayBean getTodayBg(String version) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user_current_bg",
                new String[]{"data", "user_code_date"},
                "user_code_date=?",
                new String[]{UserUtil.getUserCode() + version},
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String str = cursor.getString(cursor.getColumnIndex("data"));
            cursor.close();
            db.close();
            return gson.fromJson(str, TodayBean.class);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return null;
        }
    }

    /**
     * 根据版本号查询 history_day
     */
    public HistoryDayBean getHistoryDayBean(String version) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("user_history_one_day",
                new String[]{"data", "user_code_date"},
                "user_code_date=?",
                new String[]{UserUtil.getUserCode() + version},
                null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String str = cursor.getString(cursor.getColumnIndex("data"));
            cursor.close();
            db.close();
            return gson.fromJson(str, HistoryDayBean.class);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return null;
        }
    }

    /**
     * 根据版本号删除history_day
     */
    public int deleteHistoryDay(String version) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were deleted: 0 when no row has the key, and at most 1 because
        // user_code_date is the primary key.
        int count = db.delete("user_history_one_day",
                "user_code_date = ?",
                new String[]{UserUtil.getUserCode() + version});
        db.close();
        return count;
    }

}
