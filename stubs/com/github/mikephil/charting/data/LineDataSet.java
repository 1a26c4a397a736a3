// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.data.LineDataSet): the entries
// of one line and how it is drawn. Sizes given in dp are kept in pixels.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    /**
     * The library's Mode also has STEPPED and HORIZONTAL_BEZIER.
     */
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> mValues;
    private final String mLabel;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    private int mColor = Color.rgb(140, 234, 255);
    private float mLineWidth = Utils.convertDpToPixel(2.5f);
    private Mode mMode = Mode.LINEAR;
    private boolean mDrawCircles = true;
    private float mCircleRadius = Utils.convertDpToPixel(8f);
    private List<Integer> mCircleColors = new ArrayList<>();
    private boolean mDrawCircleHole = true;
    private boolean mDrawValues = true;
    private float mValueTextSize = Utils.convertDpToPixel(17f);
    private boolean mDrawIcons = true;
    private boolean mHighlightEnabled = true;
    private boolean mDrawHorizontalHighlight = true;

    public LineDataSet(List<Entry> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        mLabel = label;
        mCircleColors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getValues() {
        return mValues;
    }

    @Override public int getEntryCount() { return mValues.size(); }
    @Override public Entry getEntryForIndex(int index) { return mValues.get(index); }
    @Override public String getLabel() { return mLabel; }
    @Override public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }
    @Override public int getColor() { return mColor; }
    @Override public float getLineWidth() { return mLineWidth; }
    @Override public Mode getMode() { return mMode; }
    @Override public boolean isDrawCirclesEnabled() { return mDrawCircles; }
    @Override public float getCircleRadius() { return mCircleRadius; }
    @Override public int getCircleColor(int index) { return mCircleColors.get(index % mCircleColors.size()); }
    @Override public boolean isDrawCircleHoleEnabled() { return mDrawCircleHole; }
    @Override public boolean isDrawValuesEnabled() { return mDrawValues; }
    @Override public float getValueTextSize() { return mValueTextSize; }
    @Override public boolean isDrawIconsEnabled() { return mDrawIcons; }
    @Override public boolean isHighlightEnabled() { return mHighlightEnabled; }
    @Override public boolean isHorizontalHighlightIndicatorEnabled() { return mDrawHorizontalHighlight; }

    public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
    public void setColor(int color) { mColor = color; }
    /** Width in dp, between 0.2 and 10. */
    public void setLineWidth(float width) { mLineWidth = Utils.convertDpToPixel(Math.max(0.2f, Math.min(10f, width))); }
    public void setMode(Mode mode) { mMode = mode; }
    public void setDrawCircles(boolean enabled) { mDrawCircles = enabled; }
    /** Radius in dp, at least 1. */
    public void setCircleRadius(float radius) { mCircleRadius = Utils.convertDpToPixel(Math.max(1f, radius)); }
    public void setDrawCircleHole(boolean enabled) { mDrawCircleHole = enabled; }
    public void setDrawValues(boolean enabled) { mDrawValues = enabled; }
    /** Size in dp, between 6 and 24. */
    public void setValueTextSize(float size) { mValueTextSize = Utils.convertDpToPixel(Math.max(6f, Math.min(24f, size))); }
    public void setDrawIcons(boolean enabled) { mDrawIcons = enabled; }
    public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
    public void setDrawHorizontalHighlightIndicator(boolean enabled) { mDrawHorizontalHighlight = enabled; }

    public void setCircleColor(int color) {
        mCircleColors = new ArrayList<>();
        mCircleColors.add(color);
    }

    /** One colour per entry; entries beyond the list reuse it from the start. */
    public void setCircleColors(List<Integer> colors) {
        mCircleColors = colors.isEmpty() ? mCircleColors : colors;
    }
}
