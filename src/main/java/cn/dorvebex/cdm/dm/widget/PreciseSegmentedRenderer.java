/*
 * Draws each line dataset as straight pieces, each coloured by whether it lies between lowerBound
 * and upperBound, and shades that band behind the chart area. drawDataSet builds the segment list
 * through preprocessData once per dataset object and then paints each piece with drawSegment.
 * preprocessData sorts the entries by x and keeps pairs that stay wholly inside or outside the
 * band. It cuts a pair that crosses a bound at the interpolated crossing x found by xAtValue,
 * through addSplitSegments and yAtX. The segment cache, the Path and the line Paint are fields
 * reused across draw calls.
 */
package cn.dorvebex.cdm.dm.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按上下限将折线拆分为范围内和范围外的线段，分别着色：
 * 处理线段与上下边界的交叉情况
 * 处理跨越中间区域的线段
 */
public class PreciseSegmentedRenderer extends LineChartRenderer {
    public final float upperBound;
    public final float lowerBound;
    public final int inRangeColor;
    public final int outRangeColor;
    public final Paint linePaint;
    public final Path path;
    public final Paint fillPaint;

    // 预处理后的线段数据
    public List<LineSegment> segments;

    // 当前线段数据所属的数据集
    private LineDataSet segmentsDataSet;

    /**
     * The arguments take lowerBound before upperBound, while the fields are declared upper first.
     */
    public PreciseSegmentedRenderer(LineChart chart,
                                    float lowerBound,
                                    float upperBound,
                                    int inRangeColor,
                                    int outRangeColor) {
        super(chart, chart.getAnimator(), chart.getViewPortHandler());
        this.upperBound = upperBound;
        this.lowerBound = lowerBound;
        this.inRangeColor = inRangeColor;
        this.outRangeColor = outRangeColor;

        this.linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.linePaint.setStyle(Paint.Style.STROKE);

        this.path = new Path();

        // 背景绘制画笔
        fillPaint = new Paint();
        fillPaint.setColor(Color.argb(30, 204, 204, 204)); // 淡灰色
        fillPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);

