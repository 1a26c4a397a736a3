/*
 * Runs a task only when enough time has passed since the last run; calls made too soon are
 * dropped, not delayed. One static timestamp is shared by all methods, e.g. after debounce runs at
 * t=0, debounce5 skips until t=300000. Because the timestamp starts at 0, the first call runs.
 */
package cn.dorvebex.cdm.dm.util;

public class DebounceUtils {


    public static long lastRunTime;

    public static void debounce(Runnable runnable) {
        debounce(runnable, 60000L); // 60秒
    }
    public static void debounce(Runnable runnable, long interval) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRunTime >= interval) {
            lastRunTime = currentTime;
            runnable.run();
        }
    }
    public static void debounce5(Runnable runnable) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRunTime >= 300000L) { // 5分钟
            lastRunTime = currentTime;
            runnable.run();
        }
    }
}
