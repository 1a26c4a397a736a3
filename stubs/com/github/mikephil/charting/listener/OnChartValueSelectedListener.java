// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.listener.OnChartValueSelectedListener):
// told when a tap or drag selects an entry, or clears the selection.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