        // Only the y pixel is used, so x is passed as 0; both bounds are mapped through the
        // right-axis transformer whatever axis the dataset uses.
        float upperY = (float) mChart.getTransformer(YAxis.AxisDependency.RIGHT)
                .getPixelForValues(0, upperBound).y;
        float lowerY = (float) mChart.getTransformer(YAxis.AxisDependency.RIGHT)
                .getPixelForValues(0, lowerBound).y;
        // 绘制正常范围背景带
        c.drawRect(
                mViewPortHandler.contentLeft(),
                upperY,
                mViewPortHandler.contentRight(),
                lowerY,
                fillPaint
        );
    }

    @Override
    public void drawDataSet(Canvas c, ILineDataSet dataSet) {
        // Datasets of any other type fall back to the library's default rendering.
        if (!(dataSet instanceof LineDataSet)) {
            super.drawDataSet(c, dataSet);
            return;
        }

        LineDataSet lineDataSet = (LineDataSet) dataSet;

        // 预处理数据（数据集变化时计算）
        if (segments == null || segmentsDataSet != lineDataSet) {
            preprocessData(lineDataSet);
            segmentsDataSet = lineDataSet;
        }

        // 设置Transformer
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();

        // 设置线条宽度
        linePaint.setStrokeWidth(dataSet.getLineWidth());

        // 绘制所有线段
        for (LineSegment segment : segments) {
            // inRange was fixed during preprocessing, so only the colour is chosen here.
            int color = segment.inRange ? inRangeColor : outRangeColor;
            drawSegment(c, trans, segment.start, segment.end, color, phaseY);
        }
    }

    /**
     * 预处理整个数据集，处理所有边界交叉
     */
    public void preprocessData(LineDataSet dataSet) {
        // A fresh list is made first, so fewer than two entries leaves an empty list and nothing
        // is drawn.
        segments = new ArrayList<>();
        List<Entry> entries = dataSet.getValues();

        if (entries == null || entries.size() < 2) return;

        // 按X坐标排序（确保时间顺序）
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry e1, Entry e2) {
                return Float.compare(e1.getX(), e2.getX());
            }
        });

        // 处理每对相邻点
        for (int i = 0; i < entries.size() - 1; i++) {
            Entry start = entries.get(i);
            Entry end = entries.get(i + 1);

            if (start == null || end == null) continue;
            // Pairs sharing an x within 0.0001 are dropped, so a vertical jump between them is not
            // drawn.
            if (Math.abs(start.getX() - end.getX()) < 0.0001f) continue;

            // 检查线段是否完全在范围内或范围外
            boolean fullyInside = isFullyInside(start, end);
            boolean fullyOutside = isFullyOutside(start, end);

            if (fullyInside) {
                segments.add(new LineSegment(start, end, true));
            } else if (fullyOutside) {
                segments.add(new LineSegment(start, end, false));
            } else {
                // 线段穿越了边界，需要拆分
                List<Float> splitXs = new ArrayList<>();

                // 检查与上边界的交叉
                float xAtUpper = xAtValue(start, end, upperBound);
                if (isBetween(xAtUpper, start.getX(), end.getX())) {
                    splitXs.add(xAtUpper);
                }

                // 检查与下边界的交叉
                float xAtLower = xAtValue(start, end, lowerBound);
                if (isBetween(xAtLower, start.getX(), end.getX())) {
                    splitXs.add(xAtLower);
                }

                // 按X坐标排序
                Collections.sort(splitXs);

                // 根据交叉点数量处理不同情况
                if (splitXs.isEmpty()) {
                    // 没有交叉点，按中点判断整段颜色
                    addSegment(start, end);
                } else {
                    // 有交叉点，按交叉点拆分
                    addSplitSegments(start, end, splitXs);
                }
            }
        }
    }

    /**
     * 计算在给定Y值时的X坐标
     */
    public final float xAtValue(Entry start, Entry end, float yValue) {
        float x1 = start.getX();
        float y1 = start.getY();
        float x2 = end.getX();
        float y2 = end.getY();

        // For a flat pair it returns the start x, which isBetween then accepts as a crossing.
        if (Math.abs(y2 - y1) < 0.0001f) {
            return x1; // 水平线，返回起点X
        }

        // 线性插值公式
        return x1 + (yValue - y1) * (x2 - x1) / (y2 - y1);
    }

    /**
     * 计算在给定X值时的Y坐标
     */
    public final float yAtX(Entry start, Entry end, float xValue) {
        float x1 = start.getX();
        float y1 = start.getY();
        float x2 = end.getX();
        float y2 = end.getY();

        // Pairs closer than 0.0001 in x were skipped earlier, so this guard only matters for
        // direct calls.
        if (Math.abs(x2 - x1) < 0.0001f) {
            return y1; // 垂直线，返回起点Y
        }

        // 线性插值公式
        return y1 + (y2 - y1) * (xValue - x1) / (x2 - x1);
    }

    /**
     * 绘制单个线段
     */
    public final void drawSegment(Canvas c, Transformer trans,
                                  Entry start, Entry end,
                                  int color, float phaseY) {
        path.reset();

        // 应用动画相位Y
        float startY = start.getY() * phaseY;
        float endY = end.getY() * phaseY;

        MPPointD pointStart = trans.getPixelForValues(start.getX(), startY);
        MPPointD pointEnd = trans.getPixelForValues(end.getX(), endY);

        path.moveTo((float) pointStart.x, (float) pointStart.y);
        path.lineTo((float) pointEnd.x, (float) pointEnd.y);

        linePaint.setColor(color);
        c.drawPath(path, linePaint);

        // 回收MPPointD对象
        MPPointD.recycleInstance(pointStart);
        MPPointD.recycleInstance(pointEnd);
    }

    /**
     * 添加被拆分的线段
     */
    public final void addSplitSegments(Entry start, Entry end, List<Float> splitXs) {
        // 添加起点
        List<Float> xs = new ArrayList<>();
        // Builds the ordered cut points start, crossings and end; for the 0..10 example this is
        // [0, 5, 10].
        xs.add(start.getX());
        xs.addAll(splitXs);
        xs.add(end.getX());

        // 处理相邻相等的X值（避免重复点）
        for (int i = 1; i < xs.size(); i++) {
            // A crossing that lands on an endpoint is removed: start (0,10) and end (10,15) give
            // [0, 0, 10], which becomes [0, 10]; i is stepped back so the shifted element is
            // compared again.
            if (Math.abs(xs.get(i) - xs.get(i-1)) < 0.0001f) {
                xs.remove(i);
                i--;
            }
        }

        // 为每对X坐标添加线段
        for (int i = 0; i < xs.size() - 1; i++) {
            float x1 = xs.get(i);
            float x2 = xs.get(i + 1);

            // 计算这两个X坐标对应的Y值
            float y1 = yAtX(start, end, x1);
            float y2 = yAtX(start, end, x2);

            // 创建点
            Entry segStart = new Entry(x1, y1);
            Entry segEnd = new Entry(x2, y2);

            // 判断这段线段是否在范围内
            float midY = (y1 + y2) / 2;
            boolean inRange = isInRange(midY);

            segments.add(new LineSegment(segStart, segEnd, inRange));
        }
    }

    /**
     * 添加完整线段（不拆分）
     */
    public final void addSegment(Entry start, Entry end) {
        // Used when a pair is neither wholly inside nor outside yet no crossing was found; the
        // mean of the two y values picks its colour.
        float midY = (start.getY() + end.getY()) / 2;
        boolean inRange = isInRange(midY);
        segments.add(new LineSegment(start, end, inRange));
    }

    /**
     * 判断一个值是否在两个数之间（包括边界）
     */
    public final boolean isBetween(float value, float a, float b) {
        float min = Math.min(a, b);
        float max = Math.max(a, b);
        // The 0.0001 tolerance lets a crossing that sits exactly on an endpoint still count.
        return value >= min - 0.0001f && value <= max + 0.0001f;
    }

    /**
     * 线段是否完全在边界内
     */
    public final boolean isFullyInside(Entry start, Entry end) {
        float minY = Math.min(start.getY(), end.getY());
        float maxY = Math.max(start.getY(), end.getY());
        // A pair touching a bound within 0.0001 still counts as inside.
        return minY >= lowerBound - 0.0001f && maxY <= upperBound + 0.0001f;
    }

    /**
     * 线段是否完全在边界外
     */
    public final boolean isFullyOutside(Entry start, Entry end) {
        float minY = Math.min(start.getY(), end.getY());
        float maxY = Math.max(start.getY(), end.getY());
        // Strict comparisons here mean a pair touching a bound is never fully outside; it goes
        // through the split path.
        return maxY < lowerBound - 0.0001f || minY > upperBound + 0.0001f;
    }

    /**
     * 判断Y值是否在上下限之间（包含边界）
     */
    public final boolean isInRange(float yValue) {
        return yValue >= lowerBound - 0.0001f && yValue <= upperBound + 0.0001f;
    }

    /**
     * 线段数据结构
     */
    public static class LineSegment {
        /**
         * Either the dataset's own entries or new Entry objects created for split pieces.
         */
        public Entry start;
        public Entry end;
        public boolean inRange;

        public LineSegment(Entry start, Entry end, boolean inRange) {
            this.start = start;
            this.end = end;
            this.inRange = inRange;
        }
    }
}
