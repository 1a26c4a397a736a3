// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.components.AxisBase): an axis'
// range (given or taken from the data), its label positions and text, grid and axis line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.Locale;

public abstract class AxisBase {
    protected boolean mEnabled = true;
    protected boolean mDrawGridLines = true;
    protected boolean mDrawAxisLine = true;
    protected float mGranularity = 1f;
    protected boolean mGranularityEnabled;
    protected float mGridLineWidth = Utils.convertDpToPixel(1f);
    protected int mGridColor = Color.GRAY;
    protected int mAxisLineColor = Color.GRAY;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = Utils.convertDpToPixel(10f);
    protected int mLabelCount = 6;
    protected boolean mForceLabels;
    protected ValueFormatter mValueFormatter;
    private boolean mCustomMin;
    private boolean mCustomMax;
    public float mAxisMinimum;
    public float mAxisMaximum = 1f;
    /** Label positions, in axis values, from the last {@link #calculate}. */
    public float[] mEntries = new float[0];
    private float mInterval = 1f;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
    public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
    public void setGranularity(float granularity) { mGranularity = granularity; mGranularityEnabled = true; }
    public void setGranularityEnabled(boolean enabled) { mGranularityEnabled = enabled; }
    public float getGridLineWidth() { return mGridLineWidth; }
    /** Width in dp. */
    public void setGridLineWidth(float width) { mGridLineWidth = Utils.convertDpToPixel(width); }
    public int getGridColor() { return mGridColor; }
    public void setGridColor(int color) { mGridColor = color; }
    public int getAxisLineColor() { return mAxisLineColor; }
    public int getTextColor() { return mTextColor; }
    public float getTextSize() { return mTextSize; }
    public void setValueFormatter(ValueFormatter formatter) { mValueFormatter = formatter; }

    public void setAxisMinimum(float min) {
        mCustomMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mCustomMax = true;
        mAxisMaximum = max;
    }

    /** Between 2 and 25 labels; force puts exactly count labels evenly from minimum to maximum. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    /** Takes the range from the data where none was set, then places the labels. */
    public void calculate(float dataMin, float dataMax) {
        // No extra space is added to a range taken from the data. The library's YAxis widens it by
        // 10% at the top and 10% at the bottom by default.
        float min = mCustomMin ? mAxisMinimum : (Float.isNaN(dataMin) ? 0f : dataMin);
        float max = mCustomMax ? mAxisMaximum : (Float.isNaN(dataMax) ? min + 1f : dataMax);
        if (max <= min) {
            if (mCustomMax) min = max - 1f; else max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        float range = max - min;
        if (mForceLabels) {
            mInterval = range / (mLabelCount - 1);
            mEntries = new float[mLabelCount];
            for (int i = 0; i < mLabelCount; i++) mEntries[i] = min + i * mInterval;
            return;
        }
        // the raw step rounded to one significant digit (a digit above 5 becomes the next power
        // of ten), and never below the granularity while that is on
        double raw = range / mLabelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double digit = Math.round(raw / magnitude);
        double interval = (digit > 5 ? 10 : Math.max(1, digit)) * magnitude;
        if (mGranularityEnabled && interval < mGranularity) interval = mGranularity;
        double first = Math.ceil(min / interval) * interval;
        int n = (int) Math.floor((max - first) / interval + 1e-6) + 1;
        mInterval = (float) interval;
        mEntries = new float[Math.max(0, n)];
        for (int i = 0; i < mEntries.length; i++) {
            mEntries[i] = (float) (first + i * interval) + 0f; // + 0f turns -0 into 0
        }
    }

    public String getFormattedLabel(float value) {
        if (mValueFormatter != null) return mValueFormatter.getFormattedValue(value);
        int digits = mInterval >= 1f ? 0 : (int) Math.ceil(-Math.log10(mInterval));
        return String.format(Locale.getDefault(), "%." + digits + "f", value);
    }
}
