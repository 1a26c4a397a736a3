/*
 * Lazily opens and caches one writable SQLite connection to xlib.db through DBHelper at schema
 * version 3. Double-checked locking lets callers on any thread share that connection.
 */
package com.talmeria.xlib.db

import android.database.sqlite.SQLiteDatabase
import com.talmeria.xlib.CGMManager

object DBManager {
    private var sqLiteDatabase: SQLiteDatabase? = null

    /**
     * Without a context nothing is opened and null is returned, and a later read tries again.
     */
    val writableDatabase: SQLiteDatabase?
        get() {
            // A connection closed meanwhile is opened again.
            if (sqLiteDatabase?.isOpen != true) {
                // Locked so concurrent first reads open only one connection.
                synchronized(this) {
                    if (sqLiteDatabase?.isOpen != true) {
                        val context = CGMManager.context
                        if (null != context) {
                            sqLiteDatabase = DBHelper(context, "xlib.db", null, 3).writableDatabase
                        }
                    }
                }
            }
            return sqLiteDatabase
        }

    /**
     * JvmName keeps this Java-facing function from clashing with the property getter, which
     * already compiles to getWritableDatabase.
     */
    @JvmName("openWritableDatabase")
    fun getWritableDatabase(): SQLiteDatabase? = writableDatabase
}
