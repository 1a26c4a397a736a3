// Stand-in for MPAndroidChart v3.1 (com.github.mikephil.charting.charts.LineChart): a View that
// lays out its axes, draws its LineData through a DataRenderer, and turns taps and drags into
// highlights for the OnChartValueSelectedListener and the marker.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Extends View, while the library's charts extend ViewGroup.
 */
public class LineChart extends View implements LineDataProvider {
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final ChartAnimator mAnimator = new ChartAnimator();
    private final Transformer mLeftTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightTransformer = new Transformer(mViewPortHandler);
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mFormPaint = new Paint();
    private DataRenderer mRenderer;
    private LineData mData;
    private Highlight[] mIndicesToHighlight;
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mDrawGridBackground = true;
    private int mMaxVisibleCount = 100;
    private float mExtraBottomOffset;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public Description getDescription() { return mDescription; }
    public Legend getLegend() { return mLegend; }
    public ChartAnimator getAnimator() { return mAnimator; }
    public ViewPortHandler getViewPortHandler() { return mViewPortHandler; }
    public void setRenderer(DataRenderer renderer) { mRenderer = renderer; }
    public void setMarker(IMarker marker) { mMarker = marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { mSelectionListener = l; }
    public void setTouchEnabled(boolean enabled) { mTouchEnabled = enabled; }
    /** Dragging moves the highlight along the line (this chart does not zoom, so never pans). */
    public void setDragEnabled(boolean enabled) { mDragEnabled = enabled; }
    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }
    /** Value texts and icons are drawn only while the data has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) { mMaxVisibleCount = count; }
    /** Extra space under the x axis labels, in dp. */
    public void setExtraBottomOffset(float offset) { mExtraBottomOffset = Utils.convertDpToPixel(offset); }

    // This chart has no zoom: the zoom gestures stay off whatever these are given.
    public void setScaleEnabled(boolean enabled) { }
    /**
     * In the library, scaling and double-tap zoom start on and these setters turn them on or off,
     * while pinch zoom starts off; here all three arguments are ignored.
     */
    public void setPinchZoom(boolean enabled) { }
    public void setDoubleTapToZoomEnabled(boolean enabled) { }

