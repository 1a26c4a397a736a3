/*
 * Defines the SQLite schema for the history and transmitter tables and moves version-1 databases
 * to version 2. The version passed to the constructor is ignored and 2 is always used, so onCreate
 * builds tables that already have the version-2 columns, while onUpgrade adds those columns to a
 * database created at version 1.
 */
package com.zenlator.cgmlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.zenlator.cgmlib.LogUtils;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Whatever version is passed, the helper opens the database at version 2.
     */
    public DBHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, 2);
    }

    /**
     * Runs only when the database does not exist yet, and already includes sensorId, other and
     * userId, so a new install needs no upgrade step.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //创建表
        db.execSQL("create table CgmsHistoryEntity(id integer primary key autoincrement," +
                "deviceTime varchar(20)," +
                "deviceTimeL varchar(20)," +
                "eventIndex integer," +
                "dataStatus integer," +
                "sensorIndex integer," +
                "eventType integer," +
                "eventValue varchar(20)," +
                "deviceSn varchar(20),"
                + "sensorId varchar(200),"
                + "other varchar(200),"
                + "data varchar(200)"
                +
                ")");
        db.execSQL("create table TransmitterEntity(id integer primary key autoincrement," +
                "token varchar(100)," +
                "deviceMac varchar(20)," +
                "deviceSn varchar(200)," +
                "userId varchar(200)," +
                "other varchar(200)," +
                "expirationTime integer," +
                "sensorFirstTime integer," +
                "isSensorInsertError integer," +
                "sensorIndex integer," +
                "eventIndex integer," +
                "fullEventIndex integer," +
                "fullSensorIndex integer)");

    }

    /**
     * Only the step from 1 to 2 is handled; because the helper is fixed at version 2, newVersion
     * here is always 2, and any other oldVersion leaves the schema as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase objectdb, int oldVersion, int newVersion) {
        //升级表
        if (oldVersion == 1 && newVersion == 2) {
            addUpgradeToVersion2(objectdb);
        }
    }

    private void addUpgradeToVersion2(SQLiteDatabase objectdb) {
        LogUtils.debug("升级到第二个版本");
        // ADD COLUMN leaves existing rows with NULL in the new column; plain varchar has the same
        // text affinity in SQLite as the sized varchar that onCreate uses.
        objectdb.execSQL("ALTER TABLE  CgmsHistoryEntity ADD COLUMN  sensorId  varchar");
        objectdb.execSQL("ALTER TABLE  CgmsHistoryEntity ADD COLUMN  other  varchar");
        objectdb.execSQL("ALTER TABLE TransmitterEntity ADD COLUMN userId varchar");
        objectdb.execSQL("ALTER TABLE TransmitterEntity ADD COLUMN other varchar");
    }
}
