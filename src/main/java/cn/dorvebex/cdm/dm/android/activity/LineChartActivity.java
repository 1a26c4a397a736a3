/*
 * Shows continuous glucose readings from the past 6, 12 or 24 hours as a dot chart whose x value
 * is the number of hours since the first whole hour in the window. setTimeRange fixes the window
 * from now back, buildHourTimestamps lists the whole hours that label the x axis, and loadData
 * fetches the readings for the window and plots them against the right y axis. These three must
 * run in that order, because loadData measures each position from the first hourly stamp.
 * setupChart runs once and starts in the six-hour view, and each button reruns the same steps with
 * new axis bounds. A marker shows the time of a tapped reading and flags values below 3.9.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.TimeUtil;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.CGMHistoryEntity;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registers itself as the chart's selection listener in setupChart, but both callbacks are empty,
 * so a tap only drives the marker.
 */
public class LineChartActivity extends AppCompatActivity implements OnChartValueSelectedListener {
    private LineChart lineChart;
    /**
     * sortEntriesByTime reorders this list together with entryTimestamps, while the chart itself
     * is built from a local list in loadData.
     */
    private List<Entry> entries = new ArrayList<>();
    private long startTime; // 当前时间（毫秒）
    private long endTime;   // 按时间范围推算后的时间（毫秒）
    /**
     * Kept parallel to entries: position i holds the time of entry i, and sortEntriesByTime relies
     * on that pairing.
     */
    private List<Long> entryTimestamps = new ArrayList<>();
    private SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Formats the x-axis labels in the device's default locale and time zone.
     */
    private SimpleDateFormat axisLabelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Minute of the window's start as a fraction of an hour, so 20 minutes gives 0.333. It sets
     * how far the x axis reaches past the whole-hour labels at each end.
     */
    private double minuteRatio;
    /**
     * Whole-hour stamps, oldest first. The stamp at index i is drawn at x = i, and index 0 is the
     * origin that every reading's x value is measured from.
     */
    private List<Long> hourTimestamps = new ArrayList<>();
    /**
     * Assigned in setupChart and reused by applyRange, so setupChart must run before any button
     * press.
     */
    XAxis xAxis;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_chart);

        // 初始化图表和按钮
        lineChart = findViewById(R.id.lineChart);
        Button btn6 = findViewById(R.id.btn6);
        Button btn12 = findViewById(R.id.btn12);
        Button btn24 = findViewById(R.id.btn24);
        btn6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These bounds put the window's ends on the axis: at 14:20 the ratio is 0.333, so
                // the six-hour view spans -0.667 (08:20) to 5.333 (14:20). The ratio is the one
                // left by the previous setTimeRange call at the moment of the tap.
                float min = -(1 - (float) minuteRatio);
                float max = (float) minuteRatio + 5f;
                applyRange(-6, 5, min, max, 1f, 5);
            }
        });

        btn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float min = -(1 - (float) minuteRatio);
                float max = (float) minuteRatio + 11f;
                // Builds twelve hourly labels, shown about four at a time and at least three hours
                // apart.
                applyRange(-12, 11, min, max, 3f, 4);
            }
        });

        btn24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float min = -(1 - (float) minuteRatio);
                float max = (float) minuteRatio + 23f;
                // Builds 24 hourly stamps, of which about eight labels are shown, at least three
                // hours apart.
                applyRange(-24, 23, min, max, 3f, 8);
            }
        });

        // 设置图表
        setupChart();

        // 设置自定义标记
        setupMarker();

        // 加载数据
        loadData();
    }

    private void setupMarker() {
        // The 8 and 50 are dp offsets, which the marker's constructor turns into pixels.
        MyMarkerView marker = new MyMarkerView(this, R.layout.chart_marker_view, 8, 50);
        lineChart.setMarker(marker);
    }

    // MarkerView 点击事件弹窗
    public class MyMarkerView extends MarkerView {
        private TextView contentText;
        private int offsetX;
        private int offsetY;

        /**
         * offsetX pushes the marker sideways away from the point and offsetY lifts it above the
         * point. Both are converted from dp to pixels once, here.
         */
        public MyMarkerView(Context context, int layoutResource, int offsetXInDp, int offsetYInDp) {
            super(context, layoutResource);
            contentText = findViewById(R.id.tvContent);

            // 将dp转换为像素
            offsetX = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    offsetXInDp,
                    getResources().getDisplayMetrics());
            offsetY = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    offsetYInDp,
                    getResources().getDisplayMetrics());
        }

        @Override
        public MPPointF getOffset() {
            // 水平居中，垂直向上偏移
            return new MPPointF(-(getWidth() / 2), -getHeight() - offsetY);
        }

        /**
         * Picks a side by comparing the point's x with half the display width, not the chart's
         * width, and always raises the marker by its height plus offsetY.
         */
        @Override
        public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
            // 根据屏幕位置调整标记方向
            MPPointF offset;

            if (posX < getResources().getDisplayMetrics().widthPixels / 2f) {
                // 左半屏，标记显示在右侧
                offset = new MPPointF(offsetX, -getHeight() - offsetY);
            } else {
                // 右半屏，标记显示在左侧
                offset = new MPPointF(-getWidth() - offsetX, -getHeight() - offsetY);
            }

            return offset;
        }

        /**
         * The entry data holds the reading's appTime string, set in loadData, which is reformatted
         * through TimeUtil and tagged as a low-glucose event when the value is below 3.9. super
         * runs after setText, so the library measures the layout with the new text.
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {

            String fTime = TimeUtil.getHourAndMinute(String.valueOf(e.getData()), "yyyy-MM-dd HH:mm");
            contentText.setText(e.getY() < 3.9f ? fTime + " " + "低血糖事件" : fTime);
            super.refreshContent(e, highlight);
        }


    }

    /**
     * Order matters here: setTimeRange updates the window and minuteRatio, buildHourTimestamps
     * rebuilds the origin and labels that loadData uses, and the axis bounds are set before
     * loadData redraws the chart.
     */
    private void applyRange(int timeRangeStart, int timeRange, float min, float max, float granularity, int labelCount) {
        // 设置时间范围
        setTimeRange(timeRangeStart);

        // 构建hourTimestamps
        buildHourTimestamps(timeRange);

        xAxis.setAxisMinimum(min);
        xAxis.setAxisMaximum(max);

        xAxis.setGranularityEnabled(true);   // 启用自定义粒度
        xAxis.setGranularity(granularity);
        // Passing false lets the library pick nearby label positions instead of forcing exactly
        // labelCount evenly spaced ones.
        xAxis.setLabelCount(labelCount, false); // 控制标签数量

        loadData();
    }

    /**
     * startTime is now and endTime is timeRangeStart hours earlier, since the argument is
     * negative. For example, 14:20 with -6 gives 08:20 and a minuteRatio of 20/60 = 0.333.
     */
    private void setTimeRange(int timeRangeStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        startTime = calendar.getTimeInMillis();

        // 按时间范围推算另一端时间
        calendar.add(Calendar.HOUR, (int) timeRangeStart);
        endTime = calendar.getTimeInMillis();
        minuteRatio = (double) calendar.get(Calendar.MINUTE) / 60;
    }

    /**
     * Configures the chart once and starts in the six-hour view. It installs the x-axis formatter
     * that reads hourTimestamps, so later rebuilds of that list change the labels without a new
     * formatter.
     */
    private void setupChart() {
        // 设置图表基本属性
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(true);
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setExtraBottomOffset(10f); // 增加底部边距

        setTimeRange(-6);


        // 构建可能的横坐标值（包括最后一时间点）
        buildHourTimestamps(5);

        // 设置X轴
        xAxis = lineChart.getXAxis();
        // Same bounds as the six-hour button, except the ratio is raised to at least 0.4: at 14:10
        // the ratio 0.167 becomes 0.4, which gives -0.6 to 5.4.
        xAxis.setAxisMinimum(-(1 - (minuteRatio > 0.4 ? (float) minuteRatio : 0.4f)));
        xAxis.setAxisMaximum((minuteRatio > 0.4 ? (float) minuteRatio : 0.4f) + 5f);
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGridLineWidth(0.5f);
        xAxis.setGridColor(Color.LTGRAY);
        xAxis.setLabelCount(6, false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 确保x值对应整数索引
                int index = (int) value;
                // The cast truncates, so 2.7 shows the label of index 2. Values outside the list,
                // such as a negative minimum, get no label.
                if (index >= 0 && index < getHourTimestamps().size()) {
                    Log.d("getFormattedValue", "index:" + index + "   hourTimestamps:" + new Date(getHourTimestamps().get(index)));
                    return axisLabelFormat.format(new Date(getHourTimestamps().get(index)));
                }
                return "";
            }
        });

        // 左侧Y轴设置
        YAxis leftAxis = lineChart.getAxisLeft();
        // A 0 to 15.6 scale with five forced labels puts ticks at 0, 3.9, 7.8, 11.7 and 15.6, and
        // the formatter keeps only 3.9 and 7.8.
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(15.6f);
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 只在3.9和7.8处显示标签，其他位置不显示
                if (Math.abs(value - 3.9f) < 0.01) {
                    return "3.9";
                } else if (Math.abs(value - 7.8f) < 0.01) {
                    return "7.8";
                }
                return "";
            }
        });
        leftAxis.setDrawGridLines(false);    // 禁用网格
        leftAxis.setDrawAxisLine(false);     // 隐藏轴线
        leftAxis.setLabelCount(5, true);


        // 右侧Y轴设置
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(true);
        // The right axis, which the data set is plotted against, runs from 0 to 16 with forced
        // ticks at 0, 4, 8, 12 and 16. The tolerance checks cover floats that land slightly off
        // those values.
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(16f);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // 只处理接近0、4、8、12、16的值
                if (Math.abs(value - 0.0f) < 0.01) return "0";
                if (Math.abs(value - 4.0f) < 0.01) return "4";
                if (Math.abs(value - 8.0f) < 0.01) return "8";
                if (Math.abs(value - 12.0f) < 0.01) return "12";
                if (Math.abs(value - 16.0f) < 0.01) return "16";
                return "";
            }
        });
        rightAxis.setDrawGridLines(true);   // 启用网格
        leftAxis.setGridLineWidth(0.5f);
        leftAxis.setGridColor(Color.LTGRAY);
        rightAxis.setDrawAxisLine(false);     // 隐藏轴线
        rightAxis.setLabelCount(5, true);

        // 自定义渲染器
        lineChart.setRenderer(new LineChartRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler()) {
            @Override
            public void drawExtras(Canvas c) {
                // The band is drawn after the library's extras on every redraw. It uses the
                // right-axis transformer, so 7.8 and 3.9 are in the same units as the plotted
                // readings.
                super.drawExtras(c);

                // 绘制3.9~7.8区间背景
                Paint paint = new Paint();
                paint.setColor(Color.argb(30, 204, 204, 204)); // 半透明灰色
                paint.setStyle(Paint.Style.FILL);

                // 获取图表坐标
                float topY = (float) lineChart.getTransformer(YAxis.AxisDependency.RIGHT)
                        .getPixelForValues(0f, 7.8f).y;
                // 7.8 maps to the smaller pixel y because screen y grows downward, so topY lies
                // above bottomY and the rectangle spans the full content width between them.
                float bottomY = (float) lineChart.getTransformer(YAxis.AxisDependency.RIGHT)
                        .getPixelForValues(0f, 3.9f).y;

                // 绘制矩形
                c.drawRect(lineChart.getViewPortHandler().contentLeft(), topY,
                        lineChart.getViewPortHandler().contentRight(), bottomY, paint);

            }
        });
    }

    private List<Long> getHourTimestamps() {
        return hourTimestamps;
    }

    /**
     * Adds timeRange + 1 stamps, oldest first, ending at the current whole hour: at 14:20 with 5
     * it yields 09:00 through 14:00. Each stamp is cloned from the truncated base, so the offsets
     * do not accumulate.
     */
    private void buildHourTimestamps(int timeRange) {

        hourTimestamps.clear();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.MINUTE, 0);    // 对齐到整点
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // 构建从开始时间到结束时间的所有整点时间戳
        for (int i = timeRange; i >= 0; i--) {
            Calendar tempCal = (Calendar) calendar.clone();
            tempCal.add(Calendar.HOUR, -i);
            hourTimestamps.add(tempCal.getTimeInMillis());
        }
    }

    /**
     * Maps each reading to x = hours since hourTimestamps[0]. With a null result from CGMUtil, the
     * chart gets an empty data set.
     */
    private void loadData() {
        // 排序条目
        sortEntriesByTime();

        // 加载血糖数据
        List<Entry> entries = new ArrayList<>();
        // The earlier time is passed first: endTime is the window's start and startTime is now.
        CGMDataEntity cgmDataEntity = CGMUtil.getHistory2("WTSDK00073", TimeUtil.longToDate(endTime),TimeUtil.longToDate(startTime));
        if (cgmDataEntity != null) {
            List<CGMHistoryEntity> bufferList = cgmDataEntity.getBufferList();
            List<CGMHistoryEntity> historyList = cgmDataEntity.getHistoryList();
            // firstHour is set to the first parsed record's hour plus one, and later hours below
            // it are raised by 24 to cross midnight. The shifted hour is only logged; the x value
            // comes from the epoch difference.
            int firstHour = 0;
            for (CGMHistoryEntity entity : historyList) {
                String appTime = entity.getAppTime();
                float timeInFloat = 0;
                // Below API 26 this branch is skipped, so timeInFloat stays 0 and every reading
                // lands at x = 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 定义自定义格式
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    // 解析字符串为 LocalDateTime
                    LocalDateTime dateTime = LocalDateTime.parse(appTime, formatter);
                    int hour = dateTime.getHour();
                    Log.d("timeInFloat--", "hour前: " + hour + "  appTime:" + appTime);
                    if (firstHour == 0) {
                        firstHour = hour + 1;
                    }
                    if (hour + 1 < firstHour) {
                        hour += 24;
                    }
                    hour = hour - firstHour;
                    Log.d("timeInFloat", "hour后: " + hour);
                    // Each record maps to its hours since the first hour stamp, so 09:20 with
                    // that stamp at 10:00 gives -0.667.
                    timeInFloat = (dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                            - getHourTimestamps().get(0)) / 3600000f;
                }
                // intValue drops any fraction before the division by 18, which turns mg/dL into
                // mmol/L: 126 gives 7.0.
                float value = entity.getGlucose().intValue() / 18f;
                entries.add(new Entry(timeInFloat, value, appTime));
            }

            // Buffered records go through the same mapping, share firstHour with the history loop,
            // and are appended after the history points.
            for (CGMHistoryEntity entity : bufferList) {
                String appTime = entity.getAppTime();
                float timeInFloat = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // 定义自定义格式
                    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                    // 解析字符串为 LocalDateTime
                    LocalDateTime dateTime = LocalDateTime.parse(appTime, formatter);
                    int hour = dateTime.getHour();
                    Log.d("timeInFloat--", "hour前: " + hour + "  appTime:" + appTime);
                    if (firstHour == 0) {
                        firstHour = hour + 1;
                    }
                    if (hour + 1 < firstHour) {
                        hour += 24;
                    }
                    hour = hour - firstHour;
                    Log.d("timeInFloat", "hour后: " + hour);
                    timeInFloat = (dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
                            - getHourTimestamps().get(0)) / 3600000f;
                }
                float value = entity.getGlucose().intValue() / 18f;
                entries.add(new Entry(timeInFloat, value, appTime));
            }

        }


        // The line colour is transparent, so readings show as dots of radius 1. Plotting against
        // the right axis keeps them aligned with the shaded 3.9 to 7.8 band.
        LineDataSet dataSet = new LineDataSet(entries, "血糖值");
        dataSet.setLineWidth(0.2f);
        dataSet.setColor(Color.TRANSPARENT); // 透明线条
        dataSet.setCircleColor(ContextCompat.getColor(this, R.color.color25C));
        dataSet.setCircleRadius(1f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(10f);
        dataSet.setDrawValues(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet.setDrawCircles(true);
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // Highlighting must stay enabled for a tap to select a point and show the marker.
        dataSet.setHighlightEnabled(true); // 启用高亮

        // 创建数据对象
        LineData lineData = new LineData(dataSet);
        // setData replaces the previous data set, so each reload redraws the chart from scratch.
        lineChart.setData(lineData);
        lineChart.invalidate(); // 刷新图表
    }

    /**
     * Sorts index-timestamp pairs and rebuilds entries in that order, so each index taken from
     * entryTimestamps must exist in entries. Two empty lists stay empty.
     */
    private void sortEntriesByTime() {
        // 创建索引-时间戳对
        List<Pair<Integer, Long>> indexedTimestamps = new ArrayList<>();
        for (int i = 0; i < entryTimestamps.size(); i++) {
            indexedTimestamps.add(new Pair<>(i, entryTimestamps.get(i)));
        }

        // 按时间戳排序
        Collections.sort(indexedTimestamps, (a, b) -> a.second.compareTo(b.second));

        // 根据排序后的索引重新排列数据
        List<Entry> sortedEntries = new ArrayList<>();
        List<Long> sortedTimestamps = new ArrayList<>();

        for (Pair<Integer, Long> pair : indexedTimestamps) {
            sortedEntries.add(entries.get(pair.first));
            sortedTimestamps.add(pair.second);
        }

        entries = sortedEntries;
        entryTimestamps = sortedTimestamps;
    }

    /**
     * Left empty, because the chart shows the marker for a selected point by itself.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {

    }
}
