// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.components.YAxis): a y axis (the
// chart has a left and a right one); data sets name the one they are scaled to.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }
}
