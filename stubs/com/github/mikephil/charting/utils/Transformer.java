// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.utils.Transformer): maps values
// of one y axis (and the x axis) to pixels of the content rectangle, and back.
package com.github.mikephil.charting.utils;

public class Transformer {
    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * The arguments come as x min, x range, y min, y range; MPAndroidChart takes x min, x range, y
     * range, y min.
     */
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0f ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0f ? 1f : yRange;
    }

    /** Converts x/y value pairs in place to pixels. */
    public void pointValuesToPixel(float[] pts) {
        float left = mViewPortHandler.contentLeft();
        float bottom = mViewPortHandler.contentBottom();
        float sx = (mViewPortHandler.contentRight() - left) / mXRange;
        float sy = (bottom - mViewPortHandler.contentTop()) / mYRange;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = left + (pts[i] - mXMin) * sx;
            pts[i + 1] = bottom - (pts[i + 1] - mYMin) * sy;
        }
    }

    public MPPointD getPixelForValues(float x, float y) {
        float[] pts = {x, y};
        pointValuesToPixel(pts);
        return MPPointD.getInstance(pts[0], pts[1]);
    }
}
