/*
 * Reads a display name or stored data path for a Uri and splits a file name into base and
 * extension.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;

public abstract class FileUtils {

    public static String getFileName(Context context, Uri uri) {
        boolean local;
        // For content Uris the DISPLAY_NAME column is queried. For other schemes, or when no name
        // is found, the last path segment is used.
        local = uri.getScheme().equals("content");
        String filename = null;
        if (local) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // For example, /storage/docs/a.pdf gives a.pdf; a path with no separator is returned
        // whole.
        if (filename == null) {
            filename = uri.getPath();
            int cut = filename.lastIndexOf(File.separator);
            if (cut != -1) {
                filename = filename.substring(cut + 1);
            }
        }
        return filename;
    }

    public static String getDataPath(Context context, Uri uri) {
        // With no cursor the Uri's path is returned. Otherwise the first row's DATA column is
        // returned, and the cursor is closed in finally either way.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                String data = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                return data;
            } finally {
                cursor.close();
            }
        }
    }

    public static String[] splitNameAndExtension(String filename) {
        String extension = "";
        // Splits at the last dot and keeps the dot with the extension: a.b.jpg gives a.b and .jpg,
        // and a name with no dot gets an empty extension.
        int index = filename.lastIndexOf(".");
        if (index != -1) {
            extension = filename.substring(index);
            filename = filename.substring(0, index);
        }
        return new String[]{filename, extension};
    }
}