    @Override public LineData getLineData() { return mData; }
    @Override public int getMaxVisibleCount() { return mMaxVisibleCount; }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftTransformer : mRightTransformer;
    }

    /** Sets the data and clears the highlight; call invalidate() to draw it. */
    public void setData(LineData data) {
        mData = data;
        mIndicesToHighlight = null;
    }

    /** Highlights the entry h names (null clears), without telling the listener. */
    public void highlightValue(Highlight h) {
        highlightValue(h, false);
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        mIndicesToHighlight = e == null ? null : new Highlight[]{h};
        if (callListener && mSelectionListener != null) {
            if (e == null) mSelectionListener.onNothingSelected();
            else mSelectionListener.onValueSelected(e, h);
        }
        invalidate();
    }

    private Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSets().size()) return null;
        ILineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    /** The entry drawn nearest to the touch in x (then in y) among the sets that can highlight. */
    private Highlight getHighlightByTouchPoint(float x, float y) {
        // There is no distance limit here, so any touch on a chart with data picks an entry. The
        // library's highlighter returns nothing beyond getMaxHighlightDistance, which is 500 dp by
        // default.
        if (mData == null) return null;
        Highlight best = null;
        float bestDx = Float.MAX_VALUE;
        float bestDy = Float.MAX_VALUE;
        List<ILineDataSet> sets = mData.getDataSets();
        for (int s = 0; s < sets.size(); s++) {
            ILineDataSet set = sets.get(s);
            if (!set.isHighlightEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
                getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
                float dx = Math.abs(p[0] - x);
                float dy = Math.abs(p[1] - y);
                if (dx < bestDx - 0.5f || (dx <= bestDx + 0.5f && dy < bestDy)) {
                    best = new Highlight(e.getX(), e.getY(), s);
                    bestDx = dx;
                    bestDy = dy;
                }
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mMoved = false;
                if (mDragEnabled && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                mMoved |= Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > slop;
                if (mMoved && mDragEnabled) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h != null && (mIndicesToHighlight == null || !h.equalTo(mIndicesToHighlight[0]))) {
                        highlightValue(h, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    // a tap selects the nearest entry, or clears the selection when it is selected
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    boolean same = h != null && mIndicesToHighlight != null && h.equalTo(mIndicesToHighlight[0]);
                    highlightValue(same ? null : h, true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
    }

    private float textHeight(float size) {
        mTextPaint.setTextSize(size);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float widestLabel(AxisBase axis) {
        mTextPaint.setTextSize(axis.getTextSize());
        float w = 0f;
        for (float v : axis.mEntries) w = Math.max(w, mTextPaint.measureText(axis.getFormattedLabel(v)));
        return w;
    }

    /** Axis ranges and labels from the data, then the content rectangle and the transformers. */
    private void prepare() {
        float[] all = mData.getBounds(null);
        float[] left = mData.getBounds(YAxis.AxisDependency.LEFT);
        float[] right = mData.getBounds(YAxis.AxisDependency.RIGHT);
        mXAxis.calculate(all[0], all[1]);
        mAxisLeft.calculate(left[2], left[3]);
        mAxisRight.calculate(right[2], right[3]);

        float minOffset = Utils.convertDpToPixel(10f);
        float labelGap = Utils.convertDpToPixel(5f);
        float offLeft = mAxisLeft.isEnabled() ? widestLabel(mAxisLeft) + 2 * labelGap : minOffset;
        float offRight = mAxisRight.isEnabled() ? widestLabel(mAxisRight) + 2 * labelGap : minOffset;
        float xLabels = mXAxis.isEnabled() ? textHeight(mXAxis.getTextSize()) + labelGap : 0f;
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float offTop = minOffset + (bottom ? 0f : xLabels);
        float offBottom = (bottom ? xLabels : 0f) + mExtraBottomOffset
                + (mLegend.isEnabled() ? textHeight(Utils.convertDpToPixel(11f)) + labelGap : 0f);
        mViewPortHandler.restrainViewPort(Math.max(offLeft, minOffset), offTop, Math.max(offRight, minOffset),
                Math.max(offBottom, minOffset));

        float xRange = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        mLeftTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange, mAxisLeft.mAxisMinimum,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum);
        mRightTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange, mAxisRight.mAxisMinimum,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        prepare();
        RectF content = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) canvas.drawRect(content, mGridBackgroundPaint);
        drawGrid(canvas, mXAxis, true, mLeftTransformer);
        drawGrid(canvas, mAxisLeft, false, mLeftTransformer);
        drawGrid(canvas, mAxisRight, false, mRightTransformer);

        int save = canvas.save();
        canvas.clipRect(content);
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null) mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        canvas.restoreToCount(save);
        mRenderer.drawExtras(canvas);

        drawAxisLines(canvas, content);
        drawLabels(canvas, content);
        mRenderer.drawValues(canvas);
        drawLegendAndDescription(canvas);
        drawMarkers(canvas, content);
    }

    private void drawGrid(Canvas c, AxisBase axis, boolean vertical, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawGridLinesEnabled()) return;
        mLinePaint.setColor(axis.getGridColor());
        mLinePaint.setStrokeWidth(axis.getGridLineWidth());
        RectF r = mViewPortHandler.getContentRect();
        for (float v : axis.mEntries) {
            float[] p = {v, v};
            trans.pointValuesToPixel(p);
            if (vertical) c.drawLine(p[0], r.top, p[0], r.bottom, mLinePaint);
            else c.drawLine(r.left, p[1], r.right, p[1], mLinePaint);
        }
    }

    private void drawAxisLines(Canvas c, RectF r) {
        mLinePaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        if (mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? r.bottom : r.top;
            c.drawLine(r.left, y, r.right, y, mLinePaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisLeft.getAxisLineColor());
            c.drawLine(r.left, r.top, r.left, r.bottom, mLinePaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mLinePaint.setColor(mAxisRight.getAxisLineColor());
            c.drawLine(r.right, r.top, r.right, r.bottom, mLinePaint);
        }
    }

    private void drawLabels(Canvas c, RectF r) {
        float gap = Utils.convertDpToPixel(5f);
        if (mXAxis.isEnabled()) {
            mTextPaint.setTextSize(mXAxis.getTextSize());
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mTextPaint.getFontMetrics();
            float y = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? r.bottom + gap - fm.ascent : r.top - gap - fm.descent;
            for (float v : mXAxis.mEntries) {
                float[] p = {v, 0f};
                mLeftTransformer.pointValuesToPixel(p);
                c.drawText(mXAxis.getFormattedLabel(v), p[0], y, mTextPaint);
            }
        }
        drawYLabels(c, mAxisLeft, mLeftTransformer, r.left - gap, Paint.Align.RIGHT);
        drawYLabels(c, mAxisRight, mRightTransformer, r.right + gap, Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas c, YAxis axis, Transformer trans, float x, Paint.Align align) {
        if (!axis.isEnabled()) return;
        mTextPaint.setTextSize(axis.getTextSize());
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(align);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (float v : axis.mEntries) {
            float[] p = {0f, v};
            trans.pointValuesToPixel(p);
            c.drawText(axis.getFormattedLabel(v), x, p[1] - (fm.ascent + fm.descent) / 2f, mTextPaint);
        }
    }

    private void drawLegendAndDescription(Canvas c) {
        float gap = Utils.convertDpToPixel(5f);
        if (mLegend.isEnabled()) {
            mTextPaint.setTextSize(Utils.convertDpToPixel(11f));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float form = Utils.convertDpToPixel(8f);
            float x = gap;
            float y = getHeight() - gap;
            for (ILineDataSet set : mData.getDataSets()) {
                mFormPaint.setColor(set.getColor());
                c.drawRect(x, y - form, x + form, y, mFormPaint);
                x += form + gap;
                String label = set.getLabel() == null ? "" : set.getLabel();
                c.drawText(label, x, y, mTextPaint);
                x += mTextPaint.measureText(label) + 2 * gap;
            }
        }
        if (mDescription.isEnabled()) {
            mTextPaint.setTextSize(Utils.convertDpToPixel(8f));
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(mDescription.getText(), getWidth() - gap, getHeight() - gap, mTextPaint);
        }
    }

    private void drawMarkers(Canvas c, RectF r) {
        if (mMarker == null || mIndicesToHighlight == null) return;
        for (Highlight h : mIndicesToHighlight) {
            Entry e = getEntryForHighlight(h);
            if (e == null) continue;
            ILineDataSet set = mData.getDataSets().get(h.getDataSetIndex());
            float[] p = {e.getX(), e.getY() * mAnimator.getPhaseY()};
            getTransformer(set.getAxisDependency()).pointValuesToPixel(p);
            if (p[0] < r.left || p[0] > r.right) continue;
            mMarker.refreshContent(e, h);
            mMarker.draw(c, p[0], p[1]);
        }
    }
}
