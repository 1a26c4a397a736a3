/*
 * Static helpers that convert between epoch milliseconds or seconds, Date objects and formatted
 * strings, and that turn the gap between a timestamp and System.currentTimeMillis() into
 * relative-time or countdown labels. stringToDate and dateToString get a fresh non-lenient
 * formatter from createDateFormat on each call, in the default time zone. The getDateStr family
 * and several converters build their own default SimpleDateFormat instead. The getYear to
 * getSecond readers format one field through dateToString and parse it back, and addDay rebuilds a
 * calendar from those fields. No fields hold state, so the methods can be called in any order.
 */
package cn.dorvebex.cdm.dm.util;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeUtil {

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * yyyy-MM-dd HH:mm
     */
    public static final String FORMAT_TIME_MIN = "yyyy-MM-dd HH:mm";
    /**
     * MM-dd HH:mm
     */
    public static final String FORMAT_TIME_SHORT = "MM-dd HH:mm";
    /**
     * yyyy-MM-dd
     */
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    /**
     * HH:mm
     */
    public static final String FORMAT_TIME_HOUR = "HH:mm";




    /**
     * 计算 时间戳（毫秒） 与 当前时间的 时间差
     * 大于1天，显示天； 大于1小时，显示小时； 大于1分钟，显示分钟
     *
     * @param endDate
     * @return
     */
    public static String calTimeDistance(long endDate) {
        // The result is positive only when endDate is in the future, and seconds are truncated.
        // Each branch uses a strict >, so exactly 86400 s falls to the hour branch and reads 24. A
        // gap of 60 s or less, including any past endDate, returns an empty string.
        long times = (endDate - System.currentTimeMillis()) / 1000;
        if (times > 60 * 60 * 24) {
            times = times / 60 / 60 / 24;
            return times + "天";
        } else if (times > 60 * 60) {
            times = times / 60 / 60;
            return times + "小时";
        } else if (times > 60) {
            times = times / 60;
            return times + "分钟";
        } else {
            return "";
        }

    }

    /**
     * 比较两个字符串时间，time 是否 > time1
     *
     * @param time
     * @param time1
     * @return
     */
    public static boolean compareStrinTime(String time, String time1) {
        // Both arguments must parse as FORMAT_TIME, because stringToDate yields null otherwise and
        // the comparison dereferences that result.
        Date dt1 = TimeUtil.stringToDate(time, TimeUtil.FORMAT_TIME);
        Date dt2 = TimeUtil.stringToDate(time1, TimeUtil.FORMAT_TIME);
        if (dt1.getTime() > dt2.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when both strings denote the same second; the same parse precondition as
     * compareStrinTime applies.
     */
    public static boolean compareStrinTimeEquality(String time, String time1) {
        Date dt1 = TimeUtil.stringToDate(time, TimeUtil.FORMAT_TIME);
        Date dt2 = TimeUtil.stringToDate(time1, TimeUtil.FORMAT_TIME);
        if (dt1.getTime() == dt2.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 字符串时间加上 timeMin 分钟后是否 >= 当前时间
     *
     * @param send    yyyy-MM-dd HH:mm:ss
     * @param timeMin 分钟
     * @return true：加上分钟后的时间 >= 当前时间   false：加上分钟后的时间已早于当前时间
     */
    public static boolean compareTime(String send, int timeMin) {
        // Shifts send forward by timeMin minutes through getDateStrMin, then compares it with the
        // current millis. For example, send 10:00:00 with timeMin 15 stays true until 10:15:00 and
        // is false after that.
        send = TimeUtil.getDateStrMin(send, timeMin, "+");
        String time = TimeUtil.getNowTime();
        long timeStamp = System.currentTimeMillis();
        Date dt1 = TimeUtil.stringToDate(send, TimeUtil.FORMAT_TIME);
        long sum = dt1.getTime() - timeStamp;
        if (sum >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 转换时间成描述性时间
     *
     * @param time
     * @return
     */
    public static String converTime(long time) {
        // Elapsed seconds since time, truncated. A gap of 60 s or less, or a future time, keeps
        // the default text. Each step uses a strict >, so 3601 s gives 1 hour while 3600 s gives
        // 60 minutes.
        long currentTime = System.currentTimeMillis();
        long diff = (currentTime - time) / 1000;
        String timeString = "刚刚";
        if (diff > 60 * 60 * 24) {
            diff = diff / 60 / 60 / 24;
            timeString = diff + "天前";
        } else if (diff > 60 * 60) {
            diff = diff / 60 / 60;
            timeString = diff + "小时前";
        } else if (diff > 60) {
            diff = diff / 60;
            timeString = diff + "分钟前";
        }
        return timeString;
    }


    public static String convert(long timestamp) {
        long currentTime = System.currentTimeMillis();
        // Thresholds are checked on truncated quotients. For example, 5000 s gives 5000/60 = 83,
        // which is not below 60, then 5000/3600 = 1, which is below 24, so the result is 1 hour. A
        // month is 2592000 s (30 days) and a year is 12 such months. A future timestamp gives
        // negative elapsed seconds and lands in the first branch.
        long elapsedTime = (currentTime - timestamp) / 1000; // Convert milliseconds to seconds

        if (elapsedTime < 60) {
            return String.format("%d 秒前", elapsedTime);
        } else if (elapsedTime / 60 < 60) {
            long minutes = elapsedTime / 60;
            return String.format("%d 分钟前", minutes);
        } else if (elapsedTime / 3600 < 24) {
            long hours = elapsedTime / 3600;
            return String.format("%d 小时前", hours);
        } else if (elapsedTime / 86400 < 30) {
            long days = elapsedTime / 86400;
            return String.format("%d 天前", days);
        } else if (elapsedTime / 2592000 < 12) {
            long months = elapsedTime / 2592000;
            return String.format("%d 月前", months);
        } else {
            // 按每月30天、每年12个月计算
            long years = elapsedTime / 2592000 / 12;
            return String.format("%d 年前", years);
        }
    }
    /**
     * 起始时间和 结束时间之差是否超过15分钟（差值 > 900）
     *
     * @param endTime
     * @param startTime
     * @return
     */
    public static boolean isMoreThan15Minutes(long endTime, long startTime) {
        boolean ret = false;
        // The absolute difference is compared with 900 in whatever unit both arguments share, so
        // argument order does not matter.
        long interval = Math.abs((endTime - startTime));

        if (interval > 900) {
            ret = true;
        }
        return ret;
    }

    /**
     * 起始时间和 结束时间是否相差超过2880分钟（2天）
     * 形式如 1540196264826
     *
     * @param endTime
     * @param startTime
     * @return
     */
    public static boolean isMoreThan2880Minutes(long endTime, long startTime) {
        // Both millisecond values are truncated to whole seconds before differencing. The limit is
        // 172800 s (48 hours), and a gap of exactly 48 hours returns false.
        long end = endTime / 1000;
        long start = startTime / 1000;
        boolean ret = false;
        long interval = Math.abs((end - start));
        if (interval > 60 * 60 * 2 * 24) {
            ret = true;
        }
        return ret;
    }

    /**
     * 倒计时，返回 xx天 / xx小时 / xx分钟
     * 不足5分钟时返回空字符串，已到时间返回“直播中”
     *
     * @param time 时间戳（秒）
     * @return
     */
    public static String timeDifference(long time) {
        // time is in epoch seconds, and the String round trip leaves the value unchanged. More
        // than 300 s left is needed for the minute text, so 301 s gives 5 minutes. From 1 to 300 s
        // the result is an empty string, and zero or less returns the fixed status text.
        String endtime = String.valueOf(time);
        long timeStamp = System.currentTimeMillis() / 1000;
        long times = Long.parseLong(endtime) - timeStamp;
        if (times > 60 * 60 * 24) {
            times = times / 60 / 60 / 24;
            return times + "天";
        } else if (times > 60 * 60) {
            times = times / 60 / 60;
            return times + "小时";
        } else if (times > 60 * 5) {
            times = times / 60;
            return times + "分钟";
        } else {
            if (times > 0) {
                return "";
            } else {
                return "直播中";
            }
        }
    }

    /**
     * 判断传入时间是否大于多少小时
     *
     * @param time       传入具体时间戳
     * @param limitTime  时间约束范围
     * @return
     */
    public static boolean isMoreThanHours(long time, int limitTime) {
        // True when more than limitTime hours have elapsed since the millisecond timestamp time.
        // With a non-negative limitTime, a future time gives false.
        return System.currentTimeMillis() - time > limitTime * 3600 * 1000;
    }

    public static SimpleDateFormat createDateFormat(String pattern) {
        // Each call returns a new formatter instance. Non-lenient parsing rejects out-of-range
        // fields such as month 13 instead of rolling them into the next year.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        sdf.setTimeZone(TimeZone.getDefault());
        sdf.setLenient(false);
        return sdf;
    }

    public static Date stringToDate(String str, String pattern) {
        SimpleDateFormat sdf = null;
        // Returns null when str does not match pattern or has an out-of-range field, so callers
        // that dereference the result need input that parses.
        try {
            sdf = createDateFormat(pattern);
            return sdf.parse(str);
        } catch (ParseException e) {
            return null;
        } catch (NumberFormatException exception) {
            return null;
        }
    }

    /**
     * 获取时/分
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String getHourAndMinute(String date, String pattern) {
        String strDate = null;
        // Below API 26 the java.time branch is skipped and null is returned. On newer systems, a
        // date that does not match pattern throws DateTimeParseException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LocalDateTime parse = LocalDateTime.parse(date, DateTimeFormatter.ofPattern(pattern));
            strDate = parse.format(DateTimeFormatter.ofPattern("HH:mm"));
        }
        return strDate;
    }

    /**
     * 获取当前时间，格式：yyyy-MM-dd HH:mm:ss
     *
     * @return
     */
    public static String getNowTime() {
        Date date = new Date();
        // Builds its own formatter with the default locale instead of going through
        // createDateFormat.
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    /**
     * 获取指定时间 加上 指定时间（小时） 的时间
     *
     * @param time
     * @param hour 小时算法
     * @param type “-”减，“+”加
     * @return
     */
    public static String getDateStr(String time, int hour, String type) {
        // time must be in yyyy-MM-dd HH:mm:ss and type must be exactly "-" or "+". A parse failure
        // is only printed and leaves date null, and any other type leaves newDate null before
        // formatting. The offset is computed as hour*3600 in int, then widened by 1000L. For
        // example, 10:00:00 with hour 3 and "-" gives 07:00:00.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date newDate = null;
        if (type.equals("-")) {
            newDate = new Date(date.getTime() - hour * 60 * 60 * 1000L);
        } else if (type.equals("+")) {
            newDate = new Date(date.getTime() + hour * 60 * 60 * 1000L);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 使用新的格式创建日期
        String formattedDate = sdf.format(newDate);
        return formattedDate;
    }

    /**
     * 获取指定时间 加上 指定时间（分钟） 的时间
     *
     * @param time
     * @param minute 分钟算法
     * @param type   “-”减，“+”加
     * @return
     */
    public static String getDateStrMin(String time, int minute, String type) {
        // Same flow as getDateStr, with a minute offset (minute*60 in int, then multiplied by
        // 1000L). For example, 23:50:00 plus 15 rolls over to 00:05:00 of the next day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date newDate = null;
        if (type.equals("-")) {
            newDate = new Date(date.getTime() - minute * 60 * 1000L);
        } else if (type.equals("+")) {
            newDate = new Date(date.getTime() + minute * 60 * 1000L);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 使用新的格式创建日期
        String formattedDate = sdf.format(newDate);
        return formattedDate;
    }

    /**
     * 获取指定时间 加上 指定时间（秒） 的时间
     * <p>
     * time       yyyy-MM-dd HH:mm:ss
     * second     时间 秒
     *
     * @param type “-”减，“+”加
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDateStrMs(String time, int second, String type) {
        // Same flow, with a second offset. The int second is widened by 1000L before multiplying,
        // so the product is computed in long.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date newDate = null;
        if (type.equals("-")) {
            newDate = new Date(date.getTime() - second * 1000L);
        } else if (type.equals("+")) {
            newDate = new Date(date.getTime() + second * 1000L);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 使用新的格式创建日期
        String formattedDate = sdf.format(newDate);
        return formattedDate;
    }

    /**
     * 获取指定时间 加上 指定时间（天） 的时间
     * <p>
     * time       yyyy-MM-dd HH:mm:ss
     * day     时间 天
     *
     * @param type “-”减，“+”加
     * @return yyyy-MM-dd HH:mm:ss
     */
    public static String getDateStrDay(String time, int day, String type) {
        // Same flow, with a fixed 86400000 ms per day rather than a calendar day in the default
        // zone.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date newDate = null;
        if (type.equals("-")) {
            newDate = new Date(date.getTime() - day * 1000L * 60 * 60 * 24);
        } else if (type.equals("+")) {
            newDate = new Date(date.getTime() + day * 1000L * 60 * 60 * 24);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 使用新的格式创建日期
        String formattedDate = sdf.format(newDate);
        return formattedDate;
    }

    /**
     * 获取短时间格式，格式：MM-dd HH:mm
     *
     * @return
     */
    public static String getNowTimeShort() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        return sdf.format(date);
    }

    public static int getHourime() {
        // The formatter yields a two-digit hour. A leading zero is stripped before parsing, so
        // "09" becomes "9" and gives 9, and "00" becomes "0" and gives 0.
        SimpleDateFormat format = new SimpleDateFormat("HH", Locale.CHINA);
        String time = format.format(new Date(System.currentTimeMillis())); // 获取当前时间

        return Integer.parseInt(time.startsWith("0") ? time.substring(1) : time);
    }

    /**
     * 获取当前日期，格式：yyyy-MM-dd
     *
     * @return
     */
    public static String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * 格式化时间
     * 由毫秒数转成 yyyy-MM-dd HH:mm
     * 这里就不考虑异常了
     *
     * @param time
     * @return
     */
    public static String getStandardTime(long time) {
        return longToString(time, TimeUtil.FORMAT_TIME_MIN);
    }

    public static String longToString(long milliseconds) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_TIME, Locale.CHINA);
        Date date = new Date(milliseconds);
        return dateFormat.format(date);
    }

    public static String longToString(long milliseconds, String formatTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatTime, Locale.CHINA);
        Date date = new Date(milliseconds);
        return dateFormat.format(date);
    }

    /**
     * 判断时间是否无秒
     * 只符合这种形式：yyyy-MM-dd HH:mm
     *
     * @param time
     * @return
     */
    public static boolean isTimeWithoutSeconds(String time) {
        // The pattern checks digit counts only, so "9999-99-99 99:99" still matches. A trailing
        // :ss or a single-digit field fails to match.
        if (time == null) {
            return false;
        }
        // 正则表达式：匹配yyyy-MM-dd HH:mm但不匹配yyyy-MM-dd HH:mm:ss
        // ^\\d{4}-\\d{2}-\\d{2} 表示以四位数字开头，接着是一个短横线，然后是两位数字，再接一个空格
        // \\d{2}:\\d{2}$ 表示以两位数字，然后是一个冒号，最后是两位数字结尾
        String regex = "^\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}$";
        return time.matches(regex);
    }


    /**
     * 获取当前时间戳（毫秒）
     */
    public static Long getNowadayTime() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }


    /**
     * 获取日期里面的分
     *
     * @return int
     */
    public static int getMinute(Date date) {
        // Each field reader formats one field through dateToString, so the value follows the
        // default time zone, and then parses it back as an int.
        return Integer.parseInt(TimeUtil.dateToString(date, "mm"));
    }


    /**
     * 获取日期里面的年
     *
     * @return int
     */
    public static int getYear(Date date) {
        return Integer.parseInt(TimeUtil.dateToString(date, "yyyy"));
    }

    /**
     * 获取日期里面的月
     *
     * @return int
     */
    public static int getMonth(Date date) {
        // Returns the calendar month as 1 to 12, not Calendar's zero-based value.
        return Integer.parseInt(TimeUtil.dateToString(date, "MM"));
    }


    /**
     * 获取日期里面的日
     *
     * @return int
     */
    public static int getDay(Date date) {
        return Integer.parseInt(TimeUtil.dateToString(date, "dd"));
    }


    /**
     * 获取日期里面的时（24小时制）
     *
     * @return int
     */
    public static int getHour(Date date) {
        return Integer.parseInt(TimeUtil.dateToString(date, "HH"));
    }

    /**
     * 按指定格式将日期转换为字符串
     *
     * @param date
     * @param formatString
     * @return String
     */
    public static String dateToString(Date date, String formatString) {
        return createDateFormat(formatString).format(date);
    }

    /**
     * 传入多个参数，返回calendar对象，主要用于构建date对象的时候，将输入的时间构造成date
     *
     * @param year   年
     * @param month  月
     * @param day    日
     * @param hour   时，24小时制
     * @param minute 分
     * @param second 秒
     * @return Calendar
     */
    public static Calendar getCalendar(int year, int month, int day, int hour,
                                       int minute, int second) {
        // Calendar months are zero-based, so month is supplied as 1 to 12 and shifted down by one;
        // month 1 becomes January.
        return new GregorianCalendar(year, month - 1, day, hour, minute, second);
    }


    /**
     * 计算某个日期加上某个天数后的日期
     *
     * @param date
     * @param day
     * @return
     * @throws Exception
     */
    public static Date addDay(Date date, int day) throws Exception {
        // Rebuilds the calendar from the formatted fields of date in the default time zone, so
        // milliseconds are dropped. The Integer boxing yields the same int.
        Calendar calendar = TimeUtil.getCalendar(new Integer(TimeUtil.getYear(date)).intValue(), new Integer(TimeUtil.getMonth(date)).intValue(), new Integer(TimeUtil.getDay(date)).intValue(), new Integer(TimeUtil.getHour(date)).intValue(), new Integer(TimeUtil.getMinute(date)).intValue(), new Integer(TimeUtil.getSecond(date)).intValue());
        // Calendar.add moves by calendar days and carries into month and year. For example, the
        // 31st of a 31-day month plus 1 becomes the 1st of the next month.
        calendar.add(Calendar.DATE, day);
        return calendar.getTime();
    }

    public static Date intToDate(int time) {
        Calendar calendar = Calendar.getInstance();
        // time is in epoch seconds. It is widened to long before multiplying by 1000 so that the
        // product does not overflow int.
        calendar.setTimeInMillis((long) time * 1000);

        return calendar.getTime();
    }

    public static String intToString(int time, String formatString) {
        // Zero is treated as no value and yields an empty string rather than a formatted epoch.
        if (time == 0)
            return "";
        else
            return dateToString(intToDate(time), formatString);
    }

    public static Date longToDate(long time) {
        try {
            Date d = new Date(time);
            return d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int longToMinutes(long millis) {
        // Truncates at each step: 119999 ms gives 119 s, then 1 minute.
        int seconds = (int) (millis / 1000);
        return seconds / 60;
    }

    public static int getSecond(Date date) {
        return Integer.parseInt(TimeUtil.dateToString(date, "ss"));
    }

    /**
     * 倒计时使用的格式化时间，格式：25:31，表示25分钟31秒（不含天和小时部分）
     *
     * @param originTime 秒
     * @return
     */
    public static String formatLongToTimeStr(Long originTime) {
        // originTime is in seconds and must not be null. Days and hours are split off but not
        // shown. For example, 3731 s gives day 0, hour 1, minute 2 and second 11, formatted as
        // "02:11".
        long day = originTime / 86400;
        long hour = originTime / 3600 - 24 * day;
        long minute = originTime / 60 - (day * 1440) - hour * 60;
        long second = originTime - (day * 86400) - (hour * 3600) - minute * 60;

        String minuteStr;
        if (minute < 10) {
            minuteStr = "0" + minute;
        } else {
            minuteStr = "" + minute;
        }
        String secondStr;
        if (second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }
        return minuteStr + ":" + secondStr;
    }

    /**
     * 将字符串日期转换成Long 时间戳
     * <p>
     * 2012-08-06
     *
     * @return long
     */
    public static long tStringToLong(String str) {
        // Parses with the default locale and time zone. A malformed string is rethrown unchecked
        // as a RuntimeException that wraps the ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return format.parse(str).getTime();
        } catch (ParseException e) {

            throw new RuntimeException(e);
        }

    }

    /**
     * 将字符串日期转换成Long 时间戳（秒）
     * <p>
     * 2012-08-06 12:00:00
     *
     * @return long
     */
    public static long TimeStringToLong(String str) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_TIME);
        try {
            // Truncates to whole epoch seconds, and a parse failure is rethrown as a
            // RuntimeException.
            return format.parse(str).getTime() / 1000;
        } catch (ParseException e) {

            throw new RuntimeException(e);
        }

    }

    /**
     * date2TimeStamp:将日期格式的字符串转换为长整型. <br/>
     * date 的格式由 format 指定，解析失败返回 0
     *
     * @param date
     * @param format
     * @return long 时间戳
     */
    public static long date2TimeStamp(String date, String format) {
        // Any exception, including an invalid pattern or a null date, is printed and the method
        // returns 0. That 0 cannot be told apart from the epoch itself.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取时间戳所在当天的结束时间 23:59:59
     *
     * @param time 时间戳（毫秒）
     * @return 时间戳（毫秒）
     */
    public static long dayEndTimeLong(long time) {
        // Milliseconds are not reset, so the input's millisecond part is kept. For example,
        // 10:15:30.250 becomes 23:59:59.250 of the same day in the default zone.
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取时间戳所在当天的开始时间 00:00:00.000
     *
     * @param time 时间戳（毫秒）
     * @return 时间戳（毫秒）
     */
    public static long dayStartTimeLong(long time) {
        Date date = new Date(time);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Unlike dayEndTimeLong, the millisecond field is also cleared here.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 当前时间是否已到达或超过传入时间
     *
     * @param time yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static boolean isContinue(String time) {
        // time must parse as FORMAT_TIME, and a time equal to now counts as reached.
        return System.currentTimeMillis() - TimeUtil.stringToDate(time, TimeUtil.FORMAT_TIME).getTime() >= 0;
    }

    /**
     * 判断日期时间字符串是否为今天
     * 支持格式：yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd HH:mm
     *
     * @param dateString
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static boolean isToday(String dateString) {
        LocalDate today = null;
        LocalDateTime dateTime;

        // today stays null below API 26, so every parsed date then compares unequal and false is
        // returned.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            today = LocalDate.now();
        }
        try {
            // Tries the seconds pattern first and falls back to the minutes pattern. A string
            // matching neither is reported as an IllegalArgumentException.
            dateTime = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            LocalDate localDate = dateTime.toLocalDate();
            return localDate.equals(today);
        } catch (DateTimeParseException e2) {
            try {
                dateTime = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                LocalDate localDate = dateTime.toLocalDate();
                return localDate.equals(today);
            } catch (DateTimeParseException e3) {
                throw new IllegalArgumentException("Invalid date format: " + dateString + ". Expected formats: yyyy-MM-dd HH:mm or yyyy-MM-dd HH:mm:ss");
            }
        }
    }





    /**
     * 获取需要处理时间范围
     *
     * @param reportTime 当前处理时间戳（毫秒）
     * @param value      小时单位
     * @return
     */
    public static int getMinutesRemaining(long reportTime, int value) {
        // Milliseconds left until reportTime plus value hours, rounded to the nearest minute and
        // negative once that point has passed. For example, a reportTime 90 minutes ago with value
        // 2 gives 30.
        return (int) Math.round(((double) (reportTime + TimeUnit.HOURS.toMillis(value) - System.currentTimeMillis())) / (1000 * 60.0));
    }


    /**
     * 计算距离某个时间戳的剩余时间
     *
     * @param deadlineMillis 时间戳（毫秒）
     * @return 剩余时间描述
     */
    public static String getRoundedTimeRemaining(long deadlineMillis) {
        long endTime = System.currentTimeMillis();

        // 使用四舍五入计算
        long millisRemaining = deadlineMillis -endTime;
        // Zero or negative remaining time returns the expired text before any unit is computed.
        if (millisRemaining  <= 0) {
            return "已过期";
        }

        // 四舍五入到最接近的时间单位
            long secondsRemaining = millisRemaining  / 1000;
            // The +30 s, +30 min and +12 h offsets make the integer divisions round half up. These
            // values only pick the branch, and the hour and day branches recompute exact values.
            long minutesRemaining = (millisRemaining  + 30 * 1000) / (60 * 1000);
            long hoursRemaining   = (millisRemaining  + 30 * 60 * 1000) / (60 * 60 * 1000);
            long daysRemaining    = (millisRemaining  + 12 * 60 * 60 * 1000) / (24 * 60 * 60 * 1000);

            // Seconds are truncated, so 59999 ms shows 59 seconds.
            if (secondsRemaining < 60) {
                return secondsRemaining + "秒";
            }if (minutesRemaining < 60) {
                return minutesRemaining + "分钟";
            } else if (hoursRemaining < 24) {
                // 计算剩余的分钟数
                hoursRemaining = millisRemaining / (60 * 60 * 1000);
                long remainingMillis = millisRemaining % (60 * 60 * 1000);
                long minutesRounded = Math.round(remainingMillis / (60. * 1000));
                // 如果分钟数达到60，则小时数加1
                if (minutesRounded == 60) {
                    hoursRemaining += 1;
                    minutesRounded = 0;
                }
                return minutesRounded > 0 ? hoursRemaining + "小时" + minutesRounded + "分钟" : hoursRemaining + "小时";
            } else {
                // 计算剩余的小时数
                daysRemaining = millisRemaining / (24 * 60 * 60 * 1000);
                long remainingMillis = millisRemaining % (24 * 60 * 60 * 1000);
                long hoursRounded = Math.round(remainingMillis / (60. * 60. * 1000));
                // 如果小时数达到24，则天数加1
                if (hoursRounded == 24) {
                    daysRemaining += 1;
                    hoursRounded = 0;
                }
                return hoursRounded > 0 ? daysRemaining + "天" + hoursRounded + "小时" : daysRemaining + "天";
            }
    }
}
