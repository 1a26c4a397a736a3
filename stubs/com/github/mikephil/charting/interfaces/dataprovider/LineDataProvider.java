// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider):
// what a line renderer reads from its chart.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.utils.Transformer;

public interface LineDataProvider {
    LineData getLineData();

    Transformer getTransformer(YAxis.AxisDependency axis);

    int getMaxVisibleCount();
}
