/*
 * Maps the running app's package name to an app name and a main-tab action, and checks URLs
 * against two host lists. getAppName and getMainAction both read the package name through
 * getPackageInfo and switch on it, falling back to the dorvebex values. ifWhitelist and
 * ifWhitelistAjax both go through hostOf, so they match on the lowercased host only and ignore
 * scheme, port and path. The first needs an exact host; the second needs a suffix.
 */
package com.quick.core.util.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public class ConstUtil {
    /**
     * Package names; getAppName and getMainAction each compare the running package against these.
     */
    public static final String PAGE_NAME_DORVEBEX = "cn.dorvebex.android";
    public static final String PAGE_NAME_DM = "cn.dorvebex.cdm.dm";
    public static final String PAGE_NAME_GUIDE = "cn.dorvebex.guideline.android";
    public static final String PAGE_NAME_DRUG = "com.ky.medical.reference";


    /**
     * App names returned by getAppName, paired by their prefix with the package names above.
     */
    public static final String APP_NAME_DORVEBEX = "dorvebex_android";
    public static final String APP_NAME_DM = "dm_android";
    public static final String APP_NAME_GUIDE = "guide_android";
    public static final String APP_NAME_DRUG = "drug_android";

    /**
     * Main actions returned by getMainAction, paired by prefix with the same package names.
     */
    public static final String MAIN_ACTION_DORVEBEX = "dorvebex_main_tab";
    public static final String MAIN_ACTION_DM = "dm_main_tab";
    public static final String MAIN_ACTION_GUIDE = "";
    public static final String MAIN_ACTION_DRUG = "";

    public static final String SCENE_DRUG = "yy_app";
    public static final String SCENE = "ymt_app";

    public static final String SOURCE = "app";

    // 白名单
    public static String[] whitelist = {
            "//wenda.healthsite.example/",
            "//m.healthsite.example/",
            "//class.healthsite.example/",
            "//gift.healthsite.example/",
            "//drugs.healthsite.example/",
            "//task.healthsite.example/",
            "//yzy.healthsite.example/",
            "//meetings.healthsite.example/",
            "//clinichub-net.example/",
            "//clinichub-cn.example/",
    };


    // ajax 白名单
    public static String[] whitelistAjax = {
            ".devsite.example/",
            ".drugdata.example/",
            ".clinichub-cn.example/",
    };


    /**
     * 获取当前包 App Name
     */
    public static String getAppName(Context context) {
        // Package names not listed here fall back to the dorvebex app name.
        switch (getPackageInfo(context).packageName) {
            case PAGE_NAME_DORVEBEX:
                return APP_NAME_DORVEBEX;
            case PAGE_NAME_DM:
                return APP_NAME_DM;
            case PAGE_NAME_GUIDE:
                return APP_NAME_GUIDE;
            case PAGE_NAME_DRUG:
                return APP_NAME_DRUG;
            default:
                return APP_NAME_DORVEBEX;
        }
    }


    /**
     * 获取当前包 main-action
     */
    public static String getMainAction(Context context) {
        // Package names not listed here fall back to the dorvebex main action.
        switch (getPackageInfo(context).packageName) {
            case PAGE_NAME_DORVEBEX:
                return MAIN_ACTION_DORVEBEX;
            case PAGE_NAME_DM:
                return MAIN_ACTION_DM;
            case PAGE_NAME_GUIDE:
                return MAIN_ACTION_GUIDE;
            case PAGE_NAME_DRUG:
                return MAIN_ACTION_DRUG;
            default:
                return MAIN_ACTION_DORVEBEX;
        }
    }


    /**
     * 获取 PackageInfo
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Stays null when the package manager throws NameNotFoundException, because the empty
        // catch leaves it unchanged; that null is what the caller receives.
        PackageInfo info = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            info = packageManager.getPackageInfo(context.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info;
    }

    /**
     * 判断是否包含 白名单配置
     */
    public static boolean ifWhitelist(String url) {
        // A URL with no host, such as a relative path, gives null here and so never counts as
        // listed.
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        for (int i = 0; i < whitelist.length; i++) {
            // Every slash is removed from each entry before comparing, so
            // "//m.healthsite.example/" becomes "m.healthsite.example" and matches only that exact
            // host, not its subdomains.
            if (host.equals(whitelist[i].replace("/", "").toLowerCase(Locale.ROOT))) {
                return true;
            } else {
                // Returning false at the last entry ends the method just as finishing the loop
                // would; the final return covers an empty list.
                if (i == whitelist.length - 1) {
                    return false;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否包含 whitelistAjax 白名单配置
     */
    public static boolean ifWhitelistAjax(String url) {
        String host = hostOf(url);
        if (host == null) {
            return false;
        }
        for (int i = 0; i < whitelistAjax.length; i++) {
            // Suffix match: the leading dot kept in each entry means "api.devsite.example" matches
            // ".devsite.example", but the bare host "devsite.example" does not.
            if (host.endsWith(whitelistAjax[i].replace("/", "").toLowerCase(Locale.ROOT))) {
                return true;
            } else {
                if (i == whitelistAjax.length - 1) {
                    return false;
                }
            }
        }
        return false;
    }

    private static String hostOf(String url) {
        // Locale.ROOT makes the lowercasing independent of the device locale, so the same host
        // compares equal on every device.
        String host = Uri.parse(url).getHost();
        return host == null ? null : host.toLowerCase(Locale.ROOT);
    }


}
