/*
 * Hashes strings to 32-character lowercase MD5 hex and builds random strings. getMD5Value hashes
 * the UTF-8 bytes and falls back to toMd5Hex, which hashes the platform-default bytes; LoganUtil
 * uses it to sign upload headers with LOGAN_KEY plus a timestamp.
 */
package cn.dorvebex.cdm.dm.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Md5Util {
    public static final String LOGAN_KEY = "YOUR_LOGAN_KEY";

    public static String toMd5Hex(String str) {
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            byte b[] = md.digest();
            int i;
            for (byte i1 : b) {
                i = i1;
                // Java bytes are signed, so adding 256 maps -1 to 255. Values below 16 get a
                // leading zero, so 10 becomes 0a and every byte yields exactly two digits.
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            // Returns null instead of throwing when MD5 is not available.
            return null;
        }
        return buf.toString();
    }

    @SuppressLint("LogNotTimber")
    public static String getMD5Value(String str) {
        Log.d("Md5Util", "getMD5Value");
        // 使用 UTF-8 字符集
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用 UTF-8 编码进行转换
            md.update(str.getBytes("UTF-8"));
            byte b[] = md.digest();
            int i;
            for (byte i1 : b) {
                i = i1;
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (UnsupportedEncodingException e) {
            // 如果UTF-8不支持，使用默认字符集
            Log.e("Md5Util", "UTF-8 not supported, fallback to default encoding");
            return toMd5Hex(str);
        }
        return buf.toString();
    }

    /**
     * Each character is drawn independently from base using java.util.Random. A length of 0 or
     * less returns an empty string.
     */
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        String base = "ABCDEFGHIGKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < length; i++) {
            sb.append(base.charAt(random.nextInt(base.length())));
        }
        return sb.toString();
    }
}
