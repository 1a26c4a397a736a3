package com.talmeria.xlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.talmeria.xlib.CGMManager;

import kotlin.Unit;
import kotlin.jvm.internal.Reflection;

public final class DBManager {
	private static SQLiteDatabase sqLiteDatabase;

	private DBManager() {
	}

	public SQLiteDatabase getWritableDatabase() {
		if (null == sqLiteDatabase) {
			// Locks on the Kotlin class object so concurrent first calls open only one connection.
			synchronized (Reflection.getOrCreateKotlinClass(DBManager.class)) {
				if (null == sqLiteDatabase) {
					Context context = CGMManager.Companion.getContext();
					// Without a context nothing is opened and null is returned, and a later call
					// tries again.
					if (null != context) {
						DBHelper dbHelper = new DBHelper(context, "xlib.db", null, 3);
						sqLiteDatabase = dbHelper.getWritableDatabase();
					}
				}
				Unit unit = Unit.INSTANCE;
			}
		}
		return sqLiteDatabase;
	}

	public static final DBManager INSTANCE = new DBManager();
}
