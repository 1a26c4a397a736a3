// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.renderer.LineChartRenderer): draws
// each line data set (straight or cubic), its circles, value texts, icons and highlight lines.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

public class LineChartRenderer extends DataRenderer {
    /**
     * Fixed here, whereas MPAndroidChart reads each set's cubic intensity, which is 0.2 by
     * default.
     */
    private static final float CUBIC_INTENSITY = 0.2f;

    protected LineDataProvider mChart;
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setColor(Color.rgb(255, 187, 115));
        mHighlightPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        mValuePaint.setTextAlign(Paint.Align.CENTER);
        mValuePaint.setColor(Color.rgb(63, 63, 63));
    }

    /** The set's entries as pixel pairs, y scaled by the animation phase. */
    private float[] toPixels(ILineDataSet set) {
        float[] pts = new float[set.getEntryCount() * 2];
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            pts[2 * i] = e.getX();
            pts[2 * i + 1] = e.getY() * mAnimator.getPhaseY();
        }
        mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(pts);
        return pts;
    }

    private boolean inContentX(float x) {
        return x >= mViewPortHandler.contentLeft() - 1f && x <= mViewPortHandler.contentRight() + 1f;
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        int n = dataSet.getEntryCount();
        if (n < 2) return;
        float[] p = toPixels(dataSet);
        mPath.reset();
        mPath.moveTo(p[0], p[1]);
        for (int i = 1; i < n; i++) {
            // Only CUBIC_BEZIER curves here: STEPPED and HORIZONTAL_BEZIER sets are drawn as
            // straight lines, unlike MPAndroidChart, which steps or curves them.
            if (dataSet.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                // control points along the slope through the neighbours of each end
                int before = Math.max(i - 2, 0);
                int after = Math.min(i + 1, n - 1);
                float c1x = p[2 * i - 2] + (p[2 * i] - p[2 * before]) * CUBIC_INTENSITY;
                float c1y = p[2 * i - 1] + (p[2 * i + 1] - p[2 * before + 1]) * CUBIC_INTENSITY;
                float c2x = p[2 * i] - (p[2 * after] - p[2 * i - 2]) * CUBIC_INTENSITY;
                float c2y = p[2 * i + 1] - (p[2 * after + 1] - p[2 * i - 1]) * CUBIC_INTENSITY;
                mPath.cubicTo(c1x, c1y, c2x, c2y, p[2 * i], p[2 * i + 1]);
            } else {
                mPath.lineTo(p[2 * i], p[2 * i + 1]);
            }
        }
        mRenderPaint.setColor(dataSet.getColor());
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        c.drawPath(mPath, mRenderPaint);
    }

    @Override
    public void drawExtras(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) continue;
            float radius = set.getCircleRadius();
            float[] p = toPixels(set);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (!inContentX(p[2 * i])) continue;
                mCirclePaint.setColor(set.getCircleColor(i));
                c.drawCircle(p[2 * i], p[2 * i + 1], radius, mCirclePaint);
                if (set.isDrawCircleHoleEnabled()) {
                    // The hole is always white at half the radius, whereas MPAndroidChart uses the
                    // set's hole colour and hole radius.
                    mCirclePaint.setColor(Color.WHITE);
                    c.drawCircle(p[2 * i], p[2 * i + 1], radius / 2f, mCirclePaint);
                }
            }
        }
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        // MPAndroidChart compares with the max visible count times the viewport's x scale; this
        // stub leaves the scale out.
        if (data == null || data.getEntryCount() >= mChart.getMaxVisibleCount()) return;
        for (ILineDataSet set : data.getDataSets()) {
            float[] p = toPixels(set);
            mValuePaint.setTextSize(set.getValueTextSize());
            for (int i = 0; i < set.getEntryCount(); i++) {
                float x = p[2 * i];
                float y = p[2 * i + 1];
                if (!inContentX(x)) continue;
                Entry e = set.getEntryForIndex(i);
                if (set.isDrawValuesEnabled()) {
                    // Always one decimal in the default locale, whereas MPAndroidChart asks the
                    // set's value formatter for the label.
                    String text = String.format(Locale.getDefault(), "%.1f", e.getY());
                    c.drawText(text, x, y - set.getCircleRadius() - Utils.convertDpToPixel(2f), mValuePaint);
                }
                Drawable icon = e.getIcon();
                if (set.isDrawIconsEnabled() && icon != null) {
                    int w = icon.getIntrinsicWidth() / 2;
                    int h = icon.getIntrinsicHeight() / 2;
                    icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
                    icon.draw(c);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        if (data == null || indices == null) return;
        for (Highlight h : indices) {
            ILineDataSet set = data.getDataSets().get(h.getDataSetIndex());
            if (!set.isHighlightEnabled()) continue;
            float[] p = {h.getX(), h.getY() * mAnimator.getPhaseY()};
            mChart.getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            // The vertical line is always drawn here, in one fixed colour and width;
            // MPAndroidChart checks each set's vertical-indicator flag and uses its highlight
            // colour and line width.
            c.drawLine(p[0], mViewPortHandler.contentTop(), p[0], mViewPortHandler.contentBottom(), mHighlightPaint);
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), p[1], mViewPortHandler.contentRight(), p[1], mHighlightPaint);
            }
        }
    }
}
