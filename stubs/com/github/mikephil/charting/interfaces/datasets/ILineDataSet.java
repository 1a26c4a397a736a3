// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.interfaces.datasets.ILineDataSet):
// what the line renderer and the chart read from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public interface ILineDataSet {
    int getEntryCount();

    Entry getEntryForIndex(int index);

    String getLabel();

    YAxis.AxisDependency getAxisDependency();

    int getColor();

    float getLineWidth();

    LineDataSet.Mode getMode();

    boolean isDrawCirclesEnabled();

    float getCircleRadius();

    int getCircleColor(int index);

    boolean isDrawCircleHoleEnabled();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    boolean isDrawIconsEnabled();

    boolean isHighlightEnabled();

    boolean isHorizontalHighlightIndicatorEnabled();
}
