/*
 * Prepares glucose readings for an MPAndroidChart LineChart. getChartData turns ChartDataBean
 * records into Entry points that carry icons, setChartData wraps those points in a styled
 * LineDataSet whose dot colours flag out-of-range values, and initChartConfig sets the chart's
 * touch, axis and legend options. maximumY picks a fixed Y-axis ceiling from the highest reading,
 * while generateHourTimestamps and sortDataByTime build and order hourly time axes. Every method
 * is static and keeps no state, so they can be called in any order, and the caller puts the data
 * set and the config on the chart.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.ChartDataBean;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 折线图工具类
 */
public class LineChartUtil {
    /**
     * 以一小时为间隔生成整点时间点
     * 从当前整点起向前取 days 个小时，重置分钟、秒和毫秒为0，按时间先后依次生成时间点，共 days + 1 个。
     *
     * @param days 向前取的小时数
     * @return 一小时为间隔的时间戳数列
     */
    public static List<Long> generateHourTimestamps(int days) {
        // The list is built oldest first, because each pass subtracts the remaining count from the
        // top of the current hour. For example, at 14:37 with days = 2 it gives 12:00, 13:00 and
        // 14:00, and a negative days returns an empty list.
        List<Long> timestamps = new ArrayList<>();
        // 获取当前日期和时间
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        // 将分钟、秒和毫秒设置为0
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Zeroing the minute, second and millisecond pins every point to the top of an hour, so
        // two calls made within the same hour return equal values.
        calendar.set(Calendar.MILLISECOND, 0);
        // 循环生成时间点
        while (days >= 0) {
            // 复制日历对象，以避免修改原始日历
            Calendar tempCalendar = (Calendar) calendar.clone();
            // 将日历对象设置为days小时前的时间点
            tempCalendar.add(Calendar.HOUR, -days);
            // 将时间添加到列表中
            timestamps.add(tempCalendar.getTimeInMillis());
            // 移动到下一个小时
            days--;
        }
        return timestamps;
    }

    /**
     * 按时间戳排序数据时的比较函数
     *
     * @param a 比较的第一个元素
     * @param b 比较的第二个元素
     * @return 比较结果
     */
    public static int compareByTimestamp(Pair<Integer, Long> a, Pair<Integer, Long> b) {
        // Orders by the Long timestamp alone, in ascending order, so earlier times sort first; the
        // index held in first plays no part.
        return a.second.compareTo(b.second);
    }

    /**
     * 按时间戳排序数据
     *
     * @param data     数据列表
     * @param dateList 时间戳列表
     * @return 排序后的数据和时间戳数列
     */
    public static <T> Pair<List<T>, List<Long>> sortDataByTime(List<T> data, List<Long> dateList) {
        // 创建一个临时列表，将数据依赖的索引和时间戳一一对应
        List<Pair<Integer, Long>> indexedTimestamps = new ArrayList<>();
        // Pairs each timestamp with its position. data must hold at least dateList.size() items,
        // and any items beyond that size are left out of the result.
        for (int i = 0; i < dateList.size(); i++) {
            indexedTimestamps.add(new Pair<>(i, dateList.get(i)));
        }
        // 根据时间戳列表进行排序
        Collections.sort(indexedTimestamps, (a, b) -> compareByTimestamp(a, b));
        // 根据排序后的时间戳列表，创建新的数据和时间戳列表
        List<T> sortedEntries = new ArrayList<>();
        List<Long> sortedDateList = new ArrayList<>();
        for (Pair<Integer, Long> pair : indexedTimestamps) {
            // Each value is looked up by its original index, so data and timestamps stay paired.
            // For example, dateList [30, 10, 20] yields the items at indexes 1, 2 and 0.
            sortedEntries.add(data.get(pair.first));
            sortedDateList.add(pair.second);
        }
        return new Pair<>(sortedEntries, sortedDateList);
    }

    /**
     * 获取Y轴高度
     *
     * @param entries 图表数据列表
     * @return 通过血糖值返回Y轴的高度
     */

    public static int maximumY(List<ChartDataBean> entries) {
        // A null or empty list, or one with all readings at or below 16, gives 16. Otherwise the
        // highest reading decides: up to 20 gives 20, and above 20 gives 25.
        if (entries == null) return 16;
        int max = 16;
        for (ChartDataBean bean : entries) {
            // A reading of exactly 16 keeps the ceiling at 16, and one of exactly 20 gives 20,
            // because the lower bounds are strict and the upper bound is inclusive.
            if (bean.getGlucose() > 16.0f && bean.getGlucose() <= 20.0f) {
                max = 20;
            } else if (bean.getGlucose() > 20.0f) {
                // Returns at once, since no later reading can raise the ceiling beyond 25.
                return 25;
            }
        }
        return max;
    }

