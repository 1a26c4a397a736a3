/*
 * Returns the external cache directory when external storage is mounted or not removable, and
 * falls back to internal cache when that is null or the check throws.
 */
package cn.dorvebex.cdm.dm.util;

import android.os.Environment;

import cn.dorvebex.cdm.dm.AppApplication;

import java.io.File;

public class PathUtil {

    public static File getCachePath() {
        File cacheDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cacheDir = AppApplication.app.getExternalCacheDir();
            }
        } catch (Exception e) {
            // ignore
        }
        if (cacheDir == null) {
            cacheDir = AppApplication.app.getCacheDir();
        }
        return cacheDir;
    }

}
