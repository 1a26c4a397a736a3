// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.animation.ChartAnimator): the
// animation phase the renderers scale y values by (1 when no animation runs).
package com.github.mikephil.charting.animation;

public class ChartAnimator {
    protected float mPhaseY = 1f;

    public float getPhaseY() {
        return mPhaseY;
    }
}
