/*
 * Formats a millisecond time with a pattern in the device's default locale.
 */
package com.quick.core.util.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * @param timeStamp milliseconds since 1970, shown in the device's time zone
     * @param format    a SimpleDateFormat pattern, e.g. "HH:mm"
     */
    public static String timeStamp2Date(long timeStamp, String format) {
        // A new SimpleDateFormat is made on each call, so threads never share one formatter.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeStamp));
    }
}
