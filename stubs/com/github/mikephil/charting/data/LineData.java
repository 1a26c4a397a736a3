// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.data.LineData): the data sets a
// line chart draws, and their value bounds per axis.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.Arrays;
import java.util.List;

public class LineData {
    private final List<ILineDataSet> mDataSets;

    public LineData(ILineDataSet... dataSets) {
        // Arrays.asList gives a fixed-size list. The library copies the sets into an ArrayList and
        // offers addDataSet, which this stub lacks.
        mDataSets = Arrays.asList(dataSets);
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getEntryCount() {
        int n = 0;
        for (ILineDataSet set : mDataSets) n += set.getEntryCount();
        return n;
    }

    /**
     * {xMin, xMax, yMin, yMax} over the sets on the given axis (all sets when axis is null, or when
     * no set uses it); NaN when there are no entries.
     */
    public float[] getBounds(YAxis.AxisDependency axis) {
        float[] b = {Float.NaN, Float.NaN, Float.NaN, Float.NaN};
        boolean any = false;
        for (ILineDataSet set : mDataSets) any |= set.getAxisDependency() == axis;
        for (ILineDataSet set : mDataSets) {
            if (any && set.getAxisDependency() != axis) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (Float.isNaN(b[0]) || e.getX() < b[0]) b[0] = e.getX();
                if (Float.isNaN(b[1]) || e.getX() > b[1]) b[1] = e.getX();
                if (Float.isNaN(b[2]) || e.getY() < b[2]) b[2] = e.getY();
                if (Float.isNaN(b[3]) || e.getY() > b[3]) b[3] = e.getY();
            }
        }
        return b;
    }
}
