// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.components.XAxis): the x axis and
// the side its labels are drawn on.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * The library's XAxisPosition also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition mPosition = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
