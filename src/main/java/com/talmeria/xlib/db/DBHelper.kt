package com.talmeria.xlib.db

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.talmeria.xlib.util.LogUtil

class DBHelper(
    context: Context,
    name: String?,
    factory: SQLiteDatabase.CursorFactory?,
    version: Int
) : SQLiteOpenHelper(context, name, factory, version) {

    private fun isColumnExists(db: SQLiteDatabase, tableName: String, columnName: String): Boolean {
        var existsColumn = false
        var cursor: Cursor? = null
        try {
            cursor = db.rawQuery("PRAGMA table_info($tableName)", null)
            if (cursor == null) {
                return false
            }

            while (cursor.moveToNext()) {
                val n = cursor.getString(cursor.getColumnIndexOrThrow("name"))
                if (columnName == n) {
                    existsColumn = true
                    break
                }
            }
        } finally {
            // Runs even when getColumnIndexOrThrow throws, so the cursor is closed on every path.
            cursor?.close()
        }

        return existsColumn
    }

    override fun onCreate(db: SQLiteDatabase) {
        // IF NOT EXISTS leaves tables that already exist untouched. With ON CONFLICT REPLACE,
        // inserting a second row with the same frontRecordId deletes the old row first, so the new
        // row gets a fresh idx.
        db.execSQL("create table IF NOT EXISTS CGMHistoryEntity(idx integer primary key autoincrement,autoIncrementColumn INTEGER,briefUploadState INTEGER,rawUploadState INTEGER,uploadState INTEGER,eventWarning INTEGER,cgmRecordId TEXT,deviceSn TEXT,quality TEXT,sensorId TEXT,appTime TEXT,deviceTimeStamp TEXT,appCreateTime TEXT,timeZone TEXT,dstOffset TEXT,glucose INTEGER,smooth REAL,smoothState INTEGER,deviceStatus INTEGER,glucoseIsValid INTEGER,rawIsValid INTEGER,timeOffset INTEGER,status INTEGER,rawOne TEXT,rawTwo TEXT,rawVc TEXT,frontRecordId TEXT UNIQUE ON CONFLICT REPLACE,data TEXT,other TEXT)")
        // Keeps one row per deviceSn, and a later insert for the same serial replaces the earlier
        // row.
        db.execSQL("create table IF NOT EXISTS TransmitterEntity(idx integer primary key autoincrement,uploadState INTEGER,deviceKey TEXT,deviceMac TEXT,sensorId TEXT,deviceSn TEXT UNIQUE ON CONFLICT REPLACE,userId TEXT,version TEXT,deviceName TEXT,other TEXT,deviceModel INTEGER,sensorLifeTime INTEGER,sensorStartTime TEXT,timezone TEXT,briefIndex INTEGER,rawIndex INTEGER,needReplace INTEGER,needReplaceTimeOffset INTEGER,smoothVersion TEXT,calIndex INTEGER)")
        db.execSQL("create table IF NOT EXISTS CalibrateEntity(idx integer primary key autoincrement,calibrationId TEXT UNIQUE ON CONFLICT REPLACE,deviceSn TEXT,sensorId TEXT,referenceGlucose INTEGER,cf REAL,offset REAL,isValid INTEGER,calIndex INTEGER,timeOffset INTEGER,appTime TEXT,timeZone TEXT,dstOffset INTEGER,uploadState INTEGER,deviceTimeStamp INTEGER,data TEXT,other TEXT)")
        db.execSQL("create table IF NOT EXISTS OtaResourceEntity(idx integer primary key autoincrement,settingTypeVersionKey TEXT UNIQUE ON CONFLICT REPLACE,settingVersion TEXT,localFilePath TEXT,settingContent TEXT,sha256 TEXT,ossFileUrl TEXT,settingType TEXT,version TEXT,fileType INTEGER,aidexVersion TEXT,resourceVersion TEXT)")
        db.execSQL("create table IF NOT EXISTS BgEntity(idx integer primary key autoincrement,bloodGlucoseId TEXT UNIQUE ON CONFLICT REPLACE,deviceSn TEXT,sensorId TEXT,testTag TEXT,bloodGlucoseMg INTEGER,appTime TEXT,timeZone TEXT,dstOffset INTEGER,uploadState INTEGER,timestamp INTEGER,data TEXT,other TEXT)")
        LogUtil.eAiDEX("db onCreate finish")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtil.eAiDEX("db onUpgrade")
        try {
            // Both version numbers are ignored. Each column is added only if it is absent, so
            // running this again, or after any version jump, adds nothing twice. The create
            // statements already include all three columns.
            if (!isColumnExists(db, "CGMHistoryEntity", "appCreateTime")) {
                LogUtil.eAiDEX("ALTER TABLE CGMHistoryEntity ADD COLUMN appCreateTime TEXT")
                db.execSQL("ALTER TABLE CGMHistoryEntity ADD COLUMN appCreateTime TEXT")
            }
            if (!isColumnExists(db, "TransmitterEntity", "smoothVersion")) {
                LogUtil.eAiDEX("ALTER TABLE TransmitterEntity ADD COLUMN smoothVersion TEXT")
                db.execSQL("ALTER TABLE TransmitterEntity ADD COLUMN smoothVersion TEXT")
            }
            if (!isColumnExists(db, "TransmitterEntity", "timezone")) {
                LogUtil.eAiDEX("ALTER TABLE TransmitterEntity ADD COLUMN timezone TEXT")
                db.execSQL("ALTER TABLE TransmitterEntity ADD COLUMN timezone TEXT")
            }
        } catch (e: Exception) {
            LogUtil.eAiDEX("onUpgrade err:" + e.message)
        }
    }
}
