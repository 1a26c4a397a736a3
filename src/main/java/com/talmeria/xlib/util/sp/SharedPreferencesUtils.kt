/*
 * Wraps one private SharedPreferences file named "xlib" with typed get and put helpers. init must
 * run first: it opens the file and creates one Editor held in the companion, which every put,
 * remove and clear reuses and commits at once. Before init, reads return their fallback values and
 * writes do nothing.
 */
package com.talmeria.xlib.util.sp

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesUtils {

    companion object {
        private var instance: SharedPreferencesUtils? = null
        private var sharedPreferences: SharedPreferences? = null
        /**
         * One editor shared by every object, so staged changes from any caller go out with the
         * next commit.
         */
        private var editor: SharedPreferences.Editor? = null

        fun init(context: Context) {
            sharedPreferences = context.getSharedPreferences("xlib", Context.MODE_PRIVATE)
            editor = sharedPreferences?.edit()
        }

        fun instance(): SharedPreferencesUtils {
            // When instance is null this builds a new object on each call, but all state lives in
            // the companion, so every object reads and writes the same file.
            return instance ?: SharedPreferencesUtils()
        }
    }

    /**
     * 获得一个String的值
     */
    fun getStringParam(key: String): String? {
        var result: String? = null
        sharedPreferences?.run {
            // A missing key yields "" here, while null comes back only when init has not run.
            result = getString(key, "")
        }
        return result
    }

    fun getStringParam(key: String, defValue: String): String {
        var result = defValue
        sharedPreferences?.run {
            result = getString(key, defValue) ?: defValue
        }
        return result
    }

    /**
     * 获得一个Integer的值
     */
    fun getIntegerParam(key: String): Int {
        var result = 0
        sharedPreferences?.run {
            // A missing key gives -1, while before init the result stays 0.
            result = getInt(key, -1)
        }
        return result
    }

    fun getIntegerParam(key: String, integer: Int?): Int {
        var result = integer
        if (sharedPreferences != null) {
            result = sharedPreferences!!.getInt(key, result!!)
        }
        return result ?: 0
    }

    /**
     * 获得一个Boolean的值
     */
    fun getBooleanParam(key: String): Boolean {
        var result = false
        sharedPreferences?.run {
            result = getBoolean(key, result)
        }
        return result
    }

    fun getBooleanParam(key: String, b: Boolean?): Boolean {
        var result = b
        if (sharedPreferences != null) {
            result = sharedPreferences!!.getBoolean(key, result!!)
        }
        return result ?: false
    }

    fun getFloatParam(key: String, f: Float): Float {
        // Before init this returns 0f rather than f: getFloatParam("k", 1.5f) gives 0f then, and
        // 1.5f after init if "k" is absent.
        var result = 0f
        sharedPreferences?.run {
            result = getFloat(key, f)
        }
        return result
    }


    /**
     * 存入一个String值
     */
    fun putStringParam(key: String, s: String?) {
        editor?.run {
            putString(key, s)
        }
        // commit writes synchronously before returning.
        editor?.commit()
    }

    /**
     * 存入一个Int值
     */
    fun putIntegerParam(key: String, i: Int) {
        editor?.run {
            putInt(key, i)
        }
        editor?.commit()
    }

    /**
     * 存入一个Boolean值
     */
    fun putBooleanParam(key: String, b: Boolean) {
        editor?.run {
            putBoolean(key, b)
        }
        editor?.commit()
    }

    fun putFloatParam(key: String, f: Float) {
        editor?.run {
            putFloat(key, f)
        }
        editor?.commit()
    }

    /**
     * 清空全部数据
     */
    fun clearAll() {
        editor?.clear()
        editor?.commit()
    }

    /**
     * 清理单个数据
     * param key
     */
    fun removeOne(key: String) {
        editor?.remove(key)
        editor?.commit()
    }

}
