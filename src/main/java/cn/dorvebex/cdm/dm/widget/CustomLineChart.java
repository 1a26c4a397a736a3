package cn.dorvebex.cdm.dm.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;

/**
 * 首页血糖折线图（布局 activity_home_data 中的 lineChart）
 */
public class CustomLineChart extends LineChart {

    public CustomLineChart(Context context) {
        this(context, null);
    }

    public CustomLineChart(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLineChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
