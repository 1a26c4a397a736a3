// Stand-in for the retrospective smoothing library (com.talmeria.retro, not served): a centred
// moving average over the readings of one sensor. A reading is smoothed with the valid readings
// up to halfWindow places before and after it; an invalid reading (NaN) stays NaN. The newest
// halfWindow readings still lack right-hand neighbours, so append() returns them again, corrected,
// when newer readings arrive.
package com.talmeria.retro;

import java.util.Arrays;

public class SmoothGlucose {
    private static volatile int bufferLength = 18;
    private static volatile int halfWindow = 5;

    private float[] buffer = new float[0];

    /** bufferLength readings are kept for the next appends; halfWindow is the half width of the window. */
    public static void init(int bufferLength, int halfWindow) {
        SmoothGlucose.halfWindow = Math.max(0, halfWindow);
        SmoothGlucose.bufferLength = Math.max(bufferLength, 2 * SmoothGlucose.halfWindow + 1);
    }

    /** How many stored readings to append before new ones arrive. */
    public static int loadingLength() {
        return bufferLength;
    }

    /** How many of the newest readings may still change. */
    public static int refreshLength() {
        return halfWindow;
    }

    public static String getVersion() {
        return "cma-" + (2 * halfWindow + 1);
    }

    /**
     * Appends readings in mg/dL (NaN: invalid). Returns the smoothed values of the new readings,
     * preceded by those of the up to refreshLength() readings before them whose value changed.
     * The trend is not used by the moving average.
     */
    public synchronized float[] append(float[] values, float trend) {
        int previous = buffer.length;
        float[] all = Arrays.copyOf(buffer, previous + values.length);
        System.arraycopy(values, 0, all, previous, values.length);
        int h = halfWindow;
        int first = Math.max(0, previous - h);
        float[] smoothed = new float[all.length - first];
        for (int i = first; i < all.length; i++) {
            smoothed[i - first] = average(all, i, h);
        }
        buffer = Arrays.copyOfRange(all, Math.max(0, all.length - bufferLength), all.length);
        return smoothed;
    }

    private static float average(float[] values, int centre, int h) {
        if (Float.isNaN(values[centre])) {
            return Float.NaN;
        }
        double sum = 0;
        int count = 0;
        for (int i = Math.max(0, centre - h); i <= Math.min(values.length - 1, centre + h); i++) {
            if (!Float.isNaN(values[i])) {
                sum += values[i];
                count++;
            }
        }
        return (float) (sum / count);
    }
}
