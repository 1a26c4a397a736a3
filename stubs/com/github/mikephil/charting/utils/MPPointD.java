// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.utils.MPPointD): a double point
// handed out by Transformer and given back through recycleInstance.
package com.github.mikephil.charting.utils;

import java.util.ArrayDeque;

public class MPPointD {
    private static final ArrayDeque<MPPointD> POOL = new ArrayDeque<>();

    public double x;
    public double y;

    static synchronized MPPointD getInstance(double x, double y) {
        MPPointD p = POOL.isEmpty() ? new MPPointD() : POOL.pop();
        p.x = x;
        p.y = y;
        return p;
    }

    public static synchronized void recycleInstance(MPPointD instance) {
        if (instance != null && POOL.size() < 64) {
            POOL.push(instance);
        }
    }
}
