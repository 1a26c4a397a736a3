// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.renderer.DataRenderer): draws a
// chart's data in the steps the chart calls in turn.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class DataRenderer {
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;

    public DataRenderer(ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
    }

    /** The lines; the chart clips this step to the content rectangle. */
    public abstract void drawData(Canvas c);

    /** The highlight indicators; clipped like drawData. */
    public abstract void drawHighlighted(Canvas c, Highlight[] indices);

    /** What is drawn over the lines (the circles). */
    public abstract void drawExtras(Canvas c);

    /** Value texts and icons. */
    public abstract void drawValues(Canvas c);
}