    /**
     * 初始化图表配置
     *
     * @param chart 图表
     */
    public static void initChartConfig(LineChart chart, Context context) {
        // A null chart makes this a no-op.
        if (chart == null) return;
        // 启用触摸摸图表
        chart.setTouchEnabled(true);
        // 禁止缩放
        chart.setScaleEnabled(false);
        // 禁止捏拉缩放
        chart.setPinchZoom(false);
        // 禁用双击缩放
        chart.setDoubleTapToZoomEnabled(false);
        // 禁用网格背景
        chart.setDrawGridBackground(false);
        // 禁用描述
        chart.getDescription().setEnabled(false);
        // 设置底部额外偏移量
        chart.setExtraBottomOffset(10f);
        // 设置最大可见值数量
        chart.setMaxVisibleValueCount(500);
        // 关闭图例显示
        chart.getLegend().setEnabled(false);
        // 获取x轴实例
        XAxis xAxis = chart.getXAxis();
        // 设置x轴位置在底部
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 禁用x轴网格线
        xAxis.setDrawGridLines(false);
        // 设置x轴网格线宽度
        xAxis.setGridLineWidth(0.5f);
        xAxis.setGridColor(Color.LTGRAY);
        // 获取左侧y轴实例
        YAxis leftAxis = chart.getAxisLeft();
        // 启用左侧y轴
        leftAxis.setEnabled(true);
        // 启用左侧y轴网格
        leftAxis.setDrawGridLines(true);
        // 禁用左侧y轴轴线
        leftAxis.setDrawAxisLine(false);
        // The right axis keeps its labels but draws neither grid lines nor an axis line. Enabling
        // granularity at 0.1 keeps its labels at least 0.1 apart when the range is small.
        AxisBase rightYAxis = chart.getAxisRight();
        rightYAxis.setDrawGridLines(false);
        rightYAxis.setDrawAxisLine(false);
        rightYAxis.setGranularity(0.1f);
        rightYAxis.setGranularityEnabled(true);
        rightYAxis.setGridLineWidth(0.5f);
        rightYAxis.setGridColor(Color.LTGRAY);
    }

    /**
     * 为折线图设置数据
     *
     * @param entries  折线图数据
     * @param dataSize 数据数量
     * @param high     高
     * @param low      低
     * @return LineDataSet
     */
    public static LineDataSet setChartData(Context context, List<Entry> entries, long dataSize, double high, double low) {
        LineDataSet set1 = new LineDataSet(entries, "血糖值");
        // Icons attached by getChartData are drawn only because this flag is on.
        set1.setDrawIcons(true);
        // 设置线宽
        set1.setLineWidth(2f);
        // 设置线颜色
        set1.setColor(Color.TRANSPARENT);
        // 设置圆圈颜色
        set1.setCircleColor(ContextCompat.getColor(context, R.color.color25C));
        // 设置圆圈半径
        set1.setCircleRadius(1f);
        // 禁用圆圈孔
        set1.setDrawCircleHole(false);
        // 设置值文本大小
        set1.setValueTextSize(10f);
        // 禁用值显示
        set1.setDrawValues(false);
        // 设置轴依赖性为左侧
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        // 设置是否绘制圆
        set1.setDrawCircles(true);
        // 设置水平突出显示指示器
        set1.setDrawHorizontalHighlightIndicator(false);
        // 设置突出显示启用
        set1.setHighlightEnabled(true);
        // Holds one colour per entry, in entry order, so that setCircleColors can match each dot
        // to its point by index.
        List<Integer> colorList = new ArrayList<>();
        for (Entry entry : entries) {
            // A point is flagged with colorFA5 when it is at or above high, or strictly below low;
            // requiring high > 0 means a high of 0 turns the upper check off. With high 10 and low
            // 3.9, the values 10 and 3.8 are flagged, while 3.9 and 9.9 are not.
            if ((entry.getY() >= high && high > 0.0f) || entry.getY() < low) {
                colorList.add(ContextCompat.getColor(context, R.color.colorFA5));
            } else {
                colorList.add(ContextCompat.getColor(context, R.color.color25C));
            }
        }
        set1.setCircleColors(colorList);
        // More than six points draws a visible colour25C line, smoothed as a cubic Bezier curve.
        // Six or fewer keep a transparent line, so only the dots show; for example, dataSize 6
        // gives dots alone. dataSize is passed separately and need not equal entries.size().
        if (dataSize > 6) {
            // 设置线颜色
            set1.setColor(ContextCompat.getColor(context, R.color.color25C));
            // 设置为平滑曲线
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        } else {
            set1.setColor(Color.TRANSPARENT);
        }
        return set1;
    }

    /**
     * 将数据放入折线中
     *
     * @param beans 数据列表
     * @return 折线中的数据
     */
    public static List<Entry> getChartData(Context context, List<ChartDataBean> beans) {
        // Each bean becomes one Entry at (timeX, glucose), with the bean itself as the entry's
        // data so that chart handlers can reach the source record. A null list gives an empty
        // list.
        List<Entry> values = new ArrayList<>();
        if (beans == null) {
            return values;
        }
        for (ChartDataBean bean : beans) {
            // Type 1 always carries the warning icon. Types 0 and 3 get an icon only when perName
            // matches one of the three names below, and any other type gets no icon.
            if (bean.getPerType() == 1) {
                Entry entry = new Entry(bean.getTimeX(), bean.getGlucose(), bean);
                Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.home_data_warning);
                entry.setIcon(drawable);
                values.add(entry);
            } else if (bean.getPerType() == 0 || bean.getPerType() == 3) {
                if (null != bean.getPerName()) {
                    Entry entry = new Entry(bean.getTimeX(), bean.getGlucose(), bean);
                    // A perName that matches none of the three names leaves the icon null, so the
                    // point is still added but drawn without an icon.
                    Drawable drawable = null;
                    if (bean.getPerName().equals("饮食")) {
                        drawable = ContextCompat.getDrawable(context, R.mipmap.home_data_eat);
                    } else if (bean.getPerName().equals("运动")) {
                        drawable = ContextCompat.getDrawable(context, R.mipmap.home_data_exercise);
                    } else if (bean.getPerName().equals("用药")) {
                        drawable = ContextCompat.getDrawable(context, R.mipmap.home_data_medicine);
                    }
                    entry.setIcon(drawable);
                    values.add(entry);
                } else {
                    values.add(new Entry(bean.getTimeX(), bean.getGlucose(), bean));
                }
            } else {
                values.add(new Entry(bean.getTimeX(), bean.getGlucose(), bean));
            }
        }
        return values;
    }
}
