/*
 * Shows a month grid in a bottom-sheet dialog where each day can be coloured by a level fetched
 * per month, and reports a tapped day to a listener before closing. On creation and on each month
 * change, a "yyyyMM" key is passed to DataPresenter, whose answer comes back through
 * getBgOverviewList; that callback replaces dateLevels, caches successful results in DBHelper and
 * redraws. Cached data for the opening month is drawn first, so the grid can fill before the
 * request returns. selectedCalendar, displayedCalendar and dateLevels are shared state read by
 * refreshCalendar and by CalendarAdapter, which is rebuilt from them on every redraw.
 */
package cn.dorvebex.cdm.dm.android.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.DateBean;
import cn.dorvebex.cdm.dm.android.bean.EventCountBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.bean.NewNoticeBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.android.presenter.DataPresenter;
import cn.dorvebex.cdm.dm.android.view.DataView;
import cn.dorvebex.cdm.dm.db.DBHelper;
import cn.dorvebex.cdm.dm.util.ToastUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CalendarBottomSheet extends BottomSheetDialog implements DataView {
    /**
     * Day the user picked; shown in selectedDateText and compared against each grid cell.
     */
    public Calendar selectedCalendar;
    /**
     * Month the grid shows; navigation changes it in place, and the next button never moves it
     * past the current month.
     */
    public Calendar displayedCalendar;
    public TextView yearMonthText;
    public TextView selectedDateText;
    public GridView calendarGrid;
    public ImageView prevButton;
    public ImageView nextButton;
    public TextView todayButton;
    public OnDateSelectedListener dateSelectedListener;

    /**
     * Keys are yyyyMMdd strings; getBgOverviewList replaces the whole map, so levels from a
     * previously shown month do not carry over.
     */
    public Map<String, Integer> dateLevels = new HashMap<>(); // 存储日期对应的等级
    public Context context;
    public DBHelper dbHelper;

    public DataPresenter presenter;



    /**
     * Receives the chosen date with a 1-based month (January is 1), unlike Calendar.MONTH.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public CalendarBottomSheet(@NonNull Context context, Calendar selectedCalendar) {
        super(context);
        this.context = context;
        dbHelper = new DBHelper(this.context);
        // Both are copies, so moving between months or tapping a day never changes the caller's
        // Calendar object.
        this.selectedCalendar = (Calendar) selectedCalendar.clone();
        this.displayedCalendar = (Calendar) selectedCalendar.clone();
        initialize();
    }

    private void initialize() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_calendar, null);
        setContentView(view);

        // Views must be bound before refreshCalendar or bindListeners run, since both use these
        // fields.
        bindViews(view);
        // 自动从缓存读取数据填充dateLevels
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String monthStr = sdf.format(displayedCalendar.getTime());
        DateBean cachedBean = dbHelper.getDateBean(monthStr);
        // With no cached month, the grid stays empty until the presenter answers through
        // getBgOverviewList or toError, both of which call refreshCalendar.
        if (cachedBean != null) {
            for (DateBean.DataBean data : cachedBean.getData()) {
                dateLevels.put(data.getDate(), data.getLevel());
            }
            refreshCalendar();
        }
        presenter = new DataPresenter(this);
        // The fresh request follows the cached draw; its answer overwrites dateLevels and the
        // cache.
        presenter.getBgOverviewList(monthStr);
        bindListeners();

    }

    public final void bindViews(View view) {
        yearMonthText = view.findViewById(R.id.tvYearMonth);
        selectedDateText = view.findViewById(R.id.selectedDateText);
        calendarGrid = view.findViewById(R.id.calendarGridView);
        prevButton = view.findViewById(R.id.ivPrev);
        nextButton = view.findViewById(R.id.ivNext);
        todayButton = view.findViewById(R.id.tvToday);
    }

    /**
     * 显示上一月
     */
    public final void showPreviousMonth(View v) {
        // The redraw happens before the request, so the new month appears uncoloured (its keys are
        // not in dateLevels) until the response arrives.
        displayedCalendar.add(Calendar.MONTH, -1);
        refreshCalendar();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String monthStr = sdf.format(displayedCalendar.getTime());
        presenter.getBgOverviewList(monthStr);


        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 显示下一月
     */
    public final void showNextMonth(View v) {
        Calendar now = Calendar.getInstance();
        // Advances only while the shown month is earlier than the current one, comparing year
        // first and then month; at the current month a tap does nothing except the tracking call.
        if (displayedCalendar.get(Calendar.YEAR) < now.get(Calendar.YEAR) ||
                (displayedCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                        displayedCalendar.get(Calendar.MONTH) < now.get(Calendar.MONTH))) {
            displayedCalendar.add(Calendar.MONTH, 1);
            refreshCalendar();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            String monthStr = sdf.format(displayedCalendar.getTime());
            presenter.getBgOverviewList(monthStr);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击了今日
     */
    public final void showToday(View v) {
        Calendar today = Calendar.getInstance();
        // Both calendars jump to now, and the listener gets today's date with the month shifted to
        // 1-based before the dialog closes.
        displayedCalendar = (Calendar) today.clone();
        selectedCalendar = (Calendar) today.clone();
        refreshCalendar();

        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(
                    today.get(Calendar.YEAR),
                    today.get(Calendar.MONTH) + 1,
                    today.get(Calendar.DAY_OF_MONTH)
            );
        }

        this.dismiss();


        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 点击了日期
     */
    public final void onDayItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Leading blank cells hold null, so a tap on them neither selects nor dismisses.
        CalendarDay day = (CalendarDay) parent.getItemAtPosition(position);

        if (day != null) {
            // day.month is the 0-based Calendar value and is stored as is; only the listener call
            // adds 1.
            selectedCalendar.set(Calendar.YEAR, day.year);
            selectedCalendar.set(Calendar.MONTH, day.month);
            selectedCalendar.set(Calendar.DAY_OF_MONTH, day.day);
            refreshCalendar();

            if (dateSelectedListener != null) {
                dateSelectedListener.onDateSelected(day.year, day.month + 1, day.day);
            }

            this.dismiss();
        }


        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    public final void bindListeners()
    {
        prevButton.setOnClickListener(this::showPreviousMonth);
        nextButton.setOnClickListener(this::showNextMonth);
        todayButton.setOnClickListener(this::showToday);

        // 设置日期点击监听
        calendarGrid.setOnItemClickListener(this::onDayItemClick);
    }

    /**
     * Redraws the header texts, the next arrow and the whole grid from displayedCalendar,
     * selectedCalendar and dateLevels; a new adapter is built each time instead of notifying the
     * old one.
     */
    public final void refreshCalendar() {
        // 更新日期显示
        SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年 MM月", Locale.getDefault());
        yearMonthText.setText(monthFormat.format(displayedCalendar.getTime()));

        SimpleDateFormat selectedFormat = new SimpleDateFormat("MM月dd日 E", Locale.getDefault());
        selectedDateText.setText(selectedFormat.format(selectedCalendar.getTime()));

        // 显示的是当前月时禁用下一个月按钮
        Calendar now = Calendar.getInstance();
        // Both year and month must match, so the same month in an earlier year still counts as
        // navigable.
        boolean isCurrentMonth = displayedCalendar.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                displayedCalendar.get(Calendar.MONTH) == now.get(Calendar.MONTH);
        // Besides disabling the arrow, its image is swapped; showNextMonth repeats the same check
        // on its own.
        nextButton.setEnabled(!isCurrentMonth);

        if(isCurrentMonth){
            nextButton.setImageResource(R.mipmap.home_data_right_n);
        }else{
            nextButton.setImageResource(R.mipmap.home_data_right_s);
        }

        // 设置适配器
        CalendarAdapter adapter = new CalendarAdapter();
        calendarGrid.setAdapter(adapter);
    }

    /**
     * Holds one entry per grid position: nulls for the weekdays before the 1st, then one
     * CalendarDay per day of the displayed month.
     */
    public class CalendarAdapter extends BaseAdapter {
        public List<CalendarDay> days = new ArrayList<>();

        public CalendarAdapter() {
            Calendar firstDayOfMonth = (Calendar) displayedCalendar.clone();
            firstDayOfMonth.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK is 1 for Sunday, so firstDayOfWeek - 1 blanks align the columns to a
            // Sunday-first week; for example, a 30-day month starting on Wednesday (4) gets 3
            // blanks and 33 cells in total.
            int firstDayOfWeek = firstDayOfMonth.get(Calendar.DAY_OF_WEEK);

            int daysInMonth = firstDayOfMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

            // 添加月初空白天数
            for (int i = 0; i < firstDayOfWeek - 1; i++) {
                days.add(null);
            }

            // 添加当月天数
            int year = firstDayOfMonth.get(Calendar.YEAR);
            int month = firstDayOfMonth.get(Calendar.MONTH);

            for (int i = 1; i <= daysInMonth; i++) {
                days.add(new CalendarDay(year, month, i));
            }

        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every property touched below is reset first; otherwise a
            // reused cell would keep a previous day's circle or connector line.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_calendar_day, parent, false);
            }

            TextView dayText = convertView.findViewById(R.id.dayText);
            View connectorLine = convertView.findViewById(R.id.connectorLine);
            dayText.setText("");
            dayText.setBackgroundResource(0);
            connectorLine.setVisibility(View.INVISIBLE);
            CalendarDay day = days.get(position);
            // Blank leading cells show nothing.
            if(day == null){
                return convertView;
            }

            dayText.setText(String.valueOf(day.day));
            dayText.setTextColor(CalendarBottomSheet.this.context.getResources().getColor(R.color.color222));

            // 选中日期样式
            if (day.year == selectedCalendar.get(Calendar.YEAR) &&
                    day.month == selectedCalendar.get(Calendar.MONTH) &&
                    day.day == selectedCalendar.get(Calendar.DAY_OF_MONTH)) {
                dayText.setBackgroundResource(0);
            }



            // 设置日期等级背景
            String dateKey = String.format(Locale.getDefault(), "%04d%02d%02d", day.year, day.month + 1, day.day);

            if (CalendarBottomSheet.this.dateLevels.containsKey(dateKey)) {
                int level = CalendarBottomSheet.this.dateLevels.get(dateKey);
                // Levels 1 to 3 each get their own circle drawable with white text and a visible
                // connector line; any other stored value falls back to the plain look.
                switch (level) {
                    case 1:
                        dayText.setBackgroundResource(R.drawable.bg_circle_25c);
                        dayText.setTextColor(CalendarBottomSheet.this.context.getResources().getColor(R.color.white));
                        connectorLine.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        dayText.setBackgroundResource(R.drawable.bg_circle_f8a);
                        dayText.setTextColor(CalendarBottomSheet.this.context.getResources().getColor(R.color.white));
                        connectorLine.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        dayText.setBackgroundResource(R.drawable.bg_circle_fa5);
                        dayText.setTextColor(CalendarBottomSheet.this.context.getResources().getColor(R.color.white));
                        connectorLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        dayText.setBackgroundResource(0);
                        dayText.setTextColor(CalendarBottomSheet.this.context.getResources().getColor(R.color.color222));
                        connectorLine.setVisibility(View.INVISIBLE);
                        break;

                }
            }


            return convertView;
        }
    }

    /**
     * Plain holder for one grid cell; month is 0-based like Calendar.MONTH.
     */
    public static class CalendarDay {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Registering a dismiss listener also closes dbHelper, then hands the listener to the base
        // dialog.
        this.dbHelper.close();
        super.setOnDismissListener(listener);
    }

    @Override
    public void getTodayBg(TodayBean bean) {

    }

    /**
     * 返回日历数据
     */
    @Override
    public void getBgOverviewList(DateBean bean) {


        // A fresh map is made even when the response code is not 0, so a failed load shows the
        // month with no levels.
        dateLevels = new HashMap<>(); // 清空旧数据

        if(bean.getCode() == 0){
            for (DateBean.DataBean data : bean.getData()) {
                String date = data.getDate();    // 格式 yyyyMMdd
                data.getGri();
                int level = data.getLevel();     // 等级 1,2,3

                dateLevels.put(date, level);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            String monthStr = sdf.format(displayedCalendar.getTime());

            // Only successful responses are cached, under the month currently displayed, which
            // initialize reads back the next time the dialog opens on that month.
            dbHelper.addOrUpdateDateBean(bean, monthStr);

        }

        refreshCalendar();
    }

    @Override
    public void getNewNotice(NewNoticeBean bean) {

    }
    @Override
    public void getHistoryOneDay(HistoryDayBean bean, String historyDay) {

    }

    @Override
    public void getAbnormalEventCount(EventCountBean bean) {

    }
    @Override
    public void toError(String error) {
        // Shows the error text and redraws with whatever dateLevels holds.
        ToastUtil.showTextShort(error);
        refreshCalendar();
    }
}
