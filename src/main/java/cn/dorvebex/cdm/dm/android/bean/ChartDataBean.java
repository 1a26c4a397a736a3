/*
 * Represents one chart point with device time, its text form, a glucose value, an event type and
 * name, a report link and an x position. Static helpers classify glucose against a high and a low
 * bound. calculateSeparatePercentages counts points below low and above high over a list and turns
 * each count into a rounded whole percentage.
 */
package cn.dorvebex.cdm.dm.android.bean;

import java.util.List;

public class ChartDataBean {

    /**
     * Both bounds are exclusive: a value equal to mLow or mHigh counts as in range, so only values
     * strictly outside return true.
     */
    public static boolean glucoseColorRed(double glucose, double mHigh, double mLow) {
        return glucose < mLow || glucose > mHigh;
    }


    /**
     * @param dataList
     * @param high
     * @param low
     * @return 第一个值是低于目标值百分比，第二个值是高于目标值百分比
     */
    public static int[] calculateSeparatePercentages(List<ChartDataBean> dataList, double high, double low) {
        // Null or empty input yields {0, 0}, which also avoids dividing by a zero total.
        if (dataList == null || dataList.isEmpty()) {
            return new int[]{0, 0};
        }

        int total = dataList.size();
        int lowCount = 0;
        int highCount = 0;

        for (ChartDataBean chartDataBean : dataList) {
            double glucose = chartDataBean.getGlucose();
            // The else-if counts each value at most once, and low is checked first, so a value
            // below low is never also counted as high.
            if (glucose < low) {
                lowCount++;
            } else if (glucose > high) {
                highCount++;
            }
        }

        // Each share is rounded separately, so the parts need not add to 100 with the in-range
        // share; for example, one low and one high point out of 3 give 33 and 33.
        int lowPercentage = (int) Math.round((double) lowCount / total * 100);
        int highPercentage = (int) Math.round((double) highCount / total * 100);

        return new int[]{lowPercentage, highPercentage};
    }


    //设备时间
    private long deviceTime;
    //设备时间字符串
    private String deviceTimeStr;
    //血糖值
    private float glucose;

    //事件类型
    private int perType;
    //事件名称
    private String perName;
    //报告链接
    private String reportLink;

    private float timeX;

    public long getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(long deviceTime) {
        this.deviceTime = deviceTime;
    }

    public String getDeviceTimeStr() {
        return deviceTimeStr;
    }

    public void setDeviceTimeStr(String deviceTimeStr) {
        this.deviceTimeStr = deviceTimeStr;
    }

    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }

    public int getPerType() {
        return perType;
    }

    public void setPerType(int perType) {
        this.perType = perType;
    }

    public String getPerName() {
        return perName;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public String getReportLink() {
        return reportLink;
    }

    public void setReportLink(String reportLink) {
        this.reportLink = reportLink;
    }

    public float getTimeX() {
        return timeX;
    }

    public void setTimeX(float timeX) {
        this.timeX = timeX;
    }
}
