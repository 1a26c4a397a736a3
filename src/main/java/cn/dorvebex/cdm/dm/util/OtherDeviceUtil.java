/*
 * Turns glucose readings into ChartDataBean points whose x value is scaled to the axis index range
 * 0 to xAxisTimes.size()-1.
 */
package cn.dorvebex.cdm.dm.util;

import android.util.Log;

import cn.dorvebex.cdm.dm.android.bean.ChartDataBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 其他设备血糖数据处理工具类
 */
public class OtherDeviceUtil {

    /**
     * 将血糖数据转换为图表数据，计算X轴位置
     */
    public static List<ChartDataBean> getOtherData(List<HistoryDayBean.GlucoseBean> todayGlu, boolean isTodayNow,
                                             List<Long> xAxisTimes) {
        List<ChartDataBean> chartDataList = new ArrayList<>();

        // 如果没有血糖数据，返回空列表
        if (todayGlu.isEmpty()) {
            return chartDataList;
        }

        if (isTodayNow){

            // 计算X轴比例：(currentTime-startTime)/(endTime-startTime)

            long startTime = xAxisTimes.get(0);
            long currentTime = xAxisTimes.get(xAxisTimes.size() - 1);
            // 当前时间在X轴上的累计比例
            float xPosition;
            for (HistoryDayBean.GlucoseBean bean : todayGlu) {
                float num = (float) bean.getGlucose();
                long currentTime2 = bean.getDeviceTime();

                // Long multiplication, then double division. For example, with 5 axis times
                // spanning 0 to 4 h, a reading at 1 h gives 1 h × 4 / 4 h = 1.0.
                xPosition = (float) ((double) ((currentTime2 - startTime) * (xAxisTimes.size()-1)) / (currentTime - startTime));

                ChartDataBean entry = new ChartDataBean();
                entry.setTimeX(xPosition);
                // 血糖值超出范围设置为边界值
                if (num >= 25.0f) {
                    num = 25.0f;
                } else if (num <= 2.0f && num > 0.0f) {
                    num = 2.0f;
                }
                entry.setGlucose(num);
                // When TimeUtil.isTimeWithoutSeconds accepts the stored string, the label is
                // rebuilt from the timestamp as "yyyy-MM-dd HH:mm"; otherwise the original string
                // is kept.
                if (TimeUtil.isTimeWithoutSeconds(bean.getDeviceTimeStr())){
                    entry.setDeviceTimeStr(TimeUtil.longToString(bean.getDeviceTime(),"yyyy-MM-dd HH:mm"));
                }else {
                    entry.setDeviceTimeStr(bean.getDeviceTimeStr());
                }
                entry.setDeviceTime(bean.getDeviceTime());
                chartDataList.add(entry);
            }
        }else{

            // Every reading is placed relative to the day of the first reading, so later readings
            // on other days fall outside 0 to size-1.
            long startTime = TimeUtil.dayStartTimeLong(todayGlu.get(0).getDeviceTime()); //当天的开始时间
            long currentTime = TimeUtil.dayEndTimeLong(todayGlu.get(0).getDeviceTime()); //当天的结束时间

            for (HistoryDayBean.GlucoseBean bean : todayGlu) {
                String time = TimeUtil.longToString(bean.getDeviceTime(),"yyyy-MM-dd HH:mm");
                float num = (float) bean.getGlucose();

                long currentTime2 = bean.getDeviceTime();

                float xPosition = (float) ((double) ((currentTime2 - startTime) * (xAxisTimes.size()-1)) / (currentTime - startTime));

                ChartDataBean entry = new ChartDataBean();
                entry.setTimeX(xPosition);

                // 血糖值超出范围设置为边界值
                if (num >= 25.0f) {
                    num = 25.0f;
                } else if (num <= 2.0f && num > 0.0f) {
                    num = 2.0f;
                }
                entry.setGlucose(num);
                entry.setDeviceTimeStr(time);

                entry.setDeviceTime(bean.getDeviceTime());
                chartDataList.add(entry);
            }
        }
        return chartDataList;
    }

    /**
     * Returns the entry nearest to eventTime, or null when the list is empty or every entry fails
     * to parse.
     */
    public static ChartDataBean findClosestChartData(
            List<ChartDataBean> chartData, long eventTime) {
        if (chartData == null || chartData.isEmpty()) {
            return null;
        }

        ChartDataBean closest = null;
        long minDiff = Long.MAX_VALUE;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        try {
            // 将事件时间转换为Date
            Date eventDate = new Date(eventTime);

            for (ChartDataBean data : chartData) {
                try {
                    // Formatting to minutes and parsing back drops seconds from each data time,
                    // while eventTime keeps full precision.
                    Date dataDate = sdf.parse(TimeUtil.longToString(data.getDeviceTime(),"yyyy-MM-dd HH:mm"));

                    // 计算毫秒差值
                    long diff = Math.abs(eventDate.getTime() - dataDate.getTime());

                    // Strict less-than means the earliest entry wins a tie.
                    if (diff < minDiff) {
                        minDiff = diff;
                        closest = data;
                    }
                } catch (Exception e) {
                    // An entry that fails to parse is logged and skipped; the search continues.
                    Log.e("LineChartActivity", "Error parsing data time: " + data.getDeviceTimeStr(), e);
                }
            }
        } catch (Exception e) {
            Log.e("LineChartActivity", "Error processing event time: " + eventTime, e);
        }

        return closest;
    }

}
