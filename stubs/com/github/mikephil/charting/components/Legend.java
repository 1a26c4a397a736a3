// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.components.Legend): the row of
// data set colours and labels under the chart while enabled.
package com.github.mikephil.charting.components;

public class Legend {
    private boolean mEnabled = true;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
}
