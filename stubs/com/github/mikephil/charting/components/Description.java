// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.components.Description): the text
// drawn in the chart's bottom right corner while enabled.
package com.github.mikephil.charting.components;

public class Description {
    private boolean mEnabled = true;
    private String mText = "Description Label";

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    /**
     * There is no setText here, unlike the library's Description, so the text always stays the
     * default.
     */
    public String getText() { return mText; }
}
