/*
 * Drives the home data screen for a continuous glucose sensor. For today it shows the live reading
 * and sensor state; for earlier dates it shows a stored day summary; both are drawn on one line
 * chart. Status callbacks from the CGMManager singleton go through handleSensorStatus, which picks
 * one of five panels through showLayoutState, uploads the reading and starts an incremental
 * history upload. That upload walks forward from the stored "deviceEndTime" one segment at a time
 * and is guarded by the shared AppConst.HISTORY_DATA_UPLOADING_LOCK flag, which the presenter
 * callbacks release. A one-minute scheduler, started in onResume and stopped in onPause, refreshes
 * today's curve, notices and log uploads, while CountDownTimers retry pairing, history checks and
 * curve refreshes a bounded number of times.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.ChartDataBean;
import cn.dorvebex.cdm.dm.android.bean.DateBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.android.bean.EventCountBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.bean.NewNoticeBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.android.bean.UpdateMainDataModel;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.android.dialog.CalendarBottomSheet;
import cn.dorvebex.cdm.dm.android.presenter.DataPresenter;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PairPresenter;
import cn.dorvebex.cdm.dm.android.view.DataView;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.api.CGMApi;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.databinding.ActivityHomeDataBinding;
import cn.dorvebex.cdm.dm.db.DBHelper;
import cn.dorvebex.cdm.dm.servic.MyJobService;
import cn.dorvebex.cdm.dm.util.AppDialogUtil;
import cn.dorvebex.cdm.dm.util.BluetoothUtil;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.DebounceUtils;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.Error2Utils;
import cn.dorvebex.cdm.dm.util.EventViewHelper;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.LineChartUtil;
import cn.dorvebex.cdm.dm.util.NotificationSetUtil;
import cn.dorvebex.cdm.dm.util.NumberUnitUtil;
import cn.dorvebex.cdm.dm.util.OtherDeviceUtil;
import cn.dorvebex.cdm.dm.util.PermissionUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.TimepieceUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;
import cn.dorvebex.cdm.dm.widget.PreciseSegmentedRenderer;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Transformer;
import com.talmeria.xlib.CGMManager;
import com.talmeria.xlib.ble.device.DeviceModel;
import com.talmeria.xlib.ble.device.OnDataChangeListener;
import com.talmeria.xlib.ble.operation.OperationCallback;
import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;
import com.talmeria.xlib.state.SensorStatus;
import com.quick.core.util.common.DateUtil;
import com.quick.core.util.device.DeviceUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDataActivity extends BaseActivity implements DataView, PairView {
    /**
     * Static, so a successful pair is remembered for the life of the process, not just this
     * instance. startPairRetryTimer, its tick check and the pair failure callback all stop
     * retrying once it is true; only the pair success callback sets it.
     */
    private static boolean pairSucceeded = false;
    /**
     * Set by every sensor status callback to whether a sensor exists, and cleared when
     * registerSensorStatusListener installs the listener again. While it is true, the pairing
     * retry countdown cancels itself on its next tick.
     */
    boolean isSensorCallbackActive = false;
    /**
     * Static so the static closeNotification can reach it without an instance. It is filled lazily
     * by startSensorMonitor and then passed to NotificationSetUtil.sendNotification in
     * uploadSensorData.
     */
    private static NotificationManager notificationManager;
    /**
     * View binding inflated in onCreate; every view access in this class goes through it, so it
     * must exist before initChart or any listener runs.
     */
    ActivityHomeDataBinding binding;
    PairPresenter pairPresenter;
    LogPresenter logPresenter;
    DataPresenter dataPresenter;
    /**
     * True only when selectedDate falls on the current calendar day, as recomputed by
     * refreshSelectedDate; the hour tab clicks also force it true. handleSensorStatus,
     * handleTodayBg and showLayoutState all return early or switch to the history panel while it
     * is false.
     */
    boolean isTodaySelected = false;
    Calendar selectedDate; //当前选择的日期
    /**
     * Length of today's chart window in hours. Only 6, 12 and 24 are handled by updateChartAxis
     * and by the x-axis label formatter; any other value would leave the axes and labels
     * unchanged.
     */
    private long hourRange = 6;//6、12、24小时
    /**
     * Minutes of the window start divided by 60, for example 0.5 when the window starts at half
     * past. The x-axis range is shifted by it so that integer x values land on hour marks.
     */
    double hourFraction;//当前分钟占一小时的比例

    /**
     * The three flags and currentLayoutState record the last panel chosen by showLayoutState.
     * Leaving full screen replays currentLayoutState so the same panel comes back.
     */
    boolean isPreheatState = false;
    boolean isReplaceState = false;
    boolean isUnbindState = false;
    int currentLayoutState;

    /**
     * Hour marks from LineChartUtil.generateHourTimestamps. The x-axis formatter indexes into this
     * list by truncated x value, so its size limits which labels can appear.
     */
    List<Long> hourTimestamps = new ArrayList<>();  // 递增的时间戳
    /**
     * sortedTimes and sortedValues are parallel lists that renderChart sorts together by time
     * through LineChartUtil.sortDataByTime and stores back on every draw.
     */
    List<Long> sortedTimes = new ArrayList<>();     // 递增的时间戳
    List<Float> sortedValues = new ArrayList<>();  // 对应的血糖值

    /**
     * Target range from the latest server answer, either today's or a past day's. Both are zero
     * until the first answer arrives, and updateRealtimeGlucose skips the red colouring while the
     * upper limit is not positive.
     */
    double upperGlucose, lowerGlucose; //上下限

    //坐标轴
    XAxis xAxis;
    /**
     * The axes are assigned in initChart; configureChartAxes and the right-axis formatter use them
     * afterwards, so initChart must run before any chart update.
     */
    YAxis leftAxis, rightAxis;
    /**
     * Points built by processGlucoseData from the server glucose list. The callers clear it before
     * each rebuild; cgmChartData below holds the points read from the sensor cache instead.
     */
    List<ChartDataBean> chartData;
    /**
     * True while the chart fills the screen in landscape. showLayoutState hides every panel while
     * it is set, and the reading colour code picks the landscape or portrait background from it.
     */
    boolean isFullscreen = false;//横屏状态
    /**
     * Recomputed by updatePermissionState from the first permission of each group. Location counts
     * as granted above API 30 and Bluetooth below API 31 (S).
     */
    boolean hasStoragePermission, hasBluetoothPermission, hasLocationPermission;
    Dialog permissionReminderDialog;
    /**
     * Set when a date is picked in the calendar sheet. refreshTodayData then replays a click on
     * the current hour tab instead of only requesting today's data, and clears the flag.
     */
    boolean pendingTabClick;//点击列表过来，等待设备状态更新再点击
    String deviceType;
    String deviceSn;
    /**
     * retryCount is incremented by the pair countdown and is not reset by it. After the third
     * retry, every later countdown ends without pairing.
     */
    private CountDownTimer retryTimer;
    private long retryCount;
    /**
     * Gap list from the server's missing-data answer; uploadNextDeletion walks it with
     * historyUploadIndex.
     */
    List<DeletionDataBean.DataBean> deletionDataList;
    /**
     * Current Bluetooth state receiver. registerBluetoothReceiver replaces it on each resume, and
     * onDestroy unregisters it.
     */
    private BatteryLeveReceiver bluetoothReceiver;
    /**
     * Set when a successful pairing event arrives. The next normal sensor status then shows the
     * permission reminder once and clears the flag.
     */
    private boolean showPermissionHint;
    /**
     * Limits the Bluetooth-off warning in checkBluetoothState to one per resume; onPause clears
     * it.
     */
    private boolean bluetoothChecked;
    /**
     * Set on the first run of checkLongDisconnect and not cleared there, so the long-disconnect
     * test runs once per activity instance.
     */
    private boolean analysisChecked;
    /**
     * True when the last uploadHistoryData read found no history entries; advanceHistoryStartTime
     * then treats the segment end as equal to its start.
     */
    private boolean historyListEmpty;
    /**
     * Index into deletionDataList of the gap being uploaded. historiesChangeBetween increments it
     * after each answer, and uploadNextDeletion resets it to 0 when the list is finished.
     */
    private int historyUploadIndex;
    /**
     * Bounds of the history segment last sent, as yyyy-MM-dd HH:mm:ss text. The end is moved to
     * the last device entry's app time, so the next segment starts where this one really stopped.
     */
    private String historyStartTime, historyEndTime;
    /**
     * 10-second history recheck countdown and its expiry counter; the ninth expiry since the last
     * reset stops the chain.
     */
    private CountDownTimer historyTimer;
    private int historyRetryCount;
    private Dialog permissionDialog;
    private Dialog bluetoothOffDialog;
    private Dialog disconnectDialog;
    private Dialog expiredDialog;
    /**
     * Points read from the sensor cache for the current window; showTodayBg falls back to the
     * server glucose list when this comes back empty.
     */
    private List<ChartDataBean> cgmChartData;
    /**
     * Whether the last answer carried events. Leaving full screen uses it to decide whether the
     * event list should reappear.
     */
    private boolean hasEventList;
    /**
     * Local cache of per-day history answers keyed by yyyyMMdd text; refreshSelectedDate reuses an
     * entry for ten minutes.
     */
    private DBHelper dbHelper;//数据库
    /**
     * curveTimer retries the curve check every 5 seconds, up to 20 expiries. pendingCurveRefresh
     * stays true until renewCurve or updateLatestHistory decides the curve has caught up with
     * device data.
     */
    private CountDownTimer curveTimer;
    private int curveRetryCount;
    boolean pendingCurveRefresh;
    /**
     * Mirrors whether the abnormal event count answer had at least one event.
     */
    boolean hasAbnormalEvent;

    private String userToken;
    /**
     * Public and static so the loading dialog outlives a single instance. uploadHistoryData closes
     * it once history has caught up, and onDestroy dismisses and clears it.
     */
    public static Dialog loadingDialog;
    /**
     * Chart window bounds in epoch milliseconds written by calculateTimeRange; CGMUtil.getCgmData
     * reads points between them.
     */
    private long windowStartMillis, windowEndMillis;

    /**
     * Calendar sheet kept so a second tap on the date can close it instead of opening another.
     */
    private CalendarBottomSheet calendarSheet;
    /**
     * Marker popup parts, built once by initMarkerPopup and filled and positioned by showMarker
     * for each tapped point.
     */
    private View markerView;
    private PopupWindow markerPopup;
    private LinearLayout markerLayout;
    private TextView markerValueText, markerDetailText;
    /**
     * Single-thread scheduler for the one-minute refresh round. initTimer creates it, onPause
     * shuts it down and sets it to null, and onResume checks for null to build a new one.
     */
    private ScheduledExecutorService scheduler;
    /**
     * False while the latest reading is outside the target range. Toggling full screen uses it to
     * pick the red or normal background for the new layout.
     */
    private boolean isNormalColor =true; // 默认为正常颜色

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must be set as content before Glide, initChart or the listeners touch its
        // views.
        binding = ActivityHomeDataBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // EventBus throws when a subscriber registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        dbHelper = new DBHelper(context);

        // Both loading placeholders are animated images loaded through Glide, one for the reading
        // and one for the chart spinner.
        Glide.with(context).load(R.mipmap.loading).into(binding.ivDataLoading);
        Glide.with(context).load(R.mipmap.loading).into(binding.chartProgressBar);

        // Cached copies of the stored device type, number and token. onResume, the status callback
        // and several upload paths read them again because pairing and logout change the stored
        // values.
        deviceType = UserUtil.getDeviceType();
        deviceSn = UserUtil.getDeviceSn();
        userToken = UserUtil.getUserToken();
        // When the stored number holds the type string "zenlator2", the two values were stored
        // the wrong way round. They are swapped and written back.
        if (!TextUtils.isEmpty(deviceSn) && !TextUtils.isEmpty(deviceType) && deviceSn.equals("zenlator2")) {
            String deviceSnTemp = deviceType;
            deviceType = deviceSn;
            deviceSn = deviceSnTemp;
            // commit writes synchronously, so the swapped values are already stored when later
            // reads through UserUtil or SharedManager run in this method.
            SharedPreferences.Editor configEdit = SharedManager.userConfig.edit();
            configEdit.putString("deviceSn", deviceSn);
            configEdit.putString("deviceType", deviceType);
            configEdit.commit();
        }
        pairPresenter = new PairPresenter(this);
        logPresenter = new LogPresenter();
        dataPresenter = new DataPresenter(this);

        // The date starts at now; the arrows and calendar sheet then move it day by day.
        selectedDate = Calendar.getInstance(); // 初始化为当前日期

        // Starts true so that the first device data change or history check redraws the curve
        // once.
        pendingCurveRefresh = true;//想获取曲线
        logPresenter.setLodUpload(3, "进入app的时间：" + TimeUtil.getNowTime());
        // A returning session with a token starts the sensor listeners at once. After login they
        // wait for the permission chain started further down, which ends in startSensorMonitor.
        if (!AppConst.FROM_IS_LOGIN && !TextUtils.isEmpty(userToken)) {
            startSensorMonitor();
        }

        // "deviceEndTime" is where the next history upload begins; here it is only logged.
        String startTime = SharedManager.userConfig.getString("deviceEndTime", "");
        if (TextUtils.isEmpty(startTime)) {
            logPresenter.setLodUpload(3, "进入app获取到没有最后一次的结束时间");
        } else {
            logPresenter.setLodUpload(3, "进入app获取到最后一次的结束时间：" + startTime);
        }

        // initChart has to run before refreshSelectedDate, because the past-day path reaches
        // configureChartAxes, which uses the axes initChart assigns.
        initChart();
        refreshSelectedDate();
        initListeners();

        // Asks the server for gaps in the uploaded history. The answer arrives in getDeletionData,
        // which starts uploading the gaps one by one.
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2") && !AppConst.FROM_IS_LOGIN && !TextUtils.isEmpty(deviceSn)) {
            pairPresenter.getDeletionData(deviceSn);
        }
        //登录进入校验其他品牌设备
        if (AppConst.FROM_IS_LOGIN && deviceType.equals("zenlator2")) {
            // Starts the permission chain of storage, then location, then Bluetooth, which ends in
            // startSensorMonitor.
            requestStoragePermission();
            // If the sensor paired on this phone reports a different number from this account's
            // device, the sensor is still held by another account, and an alert asks the user to
            // unpair there first.
            SensorEntity sensorInfo = CGMUtil.getPairInformation2();
            if (sensorInfo != null && !TextUtils.isEmpty(sensorInfo.getDeviceSn())) {
                if (!sensorInfo.getDeviceSn().equals(deviceSn)) {
                    DialogUtil.safeShowDialog(DialogUtil.createAlertDialog(context, "提示", "设备被占用，请在上一个账号完成解配后，再用新账号登录", "好的"), this);
                }
            }
        }
    }

    /**
     * Wires the click handlers for date moves, web pages, full screen and hour tabs. Each one
     * reports the click to the analytics tracker after doing its own work.
     */
    private void initListeners() {
        // Calendar.add rolls the month and year over, so going back from the first of a month
        // lands on the last day of the previous month.
        binding.ivDateLeft.setOnClickListener(v -> {
            selectedDate.add(Calendar.DAY_OF_MONTH, -1); // 前一天
            refreshSelectedDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // refreshSelectedDate disables this arrow when today is selected, so the date cannot move
        // past the current day.
        binding.ivDateRight.setOnClickListener(v -> {
            selectedDate.add(Calendar.DAY_OF_MONTH, 1); // 后一天
            refreshSelectedDate();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A tap while the sheet is showing closes it; otherwise a new sheet is built around the
        // current selectedDate.
        binding.tvDateWeek.setOnClickListener(v -> {
            // 初始化并显示日期选择 BottomSheet
            if (calendarSheet != null && calendarSheet.isShowing()) {
                calendarSheet.dismiss();
            } else {
                calendarSheet = new CalendarBottomSheet(context, selectedDate);
                calendarSheet.setOnDateSelectedListener((year, month, day) -> {
                    // Marks that today's view should replay the hour tab click once the new date
                    // is applied.
                    pendingTabClick = true;
                    // The listener's month is taken as 1-based: a value of 3 becomes Calendar
                    // month 2, which is March.
                    selectedDate.set(year, month - 1, day);
                    refreshSelectedDate();
                });
                calendarSheet.show();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Each of these web entries builds its page intent through IntentUtil with the user token
        // appended as a query value; a null intent opens nothing.
        binding.ivShare.setOnClickListener(v -> {
            //血糖分享
            Intent intent = IntentUtil.getIntentUrl(this, "https://portal.example/patient/gluShare/myShare?token=" + userToken, -1);
            if (intent != null) {
                this.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.ivMsg.setOnClickListener(v -> {
            //我的消息
            Intent intent = IntentUtil.getIntentUrl(this, "https://portal.example/patient/information/notices?token=" + userToken, -1);
            if (intent != null) {
                this.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.tvGoBind.setOnClickListener(v -> {
            //去绑定
            Intent intent = IntentUtil.getIntentUrl(this, "https://portal.example/patient/authBind/index?token=" + userToken, -1);
            if (intent != null) {
                this.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.tvTarget.setOnClickListener(v -> {
            //血糖目标
            Intent intent = IntentUtil.getIntentUrl(this, "https://portal.example/patient/bgTarget/edit?token=" + userToken, -1);
            if (intent != null) {
                this.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Toggles between portrait and full-screen landscape. The flag is read first, so each tap
        // runs the opposite branch of the previous tap.
        binding.imgSpread.setOnClickListener(view -> {
            if (isFullscreen) {
                isFullscreen = false;
                // Hides or shows views owned by MainTabActivity through its static fields, so that
                // activity must already have created them.
                MainTabActivity.tabContainer.setVisibility(View.VISIBLE);
                MainTabActivity.ivTopBg.setVisibility(View.VISIBLE);
                binding.layoutTop.setVisibility(View.VISIBLE);
                binding.layout2.setVisibility(View.VISIBLE);
                // The event list returns only if the last answer had events; otherwise it stays
                // gone.
                if (hasEventList) {
                    binding.layoutEvent.setVisibility(View.VISIBLE);
                } else {
                    binding.layoutEvent.setVisibility(View.GONE);
                }
                // Today brings back the panel recorded in currentLayoutState; a past day shows the
                // history panel.
                if (isTodaySelected) {
                    showLayoutState(currentLayoutState);
                } else {
                    binding.layoutHistory.setVisibility(View.VISIBLE);
                    binding.layoutData.setVisibility(View.GONE);
                }
                binding.imgSpread.setImageResource(R.mipmap.ic_home_spread);
                MainTabActivity.layoutMain.setBackgroundResource(0);
                if (isNormalColor) {
                    binding.layoutAllData.setBackgroundResource(R.mipmap.home_data_bg2);
                } else {
                    binding.layoutAllData.setBackgroundResource(R.mipmap.home_data_bg2_red);
                }
                // 调整 layoutTrend 的顶部 margin
                int marginTopInDp = -20;
                // -20 dp is converted with the screen density, for example -40 px at density 2.0,
                // and set as the trend block's top margin.
                int marginTopInPx = (int) (marginTopInDp * getResources().getDisplayMetrics().density);
                ViewGroup.MarginLayoutParams paramsTrend = (ViewGroup.MarginLayoutParams)binding.layoutTrend.getLayoutParams();
                paramsTrend.topMargin = marginTopInPx;
                binding.layoutTrend.setLayoutParams(paramsTrend);
                //设置折线图高度
                int heightInDp = 180;
                // Portrait chart height of 180 dp, which is 360 px at density 2.0.
                int heightInPx = (int) (heightInDp * getResources().getDisplayMetrics().density);
                ViewGroup.MarginLayoutParams paramsLineChart = (ViewGroup.MarginLayoutParams)binding.lineChart.getLayoutParams();
                paramsLineChart.height = heightInPx;
                binding.lineChart.setLayoutParams(paramsLineChart);
                // exitLandscape sets isFullscreen again, restores portrait and shows the system
                // bars.
                exitLandscape();
            } else {
                isFullscreen = true;
                // Full screen hides every panel and the tab activity's chrome, leaving only the
                // trend block and the chart.
                MainTabActivity.tabContainer.setVisibility(View.GONE);
                MainTabActivity.ivTopBg.setVisibility(View.GONE);
                binding.layoutTop.setVisibility(View.GONE);
                binding.layoutData.setVisibility(View.GONE);
                binding.layout2.setVisibility(View.GONE);
                binding.layoutPreheat.setVisibility(View.GONE);
                binding.layoutReplace.setVisibility(View.GONE);
                binding.layoutUnBind.setVisibility(View.GONE);
                binding.layoutHistory.setVisibility(View.GONE);
                binding.layoutTodayEvent.setVisibility(View.GONE);
                binding.layoutEvent.setVisibility(View.GONE);
                binding.imgSpread.setImageResource(R.mipmap.ic_home_packup);
                // The red or normal landscape background moves to the tab activity's main layout
                // while the data block's own background is cleared.
                binding.layoutAllData.setBackgroundResource(0);
                if (isNormalColor) {
                    MainTabActivity.layoutMain.setBackgroundResource(R.mipmap.img_landscape_bg);
                }else {
                    MainTabActivity.layoutMain.setBackgroundResource(R.mipmap.img_landscape_bg_red);
                }
                // 调整 layoutTrend 的顶部 margin
                int marginTopInDp = 0;
                int marginTopInPx = (int) (marginTopInDp * getResources().getDisplayMetrics().density);
                ViewGroup.MarginLayoutParams paramsTrend = (ViewGroup.MarginLayoutParams)binding.layoutTrend.getLayoutParams();
                paramsTrend.topMargin = marginTopInPx;
                binding.layoutTrend.setLayoutParams(paramsTrend);

                //设置折线图高度
                int width = getResources().getDisplayMetrics().widthPixels;
                // The top of the visible window frame is used as the status bar height.
                Rect rectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                int statusBarHeight = rectangle.top;
                // The chart is half the screen width tall, plus twice the status bar height for
                // past days. For example, a width of 1080 with a 60 px bar gives 540 for today and
                // 660 for a past day.
                int heightInPx = !isTodaySelected ? (width / 2 + statusBarHeight * 2) : width / 2;
                ViewGroup.MarginLayoutParams paramsLineChart = (ViewGroup.MarginLayoutParams)binding.lineChart.getLayoutParams();
                paramsLineChart.height = heightInPx;
                binding.lineChart.setLayoutParams(paramsLineChart);
                // Requests landscape orientation and hides the system bars after the layout has
                // been resized.
                enterLandscape();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });

        // Each hour tab marks today as selected, shows the chart spinner, stores the new range,
        // restyles the tabs and asks the server for today's curve. renderChart or showTodayBg
        // hides the spinner when the answer is drawn.
        binding.tv6Hours.setOnClickListener(v -> {
            //前6小时
            isTodaySelected = true;
            binding.chartProgressBar.setVisibility(View.VISIBLE);
            hourRange = 6;
            selectHourTab(binding.tv6Hours);
            requestTodayBg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.tv12Hours.setOnClickListener(v -> {
            //前12小时
            isTodaySelected = true;
            binding.chartProgressBar.setVisibility(View.VISIBLE);
            hourRange = 12;
            selectHourTab(binding.tv12Hours);
            requestTodayBg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        binding.tv24Hours.setOnClickListener(v -> {
            //前24小时
            isTodaySelected = true;
            binding.chartProgressBar.setVisibility(View.VISIBLE);
            hourRange = 24;
            selectHourTab(binding.tv24Hours);
            requestTodayBg();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //事件详情
        binding.tvEventDetail.setOnClickListener(v -> {
            Intent intent = IntentUtil.getIntentUrl(this, "https://portal.example/patient/event/abnormal/list?token=" + userToken, -1);
            if (intent != null) {
                this.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        //立即问诊
        binding.tvConsultDoctor.setOnClickListener(v -> {
            Intent intent = IntentUtil.getIntentUrl(this, "https://portal.example/patient/doctor/bindList?token=" + userToken, -1);
            if (intent != null) {
                this.startActivity(intent);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Registers the sensor status and data change listeners only when a device number exists and
     * the stored type is "zenlator2". In every case it also makes sure the notification manager is
     * ready for uploadSensorData.
     */
    private void startSensorMonitor() {
        // The stored type is read here instead of the cached field, so a type written by pairing
        // after onCreate still counts.
        if (!TextUtils.isEmpty(deviceSn) && UserUtil.getDeviceType().equals("zenlator2")) {
            logPresenter.setLodUpload(3, "二代，监控，启动回调监听");
            // Clearing IS_SIGNAL lets the next status that is not warm-up start the signal timer
            // again in the status callback.
            AppConst.IS_SIGNAL = false;
            registerSensorStatusListener();
            registerDataChangeListener();
        }
        // The manager is fetched once and then reused across instances because the field is
        // static.
        if (notificationManager == null) {
            notificationManager = NotificationSetUtil.getNotificationManager(this);
        }
    }

    /**
     * Static so other classes can clear this app's notifications; it does nothing until
     * startSensorMonitor has filled the manager.
     */
    @SuppressLint("SuspiciousIndentation")
    public static void closeNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * Replaces the scheduler with a single-thread one that runs at once and then one minute after
     * each round ends. The round runs on the scheduler thread, so handleTodayBg and getNewNotice
     * post their view work to the UI thread.
     */
    public void initTimer() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // scheduleWithFixedDelay waits from the end of one round to the start of the next, so a
        // slow round pushes later rounds back instead of piling them up.
        scheduler.scheduleWithFixedDelay(() -> {
            try {
                // A round runs only when getNetWorkType returns something other than -1; otherwise
                // the next attempt is a minute later.
                if (DeviceUtil.getNetWorkType(context) != -1) {
                    if (isTodaySelected) {
                        requestTodayBg();
                    }
                    dataPresenter.getNewNotice();//通知
                    CGMApi.status2UpdateLog(this);//实时数据需要上传log记录
                    // The history log window runs from TimeUtil.getDateStr with an offset of 1
                    // back from now up to now.
                    Date end = TimeUtil.stringToDate(TimeUtil.getNowTime(), "yyyy-MM-dd HH:mm:ss");
                    Date begin = TimeUtil.stringToDate(TimeUtil.getDateStr(TimeUtil.getNowTime(), 1, "-"), "yyyy-MM-dd HH:mm:ss");
                    CGMApi.history2UpdateLog(this, deviceSn, begin, end);//历史数据需要上传log记录
                }
            } catch (Exception e) {
                // Every exception is caught inside the task because a thrown exception would stop
                // all later runs of scheduleWithFixedDelay.
                Log.e(className, "定时任务执行异常", e);
                logPresenter.setLodUpload(1, "定时任务异常: " + e.getMessage());
            }
        }, 0, 1, TimeUnit.MINUTES);
    }

    @Override
    protected void onDestroy() {
        try {
            // The scheduler gets two seconds to finish a running round before shutdownNow
            // interrupts it; it is then set to null.
            if (scheduler != null && !scheduler.isShutdown()) {
                scheduler.shutdown();
                if (!scheduler.awaitTermination(2, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow();
                    Log.d(className, "强制关闭定时器");
                }
                scheduler = null;
            }
            // EventBus is unregistered so that no further event handler runs against this
            // instance.
            EventBus.getDefault().unregister(this);
            cancelHistoryTimers();
            cancelRetryTimer();
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
            // The same callback object that registerSensorStatusListener added is removed, so the
            // manager stops calling into this activity's views.
            CGMManager.Companion.instance().removeSensorStatusChangeListener(sensorStatusCallback);
            DialogUtil.safeDismissDialog(loadingDialog);
            loadingDialog = null;
        } catch (Exception e) {
            // On a failure partway through, the scheduler is still forced down so that no round
            // runs against a dead activity.
            logPresenter.setLodUpload(1, "onDestroy报错：" + e);
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // shutdownNow drops any waiting round and interrupts a running one; setting the field to
        // null makes onResume build a new scheduler.
        if (scheduler != null && !scheduler.isShutdown()) {
            List<Runnable> list = scheduler.shutdownNow();
            Log.d(className, "暂停定时器，取消任务数: " + list.size());
            scheduler = null;
        }
        super.onPause();
        // Clearing this lets the next resume show the Bluetooth-off warning again.
        bluetoothChecked = false;
        CGMUtil.instance2 = null;
    }

    /**
     * Restarts the refresh round, reads the stored identity again, checks Bluetooth, and decides
     * whether the sensor listeners need restarting after a long silence.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A resume of an activity that is already finishing does nothing.
        if (isFinishing() || isDestroyed()) return;
        try {
            // A scheduler is created only when none is running; onPause sets it to null, so each
            // resume after a pause builds a new one.
            if (scheduler == null || scheduler.isShutdown() || scheduler.isTerminated()) {
                Log.d(className, "重新创建定时器");
                initTimer();
            } else {
                Log.d(className, "定时器仍在运行");
            }
            deviceType = UserUtil.getDeviceType();
            deviceSn = UserUtil.getDeviceSn();
            userToken = UserUtil.getUserToken();
            // With no device number the stored type is cleared too, so later type checks do not
            // treat the account as paired.
            if (TextUtils.isEmpty(deviceSn)) {
                SharedManager.userConfig.edit().putString("deviceType", "").commit();
            }

            DialogUtil.showBatteryTipDialog(this);
            // registerBluetoothReceiver unregisters the earlier receiver first, so repeated
            // resumes keep a single registration.
            registerBluetoothReceiver();
            // The Bluetooth check is skipped on the first resume after login, and that branch
            // clears FROM_IS_LOGIN so later resumes do run it; an empty device number also clears
            // it.
            if (!TextUtils.isEmpty(userToken)) {
                //判断授权绑定
                if (!TextUtils.isEmpty(deviceSn) && !AppConst.FROM_IS_LOGIN) {
                    checkBluetoothState();
                } else {
                    AppConst.FROM_IS_LOGIN = false;
                }
            }
            // 管道分析
            String keyMethod = SharedManager.userConfig.getString("cgm_app_key", "");
            // This local deviceSn shadows the field and is read straight from storage.
            String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
            if (!TextUtils.isEmpty(keyMethod) && !TextUtils.isEmpty(deviceSn)) {
                String androidTime = SharedManager.userConfig.getString("analysis_last_time", "");
                String callbackTime = SharedManager.userConfig.getString("callback_last_time", "");
                // Both "analysis_last_time" and "callback_last_time" must be stored; the debounced
                // block in the status callback writes "callback_last_time".
                if (!TextUtils.isEmpty(androidTime) && !TextUtils.isEmpty(callbackTime)) {
                    long nowTime2 = System.currentTimeMillis() / 1000;
                    long androidTime2 = TimeUtil.TimeStringToLong(androidTime);
                    long callbackTime2 = TimeUtil.TimeStringToLong(callbackTime);
                    SensorStatusEntity sensorStatus = CGMManager.Companion.instance().getSensorStatus();
                    Date glucoseTime = null;
                    String timeS = "";
                    if (sensorStatus != null) {
                        glucoseTime = sensorStatus.getGlucoseTime();//实时数据状态更新时间
                        if (glucoseTime != null) {
                            timeS = TimeUtil.dateToString(glucoseTime, "yyyy-MM-dd HH:mm:ss");
                            Log.d("onResume", "时间s:" + timeS);
                        }
                    }
                    // The listeners are restarted only when the page record and the last callback
                    // are both more than 15 minutes old, the sensor's last reading is not recent
                    // by compareTime, and the app has just come back from the background. For
                    // example, a callback 20 minutes old but a reading that compareTime counts as
                    // current keeps the existing listeners.
                    boolean screenStale = TimeUtil.isMoreThan15Minutes(nowTime2, androidTime2); //手机当前时间-页面记录时间 超过15分钟
                    boolean callbackStale = TimeUtil.isMoreThan15Minutes(nowTime2, callbackTime2); //手机当前时间-回调记录时间 超过15分钟
                    boolean glucoseCurrent = false;
                    if (!TextUtils.isEmpty(timeS)) {
                        glucoseCurrent = TimeUtil.compareTime(timeS, 1); // 设备状态更新时间是否为最新
                    }
                    if (screenStale && callbackStale && !glucoseCurrent && AppConst.BACKSTAGE_TO_FOREGROUND) {
                        //管道分析
                        startSensorMonitor();
                    }
                    // 延迟 10 秒检查蓝牙通信是否长时间中断
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // checkLongDisconnect runs its test only on its first call in an instance,
                        // so this delayed call does nothing once an earlier call has run.
                        checkLongDisconnect();
                    }, 10 * 1000);
                }
            }

        } catch (Exception e) {
            logPresenter.setLodUpload(1, "onResume报错：" + e);
        }
    }

    /**
     * Resets the three hour tabs to the plain style, then marks the given one bold, coloured, with
     * the bottom indicator drawable. The given view must be one of the three for exactly one tab
     * to look selected.
     */
    private void selectHourTab(TextView view) {
        binding.tv6Hours.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tv6Hours.setTextColor(getResources().getColor(R.color.color999));
        binding.tv6Hours.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        binding.tv12Hours.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tv12Hours.setTextColor(getResources().getColor(R.color.color999));
        binding.tv12Hours.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        binding.tv24Hours.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.tv24Hours.setTextColor(getResources().getColor(R.color.color999));
        binding.tv24Hours.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        view.setTextColor(getResources().getColor(R.color.color25C));
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.mipmap.home_data_hour_s);
    }

    /**
     * 获取今日血糖趋势回调
     *
     * @param bean 数据
     */
    private void handleTodayBg(TodayBean bean) {
        // A today answer that arrives after the user moved to another day is logged and dropped,
        // so it cannot overwrite the history panel.
        if (!isTodaySelected) {
            logPresenter.setLodUpload(1, "二代，今日日期切换异常");
            Log.d("二代", "二代，今日日期切换异常");
            return;
        }
        // The answer may come from the scheduler thread, so drawing is posted to the UI thread.
        runOnUiThread(() -> showTodayBg(bean));
    }

    /**
     * 上传缺失时间段的历史数据
     *
     * @param deletionPk 缺失数据主键
     */
    private void uploadDeletionData(int deletionPk, String historyStartTime, String historyEndTime) {
        // Reads the gap bounds as yyyy-MM-dd HH:mm:ss text and the device number from storage. It
        // then sends the device history for that gap together with the gap's key.
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        Date beginDate = TimeUtil.stringToDate(historyStartTime, "yyyy-MM-dd HH:mm:ss");
        Date endDate = TimeUtil.stringToDate(historyEndTime, "yyyy-MM-dd HH:mm:ss");
        // Only the "zenlator2" type reads device history here; other types send nothing for the
        // gap.
        if (deviceType.equals("zenlator2")) {
            CGMDataEntity cgmHistoryEntity = CGMUtil.getHistory2(deviceSn, beginDate, endDate);
            // A null read from the device ends this gap without calling the server.
            if (cgmHistoryEntity == null) return;
            logPresenter.setLodUpload(3, "二代，缺失数据上传，开始时间：" + historyStartTime + ",结束时间：" + historyEndTime + "获取到数据:" + cgmHistoryEntity.getHistoryList().size() + "条开始上传");
            // The server answer arrives in historiesChangeBetween, which moves on to the next gap.
            pairPresenter.historiesChangeBetween(cgmHistoryEntity, beginDate.getTime(), endDate.getTime(), deletionPk);
        }
    }

    /**
     * 计算曲线的时间范围
     *
     * @param hours 相对当前时间偏移的小时数
     */
    private void calculateTimeRange(int hours) {
        // Sets windowEndMillis to now, windowStartMillis to now plus the given hours, and
        // hourFraction from the start's minutes. For example, hours -6 at 14:30 gives a window
        // from 08:30 to 14:30 and hourFraction 0.5; with 0 both ends are now.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        windowEndMillis = calendar.getTimeInMillis();
        // Adding a negative amount to Calendar.HOUR moves back across midnight and into earlier
        // dates as needed.
        calendar.add(Calendar.HOUR, hours);
        windowStartMillis = calendar.getTimeInMillis();
        hourFraction = calendar.get(Calendar.MINUTE) / 60.0;
    }

    /**
     * 计算血糖占比并生成曲线数据
     *
     * @param glucoseList   血糖集合
     * @param eventBeanList 事件集合
     * @param isToday       是否今日
     */
    private void processGlucoseData(List<HistoryDayBean.GlucoseBean> glucoseList, List<HistoryDayBean.EventBean> eventBeanList, boolean isToday) {
        // Fills the high, in-range and low percentages, resets the time window for today or a
        // whole day, and rebuilds chartData with each event attached to its nearest point.
        double lowerLimit = lowerGlucose;
        double upperLimit = upperGlucose;

        // The first element is the low share and the second the high share; in-range is the
        // remainder, so 10 low and 25 high show 65%.
        int[] percentages = HistoryDayBean.calculateSeparatePercentages(glucoseList, upperLimit, lowerLimit);
        int lowPercentage = percentages[0];
        int highPercentage = percentages[1];
        // 输出结果到 Log
        Log.d("Analysis", "其他 今日低血糖比例: " + lowPercentage + "% | 其他 今日高血糖比例: " + highPercentage + "%");
        if (glucoseList.size() > 0) {
            binding.tvHigh.setText(highPercentage + "%");
            binding.tvStandard.setText((100 - highPercentage - lowPercentage) + "%");
            binding.tvLow.setText(lowPercentage + "%");
        } else {
            binding.tvHigh.setText("--%");
            binding.tvStandard.setText("--%");
            binding.tvLow.setText("--%");
        }
        // Today uses a window of the last hourRange hours with hourRange-1 hour marks; a past day
        // uses 24 marks and a window that ends now.
        if (isToday) {
            calculateTimeRange(-(int) hourRange);
            hourTimestamps = LineChartUtil.generateHourTimestamps((int) (hourRange - 1));
        } else {
            calculateTimeRange(0);
            hourTimestamps = LineChartUtil.generateHourTimestamps(24);
        }
        // With no glucose points, chartData is left as the caller cleared it and no events are
        // attached.
        if (glucoseList.isEmpty()) return;
        chartData = OtherDeviceUtil.getOtherData(glucoseList, isToday, hourTimestamps);

        // Each event is attached to the chart point closest to its start time. A later event that
        // lands on the same point overwrites the earlier event's name, type and link.
        if (eventBeanList != null && !eventBeanList.isEmpty()) {
            for (HistoryDayBean.EventBean eventBean : eventBeanList) {
                //将事件标记到曲线图上
                ChartDataBean eventData = OtherDeviceUtil.findClosestChartData(chartData, eventBean.getPerStartTime());
                if (eventData != null) {
                    eventData.setPerName(eventBean.getPerName());
                    eventData.setPerType(eventBean.getPerType());
                    eventData.setReportLink(eventBean.getReportLink());
                }
            }
        }
    }

    /**
     * Cancels the history and curve countdowns and sets them to null. The countdowns call it from
     * their own onFinish before they possibly start a new round, so anything started afterwards is
     * a fresh timer. While the activity is finishing or destroyed it returns without touching
     * them.
     */
    private void cancelHistoryTimers() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (historyTimer != null) {
            historyTimer.cancel();
            historyTimer = null;
        }
        if (curveTimer != null) {
            curveTimer.cancel();
            curveTimer = null;
        }
    }

    /**
     * Sticky immersive flags hide the status and navigation bars; a swipe shows them briefly and
     * then they hide again.
     */
    private void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Follows the sensor between both landscape directions, then hides the system bars.
     */
    private void enterLandscape() {
        isFullscreen = true;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        hideSystemUi();
    }

    /**
     * Sets the manager's data change listener. On each change it pulls new device history, but
     * only while a curve refresh is still pending.
     */
    private void registerDataChangeListener() {
        CGMManager.Companion.instance().setOnDataChangeListener(new OnDataChangeListener() {
            @Override
            public void onDataChange() {
                Log.d("回调-new", "我在历史回调里更新了");
                if (pendingCurveRefresh) {
                    updateLatestHistory();
                }
            }
        });
    }

    /**
     * Builds the permission dialog on the first call from the three grant flags as they stand at
     * that moment. Later calls show the same instance again, so its content reflects the flags of
     * the first call.
     */
    private void showPermissionDialog() {
        boolean bluetoothPermission = hasBluetoothPermission;
        boolean storage = hasStoragePermission;
        boolean locationPermission = hasLocationPermission;
        if (permissionDialog == null) {
            //打开权限去设置
            DialogUtil.safeShowDialog(permissionDialog = AppDialogUtil.appPermissionDialog(this, bluetoothPermission, locationPermission, storage, v -> {
                // The button closes the dialog and opens this app's system settings page; a
                // failure to open it is only logged.
                DialogUtil.safeDismissDialog(permissionDialog);
                try {
                    PermissionUtil.goToAppSettings(context);
                } catch (Exception ex) {
                    logPresenter.setLodUpload(1, "跳转到权限设置报错：" + ex);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }), this);
        } else {
            DialogUtil.safeShowDialog(permissionDialog, this);
        }
    }

    /**
     * Removing the callback before setting it keeps the same object from being registered twice on
     * repeated calls. Resetting the active flag lets pair retries continue until a callback
     * reports an existing sensor.
     */
    private void registerSensorStatusListener() {
        try {
            isSensorCallbackActive = false;
            CGMManager.Companion.instance().removeSensorStatusChangeListener(sensorStatusCallback);
            CGMManager.Companion.instance().setSensorStatusChangeListener(sensorStatusCallback);
            Log.d("二代", "二代，注册回调监听");
        } catch (Exception e) {
            logPresenter.setLodUpload(1, "微泰添加监听报错：" + e);
        }

    }

    /**
     * Called for each sensor status change the manager reports. It logs the status, records the
     * callback time, starts the signal timer once, then hands the status to handleSensorStatus and
     * checkLongDisconnect. Any exception is logged and swallowed so the manager keeps calling.
     */
    private Function1<SensorStatusEntity, Unit> sensorStatusCallback = new Function1<SensorStatusEntity, Unit>() {
        @Override
        public Unit invoke(SensorStatusEntity sensorStatus) {
            try {
                Log.d("二代", "二代，进入回调监听");
                // The first callback of a paired sensor marks it as reporting. startPairRetryTimer
                // and pairSensor stop retrying once this is true.
                isSensorCallbackActive = sensorStatus.getState() != SensorStatus.SENSOR_STATUS_NOT_EXIST; // 设置标志位
                // Read again from storage, because pairing or logout may have changed it since the
                // last callback.
                deviceSn = SharedManager.userConfig.getString("deviceSn", "");
                String user_code = SharedManager.userConfig.getString("user_code", "");
                // With neither a device number nor a user code, the account is treated as logged
                // out: the callback only logs through the debouncer and stops.
                if (TextUtils.isEmpty(deviceSn) && TextUtils.isEmpty(user_code)) {
                    DebounceUtils.debounce5(new Runnable() {
                        @Override
                        public void run() {
                            logPresenter.setLodUpload(3, "二代，监控，进入回调监听,没有deviceSn和userCode(退出登录)");
                            Log.d("二代", "二代，监控，进入回调监听,没有deviceSn和userCode(退出登录)");
                        }
                    });
                    return null;
                }
                String message = "二代，传感器状态变化监听，当前状态码：" + sensorStatus.getState() + "，" + sensorStatus.getGlucose() + "，" + (sensorStatus.getGlucoseTime() != null ? sensorStatus.getGlucoseTime() : "") + "，" + (sensorStatus.getGlucoseTime() != null ? TimeUtil.convert(sensorStatus.getGlucoseTime().getTime()) : "");
                logPresenter.setLodUpload(3, message);
                Log.d("二代", message);
                // The debounced block writes "callback_last_time", which onResume compares with
                // now to judge whether callbacks have stopped arriving.
                DebounceUtils.debounce5(new Runnable() {
                    @Override
                    public void run() {
                        logPresenter.setLodUpload(3, "二代，监控，进入回调监听");
                        SharedPreferences.Editor configEdit = SharedManager.userConfig.edit();
                        configEdit.putString("callback_last_time", TimeUtil.getNowTime());
                        configEdit.commit();
                    }
                });
                // IS_SIGNAL makes signalKeepTime with 30 start at most once until
                // startSensorMonitor or a pairing event clears it; warm-up statuses do not start
                // it.
                if (!AppConst.IS_SIGNAL && sensorStatus.getState() != SensorStatus.SENSOR_STATUS_WARMUP) {
                    AppConst.IS_SIGNAL = true;
                    TimepieceUtil.signalKeepTime(30, HomeDataActivity.this);
                }
                // handleSensorStatus returns at once when another day is shown, so on past days
                // the status is only logged.
                handleSensorStatus(sensorStatus);
                checkLongDisconnect();
            } catch (Exception e) {
                logPresenter.setLodUpload(1, "微泰监听报错：" + e);
            }
            // Function1 must return Unit, and from Java that is written as null.
            return null;
        }
    };

    /**
     * 根据传感器状态刷新页面并上传数据
     *
     * @param sensorStatusEntity 传感器状态
     */
    private void handleSensorStatus(SensorStatusEntity sensorStatusEntity) {
        // Past days ignore the sensor status entirely, including its uploads.
        if (!isTodaySelected) {
            return;
        }
        // A missing status or state shows the reading panel with a loading image and "--" instead
        // of a value.
        if (sensorStatusEntity == null || sensorStatusEntity.getState() == null) {
            showLayoutState(1);
            binding.tvDeviceTime.setText("状态未知");
            binding.tvData.setText("--");
            binding.tvData.setVisibility(View.GONE);
            binding.ivDataLoading.setVisibility(View.VISIBLE);
            return;
        }
        switch (sensorStatusEntity.getState()) {
            // Warm-up stores the device start time as "deviceEndTime", or now when the start is
            // unknown, so history upload begins from that point. It then uploads the status.
            case SENSOR_STATUS_WARMUP: {
                //预热中
                showLayoutState(2);
                binding.tvPreheatTime.setText(sensorStatusEntity.getWarmUpRemainTime() + "分钟");

                String endTime = CGMUtil.getDeviceStartTime();
                if (TextUtils.isEmpty(endTime)) {
                    endTime = TimeUtil.getNowTime();
                }
                SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                editor.putString("deviceEndTime", endTime);
                editor.commit();
                uploadSensorData(sensorStatusEntity);
                break;
            }
            // Unpaired sensors show the unbound panel; pairing is retried only under the condition
            // stated below.
            case SENSOR_STATUS_NOT_EXIST: //未配对
                showLayoutState(4);
                // An unpaired sensor starts the pairing retry timer only when a sensor number is
                // known and the stored type is "zenlator2".
                if (deviceType.equals("zenlator2") && !TextUtils.isEmpty(deviceSn)) {
                    startPairRetryTimer();
                    logPresenter.setLodUpload(3, "二代，当前没有配对传感器，准备配对");
                }
                break;
            // The expiry dialog is built on the first expiry callback only; once it exists, later
            // expiry callbacks do not show it again. The loading dialog is dismissed every time.
            case SENSOR_STATUS_EXPIRATION: //过期
                showLayoutState(3);
                if (expiredDialog == null) {
                    logPresenter.setLodUpload(3, "二代，传感器过期");
                    expiredDialog = DialogUtil.getSystemMessageDialog(context, "提示", "当前探头已过期，请植入新探头并完成配对", "取消", "解配", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logPresenter.setLodUpload(3, "二代，传感器过期，取消");
                            DialogUtil.safeDismissDialog(expiredDialog);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            logPresenter.setLodUpload(3, "二代，传感器过期，进入我的设备页");
                            // The device page is opened as a new task, with from set to 2 and the
                            // current stored number and type.
                            Intent unpair = new Intent(context, EmitterNumberActivity.class);
                            unpair.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            unpair.putExtra("from", 2);
                            unpair.putExtra("deviceSn", UserUtil.getDeviceSn());
                            unpair.putExtra("cgmType", UserUtil.getDeviceType());
                            startActivity(unpair);
                            DialogUtil.safeDismissDialog(expiredDialog);
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }
                    });
                    DialogUtil.safeShowDialog(expiredDialog, this);
                }
                DialogUtil.safeDismissDialog(loadingDialog);
                break;
            // The newSensor call runs only when NEW_SENSOR_LOCK or NEW_SENSOR_FAILURE is set. The
            // lock is cleared before the call and set again by either outcome; a failure also sets
            // NEW_SENSOR_FAILURE, which lets a later callback try again even while the lock is
            // clear.
            case SENSOR_STATUS_NEW_SENSOR:
                //配对失败的时候要设置新探头
                if (!AppConst.NEW_SENSOR_LOCK && !AppConst.NEW_SENSOR_FAILURE) {
                    break;
                }
                try {
                    AppConst.NEW_SENSOR_LOCK = false;
                    logPresenter.setLodUpload(3, "二代，设置新传感器");
                    // "long_time" holds 100 while the operation runs and goes back to 0 on either
                    // outcome.
                    SharedManager.userConfig.edit().putInt("long_time", 100).commit();
                    CGMManager.Companion.instance().newSensor(new OperationCallback() {
                        @Override
                        public void onFailure(int i) {
                            AppConst.NEW_SENSOR_LOCK = true;
                            AppConst.NEW_SENSOR_FAILURE = true;
                            logPresenter.setLodUpload(1, "二代，设置新传感器失败，错误码：" + i);
                            Log.d("二代", "设置新传感器失败，错误码：" + i);
                            SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                        }

                        @Override
                        public void onSuccess() {
                            AppConst.NEW_SENSOR_LOCK = true;
                            AppConst.NEW_SENSOR_FAILURE = false;
                            ToastUtil.showTextShort("首次绑定已选新探头");
                            logPresenter.setLodUpload(3, "二代，设置新传感器成功");
                            Log.d("二代", "设置新传感器成功");
                            SharedManager.userConfig.edit().putInt("long_time", 0).commit();
                            SharedManager.userConfig.edit().putString("first_set_sensor_time", TimeUtil.getNowTime()).commit();
                        }
                    });
                } catch (Exception e) {
                    AppConst.PAIR_LOCK = true;
                }
                // The status is uploaded whether or not the newSensor call was made.
                uploadSensorData(sensorStatusEntity);
                break;
            // All other states upload the status. The two replace states show the replace panel,
            // and the rest show the live reading.
            default:
                // The reminder appears on the first normal status after a pairing event.
                // "time_24_hour" stores when that happened, and showPermissionHint is cleared so
                // it shows once.
                if (sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_NORMAL && showPermissionHint) {
                    String lastPairTime = TimeUtil.getNowTime();
                    SharedPreferences.Editor editor1 = SharedManager.userConfig.edit();
                    editor1.putString("time_24_hour", lastPairTime);
                    editor1.commit();

                    showPermissionHint = false;
                    DialogUtil.safeShowDialog(permissionReminderDialog = DialogUtil.singleButtonDialog(context, "权限设置提醒", "建议完成所有权限设置，以确保使用期间本应用能持续地监测您的血糖数据并及时发送血糖提醒，为您提供更好的服务",
                            "前往设置", v -> {
                                DialogUtil.safeDismissDialog(permissionReminderDialog);
                                startActivity(new Intent(context, PermissionSetActivity.class));
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }), this);
                }
                uploadSensorData(sensorStatusEntity);
                // Replace states show the replace panel with the change-probe text instead of a
                // reading.
                if (sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_REPLACE_0 || sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_REPLACE_1) {
                    showLayoutState(3);
                    binding.tvReplace.setText("请更换探头");
                } else {
                    updateRealtimeGlucose(sensorStatusEntity);
                }
                break;
        }
    }

    /**
     * Shows one of five panels (1 reading, 2 warm-up, 3 replace or fault, 4 unbound, 5 history)
     * and records the choice. Any type becomes 5 when today is not selected, and in full screen
     * the chosen panel stays hidden as well.
     */
    private void showLayoutState(int type) {
        if (!isTodaySelected) {
            type = 5;
        }
        // The three state flags are cleared first so that only the flag for the chosen panel ends
        // up true.
        isPreheatState = false;
        isReplaceState = false;
        isUnbindState = false;
        currentLayoutState = type;
        switch (type) {
            case 1:
                //正常
                if (isFullscreen) {
                    binding.layoutData.setVisibility(View.GONE);
                } else {
                    binding.layoutData.setVisibility(View.VISIBLE);
                }
                binding.layoutPreheat.setVisibility(View.GONE);
                binding.layoutReplace.setVisibility(View.GONE);
                binding.layoutUnBind.setVisibility(View.GONE);
                binding.layoutHistory.setVisibility(View.GONE);
                break;
            case 2:
                //预热中
                binding.layoutData.setVisibility(View.GONE);
                isPreheatState = true;
                if (isFullscreen) {
                    binding.layoutPreheat.setVisibility(View.GONE);
                } else {
                    binding.layoutPreheat.setVisibility(View.VISIBLE);
                }
                binding.layoutReplace.setVisibility(View.GONE);
                binding.layoutUnBind.setVisibility(View.GONE);
                binding.layoutHistory.setVisibility(View.GONE);
                break;
            case 3:
                //过期、需更换等异常状态
                binding.layoutData.setVisibility(View.GONE);
                binding.layoutPreheat.setVisibility(View.GONE);
                isReplaceState = true;
                if (isFullscreen) {
                    binding.layoutReplace.setVisibility(View.GONE);
                } else {
                    binding.layoutReplace.setVisibility(View.VISIBLE);
                }
                binding.layoutUnBind.setVisibility(View.GONE);
                binding.layoutHistory.setVisibility(View.GONE);
                break;
            case 4:
                //未绑定
                binding.layoutData.setVisibility(View.GONE);
                binding.layoutPreheat.setVisibility(View.GONE);
                binding.layoutReplace.setVisibility(View.GONE);
                isUnbindState = true;
                if (isFullscreen) {
                    binding.layoutUnBind.setVisibility(View.GONE);
                } else {
                    binding.layoutUnBind.setVisibility(View.VISIBLE);
                }
                binding.layoutHistory.setVisibility(View.GONE);
                break;
            case 5:
                //历史
                binding.layoutData.setVisibility(View.GONE);
                binding.layoutPreheat.setVisibility(View.GONE);
                binding.layoutReplace.setVisibility(View.GONE);
                binding.layoutUnBind.setVisibility(View.GONE);
                if (isFullscreen) {
                    binding.layoutHistory.setVisibility(View.GONE);
                } else {
                    binding.layoutHistory.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * 显示历史某一天的数据
     */
    private void showHistoryDay(HistoryDayBean bean) {
        // Hides the controls used only for today, fills the GRI and its change from the previous
        // day, then rebuilds the chart and event list from the day's lists.
        showLayoutState(5);
        binding.tvTarget.setVisibility(View.GONE);
        binding.layoutHours.setVisibility(View.GONE);
        binding.layoutTodayEvent.setVisibility(View.GONE);
        if (bean != null && bean.getData() != null) {
            double gri = bean.getData().getGri().getGri();
            if (gri == -1.0) {
                binding.tvGri.setText("--");
            } else {
                binding.tvGri.setText("" + gri);
            }
            // The difference is shown only when both days have a GRI other than -1.0. For example,
            // 42.5 against 40.0 shows +2.5, and 38.0 against 40.0 shows -2.0.
            double yesterdayGri = bean.getData().getYesterdayGri().getGri();
            if (gri != -1.0 && yesterdayGri != -1.0) {
                double diff = gri - yesterdayGri;
                // %.1f prints no plus sign, so one is added for gains; losses print the absolute
                // value after a minus, so a difference of -2.34 shows -2.3.
                if (diff == 0.0) {
                    binding.tvDiff.setText("0.0");
                } else if (diff > 0.0) {
                    binding.tvDiff.setText("+" + String.format("%.1f", diff));
                } else {
                    binding.tvDiff.setText("-" + String.format("%.1f", Math.abs(diff)));
                }
            } else {
                binding.tvDiff.setText("--");
            }
            if (bean.getData().getGri().getLevel() == 3) {
                binding.layoutGriDiff.setBackgroundResource(R.drawable.bg_fff2f1_9dp);
            } else {
                binding.layoutGriDiff.setBackgroundResource(R.drawable.bg_f2fcf9_9dp);
            }
            // The day's range replaces the fields before processGlucoseData, which reads them for
            // the percentages, and before the right-axis labels are drawn.
            upperGlucose = bean.getData().getGlucoseStandard().getGlucoseRangeMax();
            lowerGlucose = bean.getData().getGlucoseStandard().getGlucoseRangeMin();
            // The old points are cleared so that a day without glucose does not show the previous
            // day's curve.
            if (chartData != null) {
                chartData.clear();
            }
            processGlucoseData(bean.getData().getGlucoseList(), bean.getData().getEventList(), isTodaySelected);
            showEventList(upperGlucose, lowerGlucose, bean.getData().getEventList());
            // A past day spans x from 0 to 24 with granularity 3, 8 labels and up to 2000 visible
            // values; the y maximum comes from LineChartUtil.maximumY.
            configureChartAxes(2000, 0f, 24f, 3f, 8, LineChartUtil.maximumY(chartData));
            renderChart(chartData);
        } else {
            binding.tvGri.setText("--");
            binding.tvDiff.setText("--");
        }
    }

    /**
     * Fills the popup for a tapped point, then places it beside the point while keeping it on
     * screen.
     */
    private void showMarker(Entry e) {
        ChartDataBean chartData = (ChartDataBean) e.getData();
        // A point with an attached event shows its time and event name and opens the event report,
        // with the current token appended, when tapped. A plain point shows its time and the value
        // with one decimal.
        if (chartData.getPerName() != null) {
            markerDetailText.setVisibility(View.VISIBLE);
            String time = TimeUtil.getHourAndMinute(TimeUtil.longToString(chartData.getDeviceTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            markerValueText.setText(time + " " + chartData.getPerName());
            markerLayout.setOnClickListener(v -> {
                if (chartData.getPerName() != null) {
                    Intent intent = IntentUtil.getIntentUrl(context, chartData.getReportLink() + "&token=" + UserUtil.getUserToken(), -1);
                    if (intent != null) {
                        context.startActivity(intent);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            markerDetailText.setVisibility(View.GONE);
            String time = TimeUtil.getHourAndMinute(TimeUtil.longToString(chartData.getDeviceTime(), "yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            markerValueText.setText(time + "\n血糖：" + String.format("%.1f", e.getY()));
        }

        // The point's chart values are converted to chart pixels through the left-axis
        // transformer, then offset by the chart's position on screen.
        Transformer transformer = binding.lineChart.getTransformer(YAxis.AxisDependency.LEFT);
        float[] pixels = {e.getX(), e.getY()};
        transformer.pointValuesToPixel(pixels);

        int[] location = new int[2];
        binding.lineChart.getLocationOnScreen(location);
        float popX = location[0] + pixels[0];
        float popY = location[1] + pixels[1];
        // 获取屏幕尺寸
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 测量 markerView
        markerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The popup is measured without limits, then moved back inside the screen. For example, a
        // point at x 1000 with a 200 px popup on a 1080 px screen moves to x 880.
        int popWidth = markerView.getMeasuredWidth();
        int popHeight = markerView.getMeasuredHeight();

        // 调整 popX
        if (popX + popWidth > screenWidth) {
            popX = screenWidth - popWidth;
        }
        popX = Math.max(0, popX);

        // 调整 popY
        if (popY + popHeight > screenHeight) {
            popY = screenHeight - popHeight;
        }
        popY = Math.max(0, popY);

        // A popup that is already showing moves beside the point: 20 px to the right on the left
        // half of the screen, and to the left by its own width plus 20 on the right half. It is
        // raised by its height in both cases. A new popup opens at the clamped point, also raised
        // by its height.
        if (markerPopup.isShowing()) {
            if (popX < screenWidth / 2f) {
                markerPopup.update((int) popX + 20, (int) popY - popHeight, popWidth, popHeight);
            } else {
                markerPopup.update((int) (popX - popWidth - 20f), (int) popY - popHeight, popWidth, popHeight);
            }
        } else {
            markerPopup.showAtLocation(binding.lineChart, Gravity.NO_GRAVITY, (int) popX, (int) popY - popHeight);
        }
    }

    /**
     * Locks the screen back to portrait, clears FLAG_FULLSCREEN and shows the system bars again.
     */
    private void exitLandscape() {
        isFullscreen = false;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Sends one bounded segment of device history starting at start. The end is moved to the last
     * history entry's app time, so the next segment begins there. An empty segment skips ahead
     * through advanceHistoryStartTime.
     */
    private void uploadHistorySegment(String deviceSn, String start, String end) {
        historyStartTime = start;
        historyEndTime = end;
        logPresenter.setLodUpload(3, "二代，连续上传，开始时间：" + historyStartTime + "结束时间:" + historyEndTime);
        Date beginDate = TimeUtil.stringToDate(start, "yyyy-MM-dd HH:mm:ss");
        Date endDate = TimeUtil.stringToDate(end, "yyyy-MM-dd HH:mm:ss");
        CGMDataEntity cgmDataEntity = CGMUtil.getHistory2(deviceSn, beginDate, endDate);
        int historyBufferSize = cgmDataEntity.getHistoryList().size() + cgmDataEntity.getBufferList().size();
        if (historyBufferSize == 0) {
            // The lock is released before skipping ahead, because advanceHistoryStartTime goes on
            // into uploadHistoryData, which needs the lock to be free.
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            logPresenter.setLodUpload(3, "二代，监控，3小时，历史数据为空，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime);
            Log.d("更新历史-**-", "历史数据为null，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime);
            advanceHistoryStartTime();
            return;
        } else {
            if (!cgmDataEntity.getHistoryList().isEmpty()) {
                // Only history entries move the end; a segment holding only buffered entries keeps
                // the requested end.
                this.historyEndTime = cgmDataEntity.getHistoryList().get(cgmDataEntity.getHistoryList().size() - 1).getAppTime();
                logPresenter.setLodUpload(3, "二代，连续上传，设备中的结束时间:" + historyEndTime);
            }
            Date conEndDate = TimeUtil.stringToDate(historyEndTime, "yyyy-MM-dd HH:mm:ss");
            Log.d("更新历史-**-", "上传三小时历史数据,开始时间：" + start + "结束时间：" + end);
            logPresenter.setLodUpload(3, "二代，监控，开始上传历史数据，3小时，开始时间：" + start + "结束时间:" + historyEndTime);
            // The server answer arrives in cgmHistoriesChange, which releases the lock and
            // advances from historyEndTime, or in toError on failure.
            pairPresenter.cgmHistoriesChange2(cgmDataEntity, beginDate.getTime(), conEndDate.getTime());
        }

    }

    /**
     * Shows the shared loading dialog while TimeUtil.isContinue accepts the stored start moved by
     * getDateStr with 2 and "+". The dialog is created once and reused, and uploadHistoryData
     * closes it once the same test fails.
     */
    private void showHistoryLoadingDialog() {
        String startTime = SharedManager.userConfig.getString("deviceEndTime", "");
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        String endTime = TimeUtil.getDateStr(startTime, 2, "+");
        if (!TextUtils.isEmpty(endTime) && TimeUtil.isContinue(endTime)) {
            if (loadingDialog == null) {
                logPresenter.setLodUpload(3, "创建弹框");
                loadingDialog = DialogUtil.getLoadingDialog(this, "血糖数据获取中，请不要关闭app，稍等1-3分钟");
            }
            DialogUtil.safeShowDialog(loadingDialog, this);
        }
    }

    /**
     * @param arrays 数据
     * @param flag   下标
     */
    private void uploadNextDeletion(List<DeletionDataBean.DataBean> arrays, int flag) {
        // The recursion ends when flag reaches the list size. Callers pass flag equal to
        // historyUploadIndex, so the gap read below is the one at flag.
        if (flag == arrays.size()) {
            this.historyUploadIndex = 0;
            logPresenter.setLodUpload(3, "缺失数据接口上传，上传全部完成");
            return;
        }
        // The gap bounds go through TimeUtil.longToString into the text form that
        // uploadDeletionData parses back into dates.
        String beginStr = TimeUtil.longToString(arrays.get(this.historyUploadIndex).getStartTime());
        String endStr = TimeUtil.longToString(arrays.get(this.historyUploadIndex).getEndTime());
        uploadDeletionData(arrays.get(this.historyUploadIndex).getDeletionPk(), beginStr, endStr);
    }

    /**
     * Shows the selected date, works out whether it is today, then loads the live view for today
     * or a past day from the cache or the server.
     */
    private void refreshSelectedDate() {
        // 格式化并显示文本
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 E", Locale.getDefault());
        binding.tvDateWeek.setText(sdf.format(selectedDate.getTime()));
        // 判断是否是今天
        Calendar today = Calendar.getInstance();
        // Only year, month and day are compared, so the time of day held in selectedDate does not
        // matter.
        isTodaySelected = selectedDate.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                selectedDate.get(Calendar.MONTH) == today.get(Calendar.MONTH) &&
                selectedDate.get(Calendar.DAY_OF_MONTH) == today.get(Calendar.DAY_OF_MONTH);
        // 禁用下一天按钮（如果是今天）
        binding.ivDateRight.setEnabled(!isTodaySelected);
        // Today hides the device number until showTodayBg fills it and refreshes the live data; a
        // past day shows the history panel and loads that day.
        if (isTodaySelected) {
            binding.ivDateRight.setImageResource(R.mipmap.home_data_right2_n);
            binding.tvDeviceSn.setVisibility(View.GONE);
            refreshTodayData();
        } else {
            binding.ivDateRight.setImageResource(R.mipmap.home_data_right2_s);
            //历史
            binding.tvDeviceSn.setVisibility(View.GONE);
            showLayoutState(5);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String key = dateFormat.format(selectedDate.getTime());
            // Past days are cached under their yyyyMMdd text; a missing entry, or one without
            // data, is fetched from the server.
            HistoryDayBean daoData = dbHelper.getHistoryDayBean(key);
            if (daoData == null || daoData.getData() == null) {
                dataPresenter.getHistoryOneDay(key);
            } else {
                // A cached day younger than 600000 ms, which is ten minutes, is shown directly. An
                // older entry is fetched again and deleted, and getHistoryOneDay stores the fresh
                // answer.
                if (TimeUtil.getNowadayTime() - daoData.getDbTime() < 600000) {
                    //有数据
                    showHistoryDay(daoData);
                } else {
                    dataPresenter.getHistoryOneDay(key);
                    dbHelper.deleteHistoryDay(key);
                }
            }
        }
    }

    /**
     * Reads device history from just after the stored start up to now. If nothing is new, it
     * starts the 10-second history recheck. If there is new data, it cancels the countdowns,
     * redraws the curve or waits for it, and starts an upload.
     */
    private void checkLatestHistory() {
        String startTime = SharedManager.userConfig.getString("deviceEndTime", "");
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        if (TextUtils.isEmpty(startTime)) {
            logPresenter.setLodUpload(1, "二代，监控，开始时间为空");
            return;
        }
        String startTime2 = TimeUtil.getDateStrMs(startTime, 1, "+");
        Date beginDate = TimeUtil.stringToDate(startTime2, "yyyy-MM-dd HH:mm:ss");
        String nowTime = TimeUtil.getNowTime();
        Date endDate = TimeUtil.stringToDate(nowTime, "yyyy-MM-dd HH:mm:ss");
        CGMDataEntity cgmHistoryEntity = CGMUtil.getHistory2(deviceSn, beginDate, endDate);
        if (cgmHistoryEntity != null) {
            int historyBufferSize = cgmHistoryEntity.getHistoryList().size() + cgmHistoryEntity.getBufferList().size();
            // With no history or buffered entries the recheck countdown is armed, so the device is
            // asked again in 10 seconds.
            if (historyBufferSize == 0) {
                logPresenter.setLodUpload(3, "二代，监控，没有历史数据，开始时间：" + startTime + "结束时间：" + nowTime + "-");
                startHistoryTimer();
            } else {
                cancelHistoryTimers();
                if (historyBufferSize > 0 && pendingCurveRefresh) {
                    String bufferTimeS = "";
                    String historyTimeS = "";
                    if (!cgmHistoryEntity.getBufferList().isEmpty()) {
                        bufferTimeS = cgmHistoryEntity.getBufferList().get(cgmHistoryEntity.getBufferList().size() - 1).getAppTime();
                    }
                    if (!cgmHistoryEntity.getHistoryList().isEmpty()) {
                        historyTimeS = cgmHistoryEntity.getHistoryList().get(cgmHistoryEntity.getHistoryList().size() - 1).getAppTime();
                    }
                    Log.d("回调-new", "时间a:" + bufferTimeS + ",时间b:" + historyTimeS);
                    // With only buffered data, a buffer entry that compareTime counts as current
                    // redraws the curve; an older one starts the 5-second curve countdown.
                    if (TextUtils.isEmpty(historyTimeS)) {
                        boolean bufferCurrent = TimeUtil.compareTime(bufferTimeS, 1); //临时数据是否是最新数据
                        if (!bufferCurrent) {
                            //历史数据更新
                            startCurveTimer();
                        } else {
                            //更新曲线
                            renewCurve();
                        }
                    } else {
                        // With history data, the curve waits only when the buffer is not current
                        // and history has moved past the stored start. Otherwise it redraws now.
                        boolean bufferCurrent = !TextUtils.isEmpty(bufferTimeS) && TimeUtil.compareTime(bufferTimeS, 1); // 临时数据是否是最新数据
                        boolean historyAtStart = TimeUtil.compareStrinTimeEquality(startTime, historyTimeS); // 获取历史的开始时间和 历史数据中的结束时间 是否相同
                        boolean isHistoryData = !historyAtStart; //是否更新了历史数据
                        boolean isUpdateHistory2 = !bufferCurrent; //临时数据是否不是最新
                        Log.d("回调-new", "b1:" + isUpdateHistory2 + ",b2:" + isHistoryData);
                        if (isUpdateHistory2 && isHistoryData) {
                            Log.d("回调", "临时数据不是最新数据，历史数据更新没到最新，倒计时，b1-b2:" + isUpdateHistory2 + "-" + isHistoryData);
                            cancelHistoryTimers();
                            startCurveTimer();
                        } else {
                            renewCurve();
                        }
                    }
                }
                // Upload runs whenever new data exists, whether or not a curve refresh is pending;
                // its lock keeps it from overlapping an upload already in flight.
                uploadHistoryData();
            }
        }
    }

    /**
     * Shows the current reading, its time, the sensor's remaining life and the trend arrow. It
     * colours them red when the value is out of range and posts the header colour to other screens
     * through EventBus.
     */
    private void updateRealtimeGlucose(SensorStatusEntity sensorStatusEntity) {
        logPresenter.setLodUpload(3, "二代，监控，进入更新实时血糖值和趋势的方法");
        Log.d("二代", "二代，监控，进入更新实时血糖值和趋势的方法，上限值：" + upperGlucose);
        if (isTodaySelected) {
            showLayoutState(1);
        }
        double sensorGlucose;
        if (sensorStatusEntity.getGlucose() != null && sensorStatusEntity.getGlucose() > 0) {
            // The raw value is divided by 18 and rounded to one decimal: 126 gives 7.0 and 100
            // gives 5.6.
            sensorGlucose = (double) Math.round(sensorStatusEntity.getGlucose() / 18.0 * 10) / 10;
            binding.tvData.setVisibility(View.VISIBLE);
            binding.ivDataLoading.setVisibility(View.GONE);
        } else {
            binding.tvData.setVisibility(View.GONE);
            binding.ivDataLoading.setVisibility(View.VISIBLE);
            sensorGlucose = 0;
        }
        // A value of 25 or more shows the high label, 2 or less the low label, any other positive
        // value the number itself, and 0 shows --.
        binding.tvData.setText(sensorGlucose > 0 ? (sensorGlucose >= 25 ? "高" : (sensorGlucose <= 2 ? "低" : String.valueOf(sensorGlucose))) : "--");
        String data = "";
        if (sensorStatusEntity.getGlucoseTime() != null) {
            data = TimeUtil.convert(sensorStatusEntity.getGlucoseTime().getTime());
        }
        //剩余天数
        if (sensorStatusEntity.getRemainHour() != null) {
            String deadline;
            // Remaining hours of a full day or more are split into days and hours, so 53 shows
            // 2天5小时; fewer than 24 show hours only.
            if ((sensorStatusEntity.getRemainHour() / 24) > 0) {
                deadline = (sensorStatusEntity.getRemainHour() / 24) + "天" + (sensorStatusEntity.getRemainHour() % 24) + "小时";
            } else {
                deadline = sensorStatusEntity.getRemainHour() + "小时";
            }
            binding.tvDeviceTime.setText(data + " 剩余" + deadline);
        } else {
            binding.tvDeviceTime.setText(data);
        }
        DeviceModel.GlucoseTrend trend = sensorStatusEntity.getGlucoseTrend();
        // Red colouring needs a positive reading and a positive upper limit;
        // ChartDataBean.glucoseColorRed then decides using both limits.
        if (sensorGlucose > 0 && upperGlucose > 0 && ChartDataBean.glucoseColorRed(sensorGlucose, upperGlucose, lowerGlucose)) {
            //异常血糖
            binding.tvData.setTextColor(getResources().getColor(R.color.colorFA5));
            binding.tvDeviceTime.setTextColor(getResources().getColor(R.color.colorFA5));
            binding.tvDeviceTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_data_time_red, 0, 0, 0);
            isNormalColor =false;
            if (isFullscreen) {
                binding.layoutAllData.setBackgroundResource(R.mipmap.img_landscape_bg_red);
            } else {
                binding.layoutAllData.setBackgroundResource(R.mipmap.home_data_bg2_red);
            }
            // A trend other than the seven named values leaves the previous arrow drawable in
            // place.
            if (trend != null) {
                if (trend.equals(DeviceModel.GlucoseTrend.STEADY)) {
                    //平稳
                    binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.home_data_trend_red, 0);
                } else if (trend.equals(DeviceModel.GlucoseTrend.SLOW_UP) || trend.equals(DeviceModel.GlucoseTrend.UP) || trend.equals(DeviceModel.GlucoseTrend.FAST_UP)) {
                    //上升
                    binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.home_data_trend_up_red, 0);
                } else if (trend.equals(DeviceModel.GlucoseTrend.SLOW_FALL) || trend.equals(DeviceModel.GlucoseTrend.FALL) || trend.equals(DeviceModel.GlucoseTrend.FAST_FALL)) {
                    //下降
                    binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.home_data_trend_down_red, 0);
                }
            } else {
                //未知
                binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // "updateTopBg" carries true for the red header and false for the normal one.
            EventBus.getDefault().post(new EventBusModel("updateTopBg", true));
        } else {
            //正常颜色
            binding.tvData.setTextColor(getResources().getColor(R.color.color25C));
            binding.tvDeviceTime.setTextColor(getResources().getColor(R.color.color25C));
            binding.tvDeviceTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_data_time, 0, 0, 0);
            isNormalColor =true;
            if (isFullscreen) {
                binding.layoutAllData.setBackgroundResource(R.mipmap.img_landscape_bg);
            } else {
                binding.layoutAllData.setBackgroundResource(R.mipmap.home_data_bg2);
            }

            if (trend != null) {
                if (trend.equals(DeviceModel.GlucoseTrend.STEADY)) {
                    //平稳
                    binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.home_data_trend, 0);
                } else if (trend.equals(DeviceModel.GlucoseTrend.SLOW_UP) || trend.equals(DeviceModel.GlucoseTrend.UP) || trend.equals(DeviceModel.GlucoseTrend.FAST_UP)) {
                    //上升
                    binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.home_data_trend_up, 0);
                } else if (trend.equals(DeviceModel.GlucoseTrend.SLOW_FALL) || trend.equals(DeviceModel.GlucoseTrend.FALL) || trend.equals(DeviceModel.GlucoseTrend.FAST_FALL)) {
                    binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.home_data_trend_down, 0);
                }
            } else {
                //未知
                binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            EventBus.getDefault().post(new EventBusModel("updateTopBg", false));
        }
    }

    /**
     * Starts a 10-second countdown on the UI thread that calls checkLatestHistory when it ends.
     * The ninth expiry since the counter was last reset sets it back to 0 and stops the chain.
     */
    private void startHistoryTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //10秒后
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A running countdown is cancelled first so only one is active at a time.
                if (historyTimer != null) {
                    historyTimer.cancel();
                }
                historyTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.d("倒计时", (millisUntilFinished / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        historyRetryCount++;
                        cancelHistoryTimers();
                        // historyRetryCount is not reset when data does arrive, so expiries from
                        // earlier chains count toward the nine.
                        if (historyRetryCount == 9) {
                            historyRetryCount = 0;
                            return;
                        }
                        //上传更新最新数据
                        deviceType = UserUtil.getDeviceType();
                        if (deviceType.equals("zenlator2")) {
                            checkLatestHistory();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Builds the data set from the given points with the current range and hourRange, installs a
     * segmented renderer that colours between the limits, and redraws. It also hides the chart
     * spinner.
     */
    private void renderChart(List<ChartDataBean> chartDataBeans) {
        Pair<List<Float>, List<Long>> sortedData = LineChartUtil.sortDataByTime(sortedValues, sortedTimes);
        sortedTimes = sortedData.second;
        sortedValues = sortedData.first;
        LineDataSet dataSet = LineChartUtil.setChartData(context, LineChartUtil.getChartData(context, chartDataBeans), hourRange, upperGlucose, lowerGlucose);
        // A new renderer is built on every call with the current limits, so a changed target range
        // takes effect on the next draw.
        PreciseSegmentedRenderer renderer = new PreciseSegmentedRenderer(
                binding.lineChart, (float) lowerGlucose, (float) upperGlucose,
                ContextCompat.getColor(context, R.color.color25C),
                ContextCompat.getColor(context, R.color.colorFA5)
        );
        binding.lineChart.setRenderer(renderer);
        renderer.preprocessData(dataSet);
        LineData lineData = new LineData(dataSet);
        binding.lineChart.setData(lineData);
        binding.lineChart.invalidate();

        // 隐藏进度条
        if (binding.chartProgressBar.getVisibility() == View.VISIBLE) {
            binding.chartProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Same pattern as startHistoryTimer, but with a 5-second countdown. The twentieth expiry since
     * the last reset stops the chain, which is about 100 seconds of retries.
     */
    private void startCurveTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //5秒后
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                if (curveTimer != null) {
                    curveTimer.cancel();
                }
                curveTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Log.d("倒计时", (millisUntilFinished / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        curveRetryCount++;
                        cancelHistoryTimers();
                        if (curveRetryCount == 20) {
                            curveRetryCount = 0;
                            cancelHistoryTimers();
                            Log.d("回调", "结束1分钟倒计时");
                            return;
                        }
                        //上传更新最新数据
                        deviceType = UserUtil.getDeviceType();
                        if (deviceType.equals("zenlator2")) {
                            checkLatestHistory();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Applies the manager's current sensor status at once, then either replays the current hour
     * tab click or requests today's data, and asks for the day's abnormal event count.
     */
    private void refreshTodayData() {
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
            SensorStatusEntity sensorStatusEntity = CGMManager.Companion.instance().getSensorStatus();
            handleSensorStatus(sensorStatusEntity);
            String message;
            if (sensorStatusEntity != null) {
                message = "二代，获取当前传感器状态成功：" + sensorStatusEntity.getState() + "，" + sensorStatusEntity.getGlucose() + "，" + (sensorStatusEntity.getGlucoseTime() != null ? sensorStatusEntity.getGlucoseTime() : "") + "，" + (sensorStatusEntity.getGlucoseTime() != null ? TimeUtil.convert(sensorStatusEntity.getGlucoseTime().getTime()) : "");
            } else {
                message = "二代，获取当前传感器状态失败";
            }
            logPresenter.setLodUpload(3, message);
            Log.d("二代", message);
        }
        if (pendingTabClick) {
            pendingTabClick = false;
            if (hourRange == 6) {
                // performClick runs the tab listener, which itself requests today's data, so
                // requestTodayBg is not called a second time on this path.
                binding.tv6Hours.performClick();
            } else if (hourRange == 12) {
                binding.tv12Hours.performClick();
            } else if (hourRange == 24) {
                binding.tv24Hours.performClick();
            }
        } else {
            requestTodayBg();
        }
        //切换天数时，新的一天获取报警
        dataPresenter.getAbnormalEventCount();
    }

    private void requestTodayBg() {
        // The answer arrives in getTodayBg, which hands it to handleTodayBg.
        dataPresenter.getTodayBg(hourRange);
    }

    /**
     * Uploads the paired device info once, sends a notification with the reading when allowed,
     * uploads the status, shows the history dialog on a normal status, then looks for new history.
     */
    private void uploadSensorData(SensorStatusEntity sensorStatusEntity) {
        logPresenter.setLodUpload(3, "二代，监控，进入上传实时数据和历史数据的方法");
        uploadSensorInfo();
        // The token is read again from storage, so a logout since the last call stops the
        // notification.
        userToken = SharedManager.userConfig.getString("user_token", "");
        if (!TextUtils.isEmpty(userToken) && NotificationSetUtil.isOpenNotificationSetting(this) && sensorStatusEntity.getGlucose() != null) {
            Log.d("二代", "发通知");
            String time = null;
            if (sensorStatusEntity.getGlucoseTime() != null) {
                time = TimeUtil.dateToString(sensorStatusEntity.getGlucoseTime(), "yyyy-MM-dd HH:mm");
            }
            // NumberUnitUtil.getNum with 18f and 1 produces the value shown in the notification;
            // time stays null when the status has no reading time.
            NotificationSetUtil.sendNotification(notificationManager, this, sensorStatusEntity.getGlucose() == null ? 0 : NumberUnitUtil.getNum(sensorStatusEntity.getGlucose(), 18f, 1), time);
        }
        SensorEntity sensorInfo = CGMUtil.getPairInformation2();
        logPresenter.setLodUpload(3, "二代，监控，开始上传实时数据");
        if (sensorInfo != null) {
            pairPresenter.cgmStatusChange2(sensorInfo.getDeviceSn(), sensorStatusEntity);
        }
        // Only a normal status can open the history loading dialog.
        if (sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_NORMAL) {
            showHistoryLoadingDialog();//历史弹窗
        }
        logPresenter.setLodUpload(3, "二代，监控，开启进入上传历史数据方法1.6");
        checkLatestHistory();
    }

    /**
     * Moves the stored history start to the end of the segment just sent, then runs the next
     * upload. When nothing moved, it tries to jump ahead, and stops when it cannot.
     */
    private void advanceHistoryStartTime() {
        if (TextUtils.isEmpty(historyStartTime) || TextUtils.isEmpty(historyEndTime)) {
            return;
        }
        // An empty history read found no end, so the end falls back to the start.
        if (historyListEmpty) {
            historyEndTime = historyStartTime;
        }
        String endTime = TimeUtil.getDateStr(historyStartTime, 2, "+");
        // When start and end are equal, the end jumps to the start moved by getDateStr with 2 and
        // "+", if TimeUtil.isContinue accepts that. Otherwise the chain stops here and
        // "deviceEndTime" stays unchanged.
        if (historyStartTime.equals(historyEndTime) && !TextUtils.isEmpty(endTime) && TimeUtil.isContinue(endTime)) {
            historyEndTime = endTime;
        } else if (historyStartTime.equals(historyEndTime)) {
            return;
        }
        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
        logPresenter.setLodUpload(3, "HomeDataActivity，上传历史数据接口，更新获取历史的开始时间：" + historyEndTime);
        // Saving "deviceEndTime" makes the next uploadHistoryData begin after this segment.
        editor.putString("deviceEndTime", historyEndTime);
        editor.commit();
        deviceType = UserUtil.getDeviceType();
        if (deviceType.equals("zenlator2")) {
            uploadHistoryData();
        }
    }

    /**
     * Single entry point for history upload, guarded by AppConst.HISTORY_DATA_UPLOADING_LOCK,
     * where true means free. It takes the lock, reads device history from the stored start to now,
     * and sends either one bounded segment or all of it. Every early exit and error releases the
     * lock; after a send, the server callbacks release it.
     */
    private void uploadHistoryData() {
        Log.d("更新历史-**-", "进入方法" + AppConst.HISTORY_DATA_UPLOADING_LOCK);
        if (!AppConst.HISTORY_DATA_UPLOADING_LOCK) {
            Log.d("更新历史-**-", "等待解锁");
            return;
        }
        Log.d("更新历史-**-", "解锁完成");
        try {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = false;
            historyListEmpty = false;
            String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
            // The segment runs from the stored "deviceEndTime" up to now.
            historyStartTime = SharedManager.userConfig.getString("deviceEndTime", "");
            historyEndTime = TimeUtil.getNowTime();
            if (TextUtils.isEmpty(historyStartTime)) {
                AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
                logPresenter.setLodUpload(3, "二代，监控，开始时间为空");
                return;
            } else {
                // endTime is the start moved by getDateStr with 3 and "+". If isContinue accepts
                // it, only that segment goes out through uploadHistorySegment; otherwise the whole
                // read is sent at once.
                String endTime = TimeUtil.getDateStr(historyStartTime, 3, "+");
                Date beginDate = TimeUtil.stringToDate(historyStartTime, "yyyy-MM-dd HH:mm:ss");
                Date endDate = TimeUtil.stringToDate(historyEndTime, "yyyy-MM-dd HH:mm:ss");
                CGMDataEntity history2 = CGMUtil.getHistory2(deviceSn, beginDate, endDate);
                int historyBufferSize = history2.getHistoryList().size() + history2.getBufferList().size();
                logPresenter.setLodUpload(3, "二代，监控，历史数据上传前，开始时间：" + historyStartTime + ",结束时间：" + historyEndTime + ",历史数据血糖总共" + history2.getHistoryList().size() + "条");

                if (!history2.getHistoryList().isEmpty()) {
                    // While the loading dialog is up, it closes once the start moved by an offset
                    // of 2 no longer passes isContinue, the same test that
                    // showShowHistoryLoadingDialog uses to open it.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        //根据开始时间判断是否关闭加载弹窗
                        String endTime3 = TimeUtil.getDateStr(historyStartTime, 2, "+");
                        if (!TextUtils.isEmpty(endTime3) && !TimeUtil.isContinue(endTime3)) {
                            DialogUtil.safeDismissDialog(loadingDialog);
                        }
                    }
                    // The end moves to the last history entry's app time, so the next start
                    // continues from there.
                    this.historyEndTime = history2.getHistoryList().get(history2.getHistoryList().size() - 1).getAppTime();
                    logPresenter.setLodUpload(3, "二代，上传历史数据，设备中的结束时间:" + historyEndTime);
                } else {
                    historyListEmpty = true;
                }
                // No entries, or a last entry equal to the start, means nothing new to send; the
                // lock is released and the method stops.
                if (historyBufferSize == 0 || historyStartTime.equals(historyEndTime)) {
                    Log.d("二代", "没有历史数据，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                    logPresenter.setLodUpload(3, "二代，监控，没有历史数据，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                    AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
                    return;
                }
                if (!TextUtils.isEmpty(endTime) && TimeUtil.isContinue(endTime)) {
                    logPresenter.setLodUpload(3, "二代，监控，开启进入三小时循环方法，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                    uploadHistorySegment(deviceSn, historyStartTime, endTime);//是否满足3小时
                } else {
                    Log.d("二代", "上传全部历史数据,开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                    logPresenter.setLodUpload(3, "二代，监控，开始上传历史数据，3小时以内，开始时间：" + historyStartTime + "结束时间：" + historyEndTime);
                    pairPresenter.cgmHistoriesChange2(history2, beginDate.getTime(), endDate.getTime());
                }
            }

        } catch (Exception e) {
            // Any exception releases the lock so the next trigger can try again.
            logPresenter.setLodUpload(1, "二代，监控，更新历史数据异常:" + e.toString());
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        }
    }

    /**
     * 上传配对设备信息（仅上传一次）
     */
    private void uploadSensorInfo() {
        // "upload_info2" is committed before the presenter call, so later calls skip this upload
        // even if that request fails.
        if (!SharedManager.userConfig.getBoolean("upload_info2", false)) {
            SensorEntity sensorInfo = CGMUtil.getPairInformation2();
            if (sensorInfo != null) {
                SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                editor.putBoolean("upload_info2", true);
                editor.commit();
                pairPresenter.getSensorInfo(sensorInfo);
            } else {
                logPresenter.setLodUpload(1, "二代，获取配对设备信息失败");
            }
        } else {
            logPresenter.setLodUpload(3, "二代，已上传过配对设备信息");
        }
    }

    /**
     * 绘制血糖折线图-初始化
     */
    private void initChart() {
        // Sets up the axes, label formatters and marker popup for a 6-hour view. It draws the
        // first curve from the device cache when the type is "zenlator2", then wires point
        // selection to the popup.
        LineChartUtil.initChartConfig(binding.lineChart, context);
        // The first window covers the last 6 hours with 5 hour marks, matching the default
        // hourRange of 6.
        calculateTimeRange(-6);
        hourTimestamps = LineChartUtil.generateHourTimestamps(5);
        xAxis = binding.lineChart.getXAxis();
        // The x range is shifted by hourFraction so integer values sit on hour marks; hourFraction
        // 0.25 gives a range of -0.75 to 5.25.
        xAxis.setAxisMinimum(-(1f - (float) hourFraction));//向左移动
        xAxis.setAxisMaximum((float) hourFraction + 5f);//向右移动
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6, false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The label index is x truncated to an integer. Today's labels come from
                // hourTimestamps, and 12 and 24 hours label only some indices, such as 0, 3, 6, 9
                // and 11 for 12 hours. Past days print the index as a whole hour, so 7 becomes
                // 07:00.
                int index = (int) value;
                if (isTodaySelected) {
                    if (hourRange == 6 && index >= 0 && index < hourTimestamps.size()) {
                        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(hourTimestamps.get(index)));
                    } else if (hourRange == 12 && index >= 0 && index < hourTimestamps.size()) {
                        if (index == 0 || index == 3 || index == 6 || index == 9 || index == 11) {
                            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(hourTimestamps.get(index)));
                        }
                    } else if (hourRange == 24 && index >= 0 && index < hourTimestamps.size()) {
                        if (index == 0 || index == 4 || index == 8 || index == 12 || index == 16 || index == 20 || index == 23) {
                            return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(hourTimestamps.get(index)));
                        }
                    }
                    return "";
                } else {
                    return String.format(Locale.getDefault(), "%02d:00", index);
                }
            }
        });
        // Both y axes start at 0 to 16; configureChartAxes later replaces the top with
        // LineChartUtil.maximumY.
        leftAxis = binding.lineChart.getAxisLeft();
        leftAxis.setEnabled(true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(16f);
        leftAxis.setLabelCount(5, true);

        rightAxis = binding.lineChart.getAxisRight();
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum(16f);
        rightAxis.setLabelCount(15, false);
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The right axis labels only the ticks equal to the rounded limits, and shows the
                // exact limits there. For example, limits 3.9 and 10.0 label tick 4 with 3.9 and
                // tick 10 with 10.0.
                int lowGlucoseRounded = (int) Math.round(lowerGlucose);
                int highGlucoseRounded = (int) Math.round(upperGlucose);

                if (value == lowGlucoseRounded) {
                    return lowerGlucose + ""; // 在下限位置显示下限值
                } else if (value == highGlucoseRounded) {
                    return upperGlucose + ""; // 在上限位置显示上限值
                }
                return "";
            }
        });
        // The popup has to exist before a selection can call showMarker.
        initMarkerPopup();//弹框提示
        // The first curve comes from the device cache, and only for "zenlator2"; other devices
        // wait for the today response.
        if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
            cgmChartData = CGMUtil.getCgmData(windowStartMillis, windowEndMillis, hourTimestamps);
            renderChart(cgmChartData);
        }
        binding.lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, Highlight h) {
                showMarker(entry);
            }

            @Override
            public void onNothingSelected() {
                if (markerPopup != null && markerPopup.isShowing()) {
                    markerPopup.dismiss();
                }
            }
        });
    }

    /**
     * Inflates the marker layout once and wraps it in a popup window sized to its content. The
     * popup is focusable with outside touches enabled, so a touch outside closes it.
     */
    private void initMarkerPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        markerView = inflater.inflate(R.layout.chart_marker_view, null);
        markerValueText = markerView.findViewById(R.id.tvContent);
        markerDetailText = markerView.findViewById(R.id.tvDetail);
        markerLayout = markerView.findViewById(R.id.layout_marker);

        markerPopup = new PopupWindow(markerView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        markerPopup.setOutsideTouchable(true);
        markerPopup.setTouchable(true);
    }

    /**
     * Rebuilds the event rows from scratch through EventViewHelper with the given limits, and
     * records in hasEventList whether any exist so that leaving full screen restores the right
     * visibility.
     */
    private void showEventList(double upperGlucose, double lowerGlucose, List<HistoryDayBean.EventBean> eventBeanList) {
        // 创建辅助类的实例
        EventViewHelper eventViewHelper = new EventViewHelper(this, lowerGlucose, upperGlucose);

        // 清空旧的事件视图
        binding.layoutEvent.removeAllViews();

        // 确定事件列表是否为空或为0
        if (eventBeanList != null && eventBeanList.size() > 0) {
            hasEventList = true;
            binding.layoutEvent.setVisibility(View.VISIBLE);
            for (int i = 0; i < eventBeanList.size(); i++) {
                View eventView = eventViewHelper.createEventView(eventBeanList.get(i), binding.layoutEvent);
                binding.layoutEvent.addView(eventView);
            }
        } else {
            hasEventList = false;
            // 如果列表不存在或为0,隐藏事件布局
            binding.layoutEvent.setVisibility(View.GONE);
        }
    }

    /**
     * 上传历史数据成功回调
     */
    @Override
    public void cgmHistoriesChange(CommonBean commonBean) {
        // Releases the upload lock for any answer. Only codes 0 and 103 move on to the next
        // segment; any other code leaves "deviceEndTime" where it was, so the next trigger sends
        // the same range again.
        AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
        logPresenter.setLodUpload(3, "上传历史数据成功，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime + ",code:" + commonBean.getCode());
        Log.d("回调，cgmHistoriesChange", "上传历史数据成功，开始时间为：" + historyStartTime + "结束时间为：" + historyEndTime);
        if (commonBean.getCode() == 0 || commonBean.getCode() == 103) {
            Log.d("更新历史-**-", "接口上传完成");
            advanceHistoryStartTime();
        }
    }

    /**
     * 上传实时数据成功回调
     *
     * @param bean
     */
    @Override
    public void cgmStatus(CgmStatusBean bean) {
        // Only a success code is logged, labelled by the cached device type.
        if (bean.getCode() == 0) {
            if (deviceType.equals("zenlator2")) {
                logPresenter.setLodUpload(3, "二代，接口，上传实时数据成功");
            } else {
                logPresenter.setLodUpload(3, "一代，接口，上传实时数据成功");
            }
        }
    }

    /**
     * 微泰二代，获取缺失历史数据回调
     */
    @Override
    public void getDeletionData(DeletionDataBean bean) {
        // A successful answer with gaps starts the chain at index 0; an empty list is only logged.
        if (bean.getCode() == 0) {
            deletionDataList = bean.getData();
            if (deletionDataList.size() > 0) {
                uploadNextDeletion(deletionDataList, 0);
            } else {
                logPresenter.setLodUpload(3, "没有缺失的历史数据需要上传");
            }
        }
    }

    /**
     * 上传缺失历史数据回调
     */
    @Override
    public void historiesChangeBetween(CommonBean commonBean) {
        // Moves to the next gap after every answer, whatever its code.
        historyUploadIndex++;
        logPresenter.setLodUpload(3, "缺失数据接口上传，上传完成" + historyUploadIndex + "次");
        uploadNextDeletion(deletionDataList, historyUploadIndex);
    }

    /**
     * 微泰二代,解绑成功回调
     */
    @Override
    public void doUnPair2(CommonBean commonBean) {
    }

    /**
     * 获取传感器信息
     */
    @Override
    public void getSensorInfo(CommonBean bean) {
        logPresenter.setLodUpload(3, "二代，接口上传设备信息成功");
    }

    /**
     * 获取今日血糖趋势
     */
    @Override
    public void getTodayBg(TodayBean bean) {
        handleTodayBg(bean);
    }

    /**
     * 获取报警接口
     */
    @Override
    public void getAbnormalEventCount(EventCountBean bean) {
        // A count above zero shows the event banner with the count and the last event's time as
        // HH:mm and its name; otherwise the banner hides.
        if (bean != null && bean.getData() != null && bean.getData().getCount() > 0) {
            hasAbnormalEvent = true;
            binding.layoutTodayEvent.setVisibility(View.VISIBLE);
            binding.tvEventNum.setText(bean.getData().getCount() + "");
            binding.tvEventTimeTitle.setText("· " + DateUtil.timeStamp2Date(bean.getData().getLastTime(), "HH:mm") + " " + bean.getData().getLastName());
        } else {
            hasAbnormalEvent = false;
            binding.layoutTodayEvent.setVisibility(View.GONE);
        }
    }

    /**
     * 获取历史曲线
     */
    @Override
    public void getHistoryOneDay(HistoryDayBean bean, String historyDay) {
        // The fetch time is stored with the day asked for, which drives the 10-minute reuse check
        // in refreshSelectedDate. An answer for a day no longer selected is only stored.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        if (historyDay.equals(dateFormat.format(selectedDate.getTime()))) {
            showHistoryDay(bean);
        }
        // Only answers with data are cached, each stamped with the fetch time that the ten-minute
        // check reads.
        if (bean != null && bean.getData() != null) {
            bean.setDbTime(TimeUtil.getNowadayTime());
            dbHelper.addOrUpdateHistoryOneDay(bean, historyDay);
        }
    }

    /**
     * 获取历史数据开始时间
     */
    @Override
    public void getLoadLastDataTime(CommonBean bean) {
        if (bean.getCode() == 0) {
            Log.d("开始时间", bean.getData() + "");
        }
    }

    /**
     * 绑定传感器接口回调
     */
    @Override
    public void doPair(CommonBean commonBean) {
    }

    /**
     * 获取血糖概览数据
     */
    @Override
    public void getBgOverviewList(DateBean dateBean) {
    }

    /**
     * 获取系统消息
     */
    @Override
    public void getNewNotice(NewNoticeBean noticeBean) {
        // The notice answer may arrive from the scheduler thread, so the icon change is posted to
        // the UI thread.
        runOnUiThread(()->updateNoticeIcon(noticeBean));
    }

    private void updateNoticeIcon(NewNoticeBean noticeBean) {
        if (noticeBean != null && noticeBean.getData() != null && noticeBean.getData().isHasNotices()) {
            binding.ivMsg.setImageResource(R.mipmap.home_data_msg_s);//有消息
        } else {
            binding.ivMsg.setImageResource(R.mipmap.home_data_msg_n);//无消息
        }
    }

    /**
     * 获取下载PDF地址
     */
    @Override
    public void doDownPDF(CommonBean bean) {
    }

    /**
     * 获取用户历史数据
     */
    @Override
    public void getUserHistoryList(UserHistoryBean bean) {

    }

    @Override
    public void toUnpairOther(CommonBean bean) {
        // The loading dialog opened for the forced unpair is closed first, whatever the outcome.
        dismissLoadingDialog();
        if (bean.getCode() == 0) {
            ToastUtil.showTextShort("解配成功");
            logPresenter.setLodUpload(3, "数据页非微泰，强制解配成功");
            // A successful server unpair switches to the unbound panel and hides the device
            // number.
            showLayoutState(4);
            binding.tvDeviceSn.setVisibility(View.GONE);
        } else {
            ToastUtil.showTextShort(bean.getMsg());
            logPresenter.setLodUpload(1, "数据页非微泰，强制解配失败" + bean.getMsg());
        }
    }

    @Override
    public void toError(String s) {
        // A failure callback releases a held upload lock; it logs only when the lock was held.
        if (!AppConst.HISTORY_DATA_UPLOADING_LOCK) {
            AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
            logPresenter.setLodUpload(1, "上传历史数据接口失败回调：" + s);
        }
    }

    /**
     * Applies today's answer. It sets the target range, stores the server binding when no type is
     * stored yet, and draws the chart and percentages from the device cache for "zenlator2" or
     * from the server list for other types. It then sets the target text and the event list.
     */
    private void showTodayBg(TodayBean bean) {
        binding.tvTarget.setVisibility(View.VISIBLE);
        binding.layoutHours.setVisibility(View.VISIBLE);
        if (bean != null && bean.getData() != null) {
            upperGlucose = bean.getData().getGlucoseStandard().getGlucoseRangeMax();
            lowerGlucose = bean.getData().getGlucoseStandard().getGlucoseRangeMin();
            logPresenter.setLodUpload(3, "二代，今日血糖信息，正常值上限：" + upperGlucose);
            Log.d("二代", "二代，今日血糖信息，正常值上限：" + upperGlucose);
            TodayBean.BindBean bind = bean.getData().getBind();
            // The server binding is written only when no device type is stored and the binding has
            // both a type and a number.
            if (bind != null && TextUtils.isEmpty(deviceType) && !TextUtils.isEmpty(bind.getCgmType()) && !TextUtils.isEmpty(bind.getDeviceSn())) {
                SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                editor.putString("deviceSn", bind.getDeviceSn());
                editor.putString("deviceType", bind.getCgmType());
                editor.putString("user_code", bind.getPatientCode());
                editor.putInt("cgmState", bind.getStatus());
                editor.commit();
            }
            // The type is read again because the write above may have just stored it.
            deviceType = UserUtil.getDeviceType();
            if (deviceType.equals("zenlator2")) {
                binding.tvDeviceSn.setVisibility(View.VISIBLE);
                binding.tvDeviceSn.setText(deviceSn);
                List<HistoryDayBean.EventBean> eventBeanList = bean.getData().getEventList();
                // The window ends now and starts hourRange hours back. The device cache is read
                // first, and the server glucose list fills in when the cache has no points.
                calculateTimeRange((int) -hourRange);
                hourTimestamps = LineChartUtil.generateHourTimestamps((int) (hourRange - 1));
                cgmChartData = CGMUtil.getCgmData(windowStartMillis, windowEndMillis, hourTimestamps);
                if (cgmChartData.size() == 0) {
                    List<HistoryDayBean.GlucoseBean> glucoseBeanList = bean.getData().getGlucoseList();
                    cgmChartData = CGMUtil.getCgmDataFromGlucoseList(hourTimestamps, glucoseBeanList);
                }
                // Events are attached to the nearest cached point, as processGlucoseData does for
                // server points.
                if (eventBeanList != null) {
                    for (HistoryDayBean.EventBean eventBean : eventBeanList) {
                        //将事件标记到曲线图上
                        ChartDataBean eventData = OtherDeviceUtil.findClosestChartData(cgmChartData, eventBean.getPerStartTime());
                        if (eventData != null) {
                            eventData.setPerName(eventBean.getPerName());
                            eventData.setPerType(eventBean.getPerType());
                            eventData.setReportLink(eventBean.getReportLink());
                        }
                    }
                }
                //Y轴设置
                int maximumY = LineChartUtil.maximumY(cgmChartData);
                updateChartAxis(maximumY);
                renderChart(cgmChartData);
                // The percentages are shown only when there are points; otherwise the previous
                // figures stay.
                int[] percentagesCY = ChartDataBean.calculateSeparatePercentages(cgmChartData, upperGlucose, lowerGlucose);
                int lowPercentageCY = percentagesCY[0];
                int highPercentageCY = percentagesCY[1];
                // 输出结果到 Log
                Log.d("Analysis", "二代 今日低血糖比例: " + lowPercentageCY + "% | 二代 今日高血糖比例: " + highPercentageCY + "%");
                if (cgmChartData != null && cgmChartData.size() > 0) {
                    binding.tvHigh.setText(highPercentageCY + "%");
                    binding.tvStandard.setText((100 - highPercentageCY - lowPercentageCY) + "%");
                    binding.tvLow.setText(lowPercentageCY + "%");
                }
            } else {
                if (bind != null) {
                    String deviceSn = bind.getDeviceSn();
                    if (TextUtils.isEmpty(deviceSn)) {
                        binding.tvDeviceSn.setVisibility(View.GONE);
                    } else {
                        binding.tvDeviceSn.setVisibility(View.VISIBLE);
                        binding.tvDeviceSn.setText(deviceSn);
                    }
                    int state = bind.getStatus();
                    // The server bind status picks the panel: -2 unbound, -1 binding, 0 in use
                    // with the server reading, 1 to 4 and 6 the replace panel with matching text,
                    // 5 warm-up without a time, and anything else the loading text.
                    if (state == -2) {
                        //未绑定-未配对
                        showLayoutState(4);
                    } else if (state == -1) {
                        //绑定中
                        showLayoutState(3);
                        binding.tvReplace.setText("传感器绑定中");
                    } else if (state == 0) {
                        //在用-正常
                        if (isTodaySelected) {
                            showLayoutState(1);
                        }
                        double sensorGlucose;
                        if (bean.getData().getGlucose() != null && bean.getData().getGlucose().getGlucose() > 0) {
                            // The server reading is shown as it arrives, without the division by
                            // 18 applied to device readings.
                            sensorGlucose = bean.getData().getGlucose().getGlucose();
                            binding.tvData.setVisibility(View.VISIBLE);
                            binding.ivDataLoading.setVisibility(View.GONE);
                        } else {
                            binding.tvData.setVisibility(View.GONE);
                            binding.ivDataLoading.setVisibility(View.VISIBLE);
                            sensorGlucose = 0;
                        }
                        binding.tvData.setText(sensorGlucose > 0 ? (sensorGlucose >= 25 ? "高" : (sensorGlucose <= 2 ? "低" : String.valueOf(sensorGlucose))) : "--");
                        binding.tvData.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);//隐藏趋势
                        if (bean.getData().getGlucose() != null) {
                            // The text combines the reading time with the remaining time worked
                            // out from the binding's end time.
                            binding.tvDeviceTime.setText(TimeUtil.convert(bean.getData().getGlucose().getDeviceTime()) + " 剩余" + TimeUtil.getRoundedTimeRemaining(bind.getEndTime()));
                            if (ChartDataBean.glucoseColorRed(bean.getData().getGlucose().getGlucose(), upperGlucose, lowerGlucose)) {
                                //异常血糖
                                binding.tvData.setTextColor(getResources().getColor(R.color.colorFA5));
                                binding.tvDeviceTime.setTextColor(getResources().getColor(R.color.colorFA5));
                                binding.tvDeviceTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_data_time_red, 0, 0, 0);
                                isNormalColor = false;
                                if (isFullscreen) {
                                    binding.layoutAllData.setBackgroundResource(R.mipmap.img_landscape_bg_red);
                                } else {
                                    binding.layoutAllData.setBackgroundResource(R.mipmap.home_data_bg2_red);
                                }
                                EventBus.getDefault().post(new EventBusModel("updateTopBg", true));
                            } else {
                                //正常颜色
                                binding.tvData.setTextColor(getResources().getColor(R.color.color25C));
                                binding.tvDeviceTime.setTextColor(getResources().getColor(R.color.color25C));
                                binding.tvDeviceTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_data_time, 0, 0, 0);
                                isNormalColor = true;
                                if (isFullscreen) {
                                    binding.layoutAllData.setBackgroundResource(R.mipmap.img_landscape_bg);
                                } else {
                                    binding.layoutAllData.setBackgroundResource(R.mipmap.home_data_bg2);
                                }
                                EventBus.getDefault().post(new EventBusModel("updateTopBg", false));
                            }
                        }
                    } else if (state == 1) {
                        showLayoutState(3);
                        binding.tvReplace.setText("传感器稳定中");
                    } else if (state == 2) {
                        showLayoutState(3);
                        binding.tvReplace.setText("传感器故障");
                    } else if (state == 3) {
                        showLayoutState(3);
                        binding.tvReplace.setText("请更换探头");
                    } else if (state == 4) {
                        showLayoutState(3);
                        binding.tvReplace.setText("传感器异常");
                    } else if (state == 5) {
                        showLayoutState(2);
                        binding.tvPreheatTime.setText("");
                    } else if (state == 6) {
                        showLayoutState(3);
                        binding.tvReplace.setText("传感器过期");
                    } else {
                        //加载中
                        showLayoutState(3);
                        binding.tvReplace.setText("传感器加载中");
                    }
                } else {
                    showLayoutState(4);
                    binding.tvDeviceSn.setVisibility(View.GONE);
                }
                if (chartData != null) {
                    chartData.clear();
                }
                // Devices other than "zenlator2" draw the server glucose list through
                // processGlucoseData.
                processGlucoseData(bean.getData().getGlucoseList(), bean.getData().getEventList(), isTodaySelected);
                // The y maximum comes from the rebuilt server points, and updateChartAxis applies
                // the current hour range.
                int maximumY = LineChartUtil.maximumY(chartData);
                updateChartAxis(maximumY);
                renderChart(chartData);
            }
            // The target text and event list are set for every device type once the answer has
            // data.
            binding.tvTarget.setText(bean.getData().getTarget());
            //事件集合
            showEventList(upperGlucose, lowerGlucose, bean.getData().getEventList());
        } else {
            // With no data the reading shows placeholders and the spinner hides; the chart keeps
            // its previous curve.
            binding.tvDeviceTime.setText("状态未知");
            binding.tvData.setText("--");
            binding.tvData.setVisibility(View.GONE);
            binding.ivDataLoading.setVisibility(View.VISIBLE);
            if (binding.chartProgressBar.getVisibility() == View.VISIBLE) {
                binding.chartProgressBar.setVisibility(View.GONE); // 隐藏进度条
            }
        }
    }

    /**
     * Each range spans hourRange hour slots shifted by hourFraction, with one label per hour after
     * the first. For example, 12 hours with hourFraction 0.5 gives -0.5 to 11.5 and 11 labels.
     * Ranges other than 6, 12 and 24 leave the axes unchanged.
     */
    private void updateChartAxis(int maximumY) {
        if (hourRange == 6) {
            configureChartAxes(500, -(1f - (float) hourFraction), (float) hourFraction + 5f, 1f, 5, maximumY);
        } else if (hourRange == 12) {
            configureChartAxes(1000, -(1f - (float) hourFraction), (float) hourFraction + 11f, 1f, 11, maximumY);
        } else if (hourRange == 24) {
            configureChartAxes(2000, -(1f - (float) hourFraction), (float) hourFraction + 23f, 1f, 23, maximumY);
        }
    }

    /**
     * Applies the x range, granularity and label count, clears any highlighted point, and sets
     * both y axes from 0 to maximumY.
     */
    private void configureChartAxes(int maxValues,
                    float axisMin,
                    float axisMax,
                    float granularity,
                    int labelCount,
                    int maximumY) {

        binding.lineChart.setMaxVisibleValueCount(maxValues);
        // Clears the highlighted point so a selection does not carry over to the new data.
        binding.lineChart.highlightValue(null);
        xAxis.setAxisMinimum(axisMin);
        xAxis.setAxisMaximum(axisMax);
        xAxis.setGranularityEnabled(true);
        xAxis.setGranularity(granularity);
        xAxis.setLabelCount(labelCount, false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setAxisMaximum((float) maximumY);
        // The right axis asks for maximumY - 1 labels; its formatter shows text only at the two
        // rounded limits.
        rightAxis.setLabelCount(maximumY - 1, false);
        leftAxis.setAxisMinimum(0f); // 从0开始
        leftAxis.setAxisMaximum((float) maximumY);
        // The left axis uses forced, evenly spaced labels: 7 for a maximum of 25, 6 for 20, and 5
        // for any other maximum.
        if (maximumY == 25) {
            leftAxis.setLabelCount(7, true);
        } else if (maximumY == 20) {
            leftAxis.setLabelCount(6, true);
        } else {
            leftAxis.setLabelCount(5, true);
        }

    }

    /**
     * 注册蓝牙状态广播
     */
    private void registerBluetoothReceiver() {
        // Each call replaces the receiver, unregistering the old one first so repeated resumes do
        // not stack receivers; failures are only logged.
        if (bluetoothReceiver != null) {
            try {
                unregisterReceiver(bluetoothReceiver); // 尝试取消注册
            } catch (Exception e) {
                logPresenter.setLodUpload(1, "广播取消注册报错：" + e);
            }
        }
        IntentFilter intentFilter = new IntentFilter();
        // The filter listens for adapter state changes and discovery finished, plus two extra
        // action strings; onReceive acts only on the state extra.
        intentFilter.setPriority(Integer.MAX_VALUE);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        intentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        bluetoothReceiver = new BatteryLeveReceiver();
        try {
            // From API 33 (TIRAMISU) a receiver must be registered with an export flag;
            // RECEIVER_EXPORTED lets the system Bluetooth broadcasts reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(bluetoothReceiver, intentFilter);
            }
        } catch (Exception e) {
            logPresenter.setLodUpload(1, "广播注册报错：" + e);
        }
    }

    /**
     * Handles permission results forwarded through EventBus, keyed by the request codes this class
     * passes: 30 for storage, 10 for location and 20 for Bluetooth. Storage always moves on to
     * location. Location moves on to Bluetooth, or straight to monitoring below API 31. Bluetooth
     * leads to monitoring or to the permission dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel o) {
        if (o != null) {
            if (o.event.equals("MainDataPermissions")) {
                //主页权限管理申请
                int requestCode = o.requestCode;
                int[] grantResults = o.grantResults;
                if (requestCode == 10) {
                    // The result array is checked for length before reading its first entry; only
                    // the first permission of each group decides.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //获取到定位权限
                        hasLocationPermission = true;
                        logPresenter.setLodUpload(3, "给了位置权限");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            checkBluetoothPermission();
                        } else {
                            startSensorMonitor();
                            startPairRetryTimer();
                        }
                    } else {
                        //拒绝定位权限
                        hasLocationPermission = false;
                        logPresenter.setLodUpload(3, "定位权限被拒绝");
                        checkBluetoothPermission();
                    }
                } else if (requestCode == 20) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //获取到蓝牙权限
                        hasBluetoothPermission = true;
                        logPresenter.setLodUpload(3, "给了蓝牙权限");
                        updatePermissionState();
                        // Monitoring and the pair retry start only when location and storage are
                        // also granted; otherwise the settings dialog lists what is missing.
                        if (hasLocationPermission && hasStoragePermission) {
                            startSensorMonitor();
                            startPairRetryTimer();
                        } else {
                            showPermissionDialog();
                        }
                    } else {
                        //拒绝蓝牙权限
                        hasBluetoothPermission = false;
                        logPresenter.setLodUpload(3, "蓝牙权限被拒绝");
                        updatePermissionState();
                        showPermissionDialog();
                    }
                } else if (requestCode == 30) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        //获取到读写权限
                        hasStoragePermission = true;
                        requestLocationPermission();
                        logPresenter.setLodUpload(3, "给了读写权限");
                    } else {
                        //拒绝存储权限
                        hasStoragePermission = false;
                        requestLocationPermission();
                        logPresenter.setLodUpload(3, "读写权限被拒绝");
                    }
                }
            }
        }
    }

    /**
     * 申请读写权限
     */
    private void requestStoragePermission() {
        // A true result from checkPermissions is taken as already granted and moves on to
        // location; a false result leaves the next step to the code 30 branch of the permission
        // event handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Save_13, 30)) {
                logPresenter.setLodUpload(3, "有读写权限");
                requestLocationPermission();
            }
        } else {
            if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Save, 30)) {
                logPresenter.setLodUpload(3, "有读写权限");
                requestLocationPermission();
            }
        }
    }

    /**
     * 申请位置权限
     */
    private void requestLocationPermission() {
        // Above API 30, location counts as granted without asking, and the chain goes straight on
        // to Bluetooth.
        if (Build.VERSION.SDK_INT > 30) {
            hasLocationPermission = true;
            checkBluetoothPermission();
        } else if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Location, 10)) {
            logPresenter.setLodUpload(3, "有位置权限");
            checkBluetoothPermission();
        }
    }

    /**
     * 检查当前权限状态
     */
    private void updatePermissionState() {
        // Checks only the first permission of each PermissionUtil group. Location counts as
        // granted above API 30 and Bluetooth below API 31 (S), matching the request chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, PermissionUtil.Save_13[0]) != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
            } else {
                hasStoragePermission = true;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, PermissionUtil.Save[0]) != PackageManager.PERMISSION_GRANTED) {
                hasStoragePermission = false;
            } else {
                hasStoragePermission = true;
            }
        }
        if (ContextCompat.checkSelfPermission(this, PermissionUtil.Location[0]) != PackageManager.PERMISSION_GRANTED) {
            hasLocationPermission = false;
            if (Build.VERSION.SDK_INT > 30) {
                hasLocationPermission = true;
            }
        } else {
            hasLocationPermission = true;
        }
        if (ContextCompat.checkSelfPermission(this, PermissionUtil.Bluetooth[0]) != PackageManager.PERMISSION_GRANTED) {
            hasBluetoothPermission = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                hasBluetoothPermission = true;
            }
        } else {
            hasBluetoothPermission = true;
        }

    }

    private void checkBluetoothPermission() {
        // With Bluetooth granted, monitoring starts only if location and storage are granted as
        // well; otherwise the settings dialog opens.
        if (PermissionUtil.checkPermissions(getParent(), PermissionUtil.Bluetooth, 20)) {
            logPresenter.setLodUpload(3, "有蓝牙权限，去绑定");
            updatePermissionState();
            if (hasLocationPermission && hasStoragePermission) {
                startSensorMonitor();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * 蓝牙通信长时间中断时提示用户
     */
    private void checkLongDisconnect() {
        // Runs its test once per activity instance. It warns only when "analysis_last_time" is
        // stored, the sensor status is missing or in a replace or expired state, and that time is
        // more than 2880 minutes, two days, old. The dialog offers a forced unpair or a restart
        // hint.
        if (!analysisChecked) {
            analysisChecked = true;
            SensorStatusEntity sensorStatusEntity = CGMManager.Companion.instance().getSensorStatus();
            String androidTime = SharedManager.userConfig.getString("analysis_last_time", "");
            long nowTime2 = System.currentTimeMillis();
            if (!TextUtils.isEmpty(androidTime)) {
                if (sensorStatusEntity == null ||
                        sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_REPLACE_0 ||
                        sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_REPLACE_1 ||
                        sensorStatusEntity.getState() == SensorStatus.SENSOR_STATUS_EXPIRATION
                ) {
                    Date date = TimeUtil.stringToDate(androidTime, "yyyy-MM-dd HH:mm:ss");
                    long androidTimeS = date.getTime();  // 获取时间戳（毫秒）
                    // The stored page time is compared in milliseconds against now.
                    if (TimeUtil.isMoreThan2880Minutes(nowTime2, androidTimeS)) {
                        DialogUtil.safeShowDialog(disconnectDialog = DialogUtil.getSystemMessageDialog(context, "提示", "您的设备和APP之间蓝牙通信处于长时间中断状态，请确认是否还在佩戴设备？", "已摘除", "未解绑", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (disconnectDialog != null) {
                                            DialogUtil.safeDismissDialog(disconnectDialog);
                                        }
                                        // When Bluetooth is off a warning appears, but the unpair
                                        // below still goes ahead.
                                        if (!BluetoothUtil.getBluetoothState()) {
                                            showBluetoothOffDialog();
                                        }
                                        if (deviceType.equals("zenlator2")) {
                                            logPresenter.setLodUpload(3, "数据页微泰二代，强制解配开始");
                                            showLoadingDialog(context, "强制解配中");
                                            // For "zenlator2" the device-side delete runs first.
                                            // Only its success clears the server binding, the
                                            // stored device data and scanning, and switches to the
                                            // unbound panel.
                                            CGMManager.Companion.instance().delete(new OperationCallback() {
                                                @Override
                                                public void onFailure(int errorCode) {
                                                    // Both outcomes are posted to the UI thread because
                                                    // they touch dialogs and views.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            String error = Error2Utils.getErrorMsg(context, errorCode);
                                                            logPresenter.setLodUpload(1, "数据页微泰二代，强制解配失败，" + error);
                                                            dismissLoadingDialog();
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onSuccess() {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            TimepieceUtil.signalCancelKeepTime();
                                                            logPresenter.setLodUpload(3, "数据页微泰二代，强制解配成功");
                                                            dismissLoadingDialog();
                                                            ToastUtil.showTextShort("删除成功");
                                                            pairPresenter.doUnPair2(true, 0, true);
                                                            SharedManager.ClearCGM2();
                                                            CGMManager.Companion.instance().stopDeviceScan();
                                                            showLayoutState(4);
                                                            binding.tvDeviceSn.setVisibility(View.GONE);
                                                        }
                                                    });
                                                }
                                            });
                                        } else if (deviceType.equals("zenlator")) {
                                            logPresenter.setLodUpload(3, "数据页微泰一代，强制解配开始");
                                        } else {
                                            logPresenter.setLodUpload(3, "数据页非微泰，强制解配开始");
                                            // Types other than "zenlator" and "zenlator2" unpair
                                            // through the server, and the result arrives in
                                            // toUnpairOther.
                                            pairPresenter.toUnpairOther();
                                        }
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (disconnectDialog != null) {
                                            DialogUtil.safeDismissDialog(disconnectDialog);
                                        }
                                        // The other button only advises a phone restart so
                                        // Bluetooth can reconnect.
                                        DialogUtil.safeShowDialog(DialogUtil.createAlertDialog(context, "提示", "请重启手机便于蓝牙通信重新连接", "确定"), HomeDataActivity.this);
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                }), HomeDataActivity.this
                        );
                    }
                }
            }
        }
    }

    private void showBluetoothOffDialog() {
        logPresenter.setLodUpload(3, "蓝牙未打开");
        DialogUtil.safeShowDialog(bluetoothOffDialog = DialogUtil.createAlertDialog(context, "蓝牙未打开", "监测到您蓝牙未打开，请手动打开蓝牙确认", "确定"), this);
    }

    /**
     * 广播(监听蓝牙状态)
     */
    public class BatteryLeveReceiver extends BroadcastReceiver {
        /**
         * Reacts to the adapter state in the broadcast's EXTRA_STATE. When it is missing the
         * default 0 matches neither case, so nothing happens. Turning Bluetooth on closes the off
         * warning and checks permissions and the adapter again.
         */
        @SuppressLint("MissingPermission")
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    if (isFinishing() && isDestroyed()) {
                        return;
                    }
                    logPresenter.setLodUpload(3, "蓝牙已经打开");
                    DialogUtil.safeDismissDialog(bluetoothOffDialog);
                    if (!TextUtils.isEmpty(deviceSn)) {
                        // checkBluetoothState warns at most once per resume, so turning Bluetooth
                        // on later clears the warning without raising another.
                        checkBluetoothState();
                    }
                    Log.d("蓝牙监听---", "蓝牙已打开");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    if (isFinishing() && isDestroyed()) {
                        return;
                    }
                    logPresenter.setLodUpload(3, "蓝牙已关闭");
                    Log.d("蓝牙监听---", "蓝牙已关闭");
                    break;
            }
        }
    }

    /**
     * Refreshes the permission flags and opens the permission dialog when Bluetooth permission is
     * missing; otherwise it checks the adapter once per resume.
     */
    public void checkBluetoothState() {
        updatePermissionState();
        if (!hasBluetoothPermission) {
            showPermissionDialog();
        } else {
            //检测是否开启蓝牙
            if (!bluetoothChecked) {
                bluetoothChecked = true;
                if (!BluetoothUtil.getBluetoothState()) {
                    showBluetoothOffDialog();
                }
            }
        }
    }

    /**
     * 微泰传感器重新配对方法
     */
    private void pairSensor() {
        // Pairs with the stored device number through the manager and returns at once when there
        // is none. Failure restarts the retry countdown unless pairing already succeeded or the
        // sensor is reporting.
        String sensorId = UserUtil.getDeviceSn();
        if (TextUtils.isEmpty(sensorId)) return;
        Log.d("倒计时", "二代，配对");
        try {
            CGMManager.Companion.instance().pair(sensorId, new OperationCallback() {
                @Override
                public void onFailure(int errorCode) {

                    Log.d("倒计时", "二代，进入失败");
                    if (!pairSucceeded && !isSensorCallbackActive) {
                        pairSucceeded = false;
                        String error = Error2Utils.getErrorMsg(context, errorCode);
                        Log.d("倒计时", "二代，配对失败,原因：" + error);
                        startPairRetryTimer();
                    }
                }

                @Override
                public void onSuccess() {
                    // Success stops the retries and stores the number and the "zenlator2" type. It
                    // also stores the device start time as the history start, but only when none
                    // is stored.
                    pairSucceeded = true;
                    cancelRetryTimer();
                    Log.d("倒计时，", "二代，配对成功");
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.putString("deviceSn", sensorId);
                    editor.putString("deviceType", "zenlator2");
                    // An existing "deviceEndTime" is kept, so history upload resumes where it had
                    // stopped.
                    String endTime = SharedManager.userConfig.getString("deviceEndTime", "");
                    if (TextUtils.isEmpty(endTime)) {
                        String deviceStartTime = CGMUtil.getDeviceStartTime();
                        LogPresenter logPresenter = new LogPresenter();
                        logPresenter.setLodUpload(3, "微泰二代，CGMApi更新获取历史的开始时间：" + deviceStartTime);
                        editor.putString("deviceEndTime", deviceStartTime);
                    }
                    editor.commit();
                }
            });
        } catch (Exception e) {
            // An exception from the pair call sets PAIR_LOCK and is logged.
            AppConst.PAIR_LOCK = true;
            logPresenter.setLodUpload(1, "微泰配对报错：" + e);
        }
    }

    /**
     * 取消配对重试倒计时
     */
    private void cancelRetryTimer() {
        // Cancels and clears the pair countdown; it is called from ticks, from the pair success
        // callback and from onDestroy.
        Log.d("倒计时---", "取消中");
        if (retryTimer != null) {
            Log.d("倒计时---", "取消成功2");
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * 配对重试倒计时
     */
    private void startPairRetryTimer() {
        // Starts or restarts a 10-second countdown on the UI thread; when it ends, pairSensor runs
        // again while retryCount is 3 or less. Each tick cancels the countdown once pairing has
        // succeeded or the sensor reports. Because retryCount is only incremented here, at most
        // three retries come from this countdown per instance.
        Log.d("倒计时", "创建");
        // Nothing is scheduled once pairing has succeeded or the sensor is already reporting.
        if (pairSucceeded || isSensorCallbackActive) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (isFinishing() || isDestroyed()) return;

                if (retryTimer != null) {
                    retryTimer.cancel();
                }
                retryTimer = new CountDownTimer(10000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isFinishing() || isDestroyed() || pairSucceeded || isSensorCallbackActive) {
                            cancelRetryTimer(); // 回调已上报则立即停止
                            return;
                        }
                        Log.d("倒计时", (millisUntilFinished / 1000) + "秒");
                    }

                    @Override
                    public void onFinish() {
                        if (isFinishing() || isDestroyed()) return;
                        retryCount++;
                        Log.d("倒计时", "结束" + retryCount + "次");
                        //最多重试3次
                        if (retryCount <= 3 && !pairSucceeded && !isSensorCallbackActive) {
                            // The type is read again from storage, so only an account still stored
                            // as "zenlator2" pairs again.
                            deviceType = UserUtil.getDeviceType();
                            if (!TextUtils.isEmpty(deviceType) && deviceType.equals("zenlator2")) {
                                //重新配对
                                pairSensor();
                            }
                        } else {
                            cancelRetryTimer();
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * 更新最新历史数据
     */
    private void updateLatestHistory() {
        // Called from the data change listener while a curve refresh is pending. When the device
        // holds entries newer than the stored start, it cancels the countdowns and refreshes
        // today's view. A last history entry that compareTime with 8 counts as recent ends the
        // pending state.
        String startTime = SharedManager.userConfig.getString("deviceEndTime", "");
        String deviceSn = SharedManager.userConfig.getString("deviceSn", "");
        if (TextUtils.isEmpty(startTime)) {
            return;
        }
        String startTime2 = TimeUtil.getDateStrMs(startTime, 1, "+");
        Date beginDate = TimeUtil.stringToDate(startTime2, "yyyy-MM-dd HH:mm:ss");
        String nowTime = TimeUtil.getNowTime();
        Date endDate = TimeUtil.stringToDate(nowTime, "yyyy-MM-dd HH:mm:ss");
        CGMDataEntity cgmHistoryEntity = CGMUtil.getHistory2(deviceSn, beginDate, endDate);
        if (cgmHistoryEntity != null) {
            // 获取缓冲或历史数据列表的最后一个元素
            int historyBufferSize = cgmHistoryEntity.getHistoryList().size() + cgmHistoryEntity.getBufferList().size();
            if (historyBufferSize == 0) {
                return;
            }
            // New data makes the history and curve countdowns unnecessary, so both are cancelled.
            cancelHistoryTimers();
            if (historyBufferSize > 0) {
                String bufferTimeS = "";
                String historyTimeS = "";

                if (!cgmHistoryEntity.getBufferList().isEmpty()) {
                    bufferTimeS = cgmHistoryEntity.getBufferList().get(cgmHistoryEntity.getBufferList().size() - 1).getAppTime();
                }
                if (!cgmHistoryEntity.getHistoryList().isEmpty()) {
                    historyTimeS = cgmHistoryEntity.getHistoryList().get(cgmHistoryEntity.getHistoryList().size() - 1).getAppTime();
                }

                Log.d("回调-new", "历史回调--时间a:" + bufferTimeS + ",时间b:" + historyTimeS);

                // Only history entries trigger the refresh; buffered entries alone do nothing
                // here.
                if (!TextUtils.isEmpty(historyTimeS)) {
                    refreshTodayData();
                    boolean historyCurrent = TimeUtil.compareTime(historyTimeS, 8);
                    if (historyCurrent) {
                        Log.d("回调-new", "历史回调--有最新数据-7分钟内");
                        pendingCurveRefresh = false;
                    }
                }
            }
        }
    }

    /**
     * Redraws once per pending refresh by running refreshSelectedDate again, which reloads today's
     * data or the selected past day; the flag is cleared first so a second call does nothing.
     */
    private void renewCurve() {
        if (pendingCurveRefresh) {
            pendingCurveRefresh = false;
            //更新后可以停止
            refreshSelectedDate();
            Log.d("回调renewalCurve", "我更新了");
        }
    }

    /**
     * 微泰一代，二代
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateMainDataModel o) {
        // Handles the pairing result event. It shows the signal-loss alert when notification data
        // is present. On success it arms the permission reminder, starts the job service and, for
        // "zenlator2", registers the sensor listeners.
        if (o != null) {
            if (o.event.equals("updateMainData")) {
                if (!TextUtils.isEmpty(o.notification_data)) {
                    DialogUtil.safeShowDialog(DialogUtil.createAlertDialog(this, "提示", UserUtil.getUserString("Signal_loss_time")
                            + " 探头信息丢失，请检查蓝牙连接、网络信号、通讯距离<2米、设备是否故障、设备断电等，如需了解具体详情请联系客服", "确定"), this);
                }
                boolean message = o.message;
                String deviceType = o.deviceType;
                // An event without a device type stops after the alert.
                if (TextUtils.isEmpty(deviceType)) {
                    return;
                }
                logPresenter.setLodUpload(3, "HomeDataActivity，配对结果：message=" + message + ",deviceType=" + deviceType);
                // The field is refreshed from storage so the listeners and later uploads use the
                // newly paired number.
                deviceSn = SharedManager.userConfig.getString("deviceSn", "");
                if (message) {
                    showPermissionHint = true;
                    try {
                        // A failure to start the job service is logged and does not stop the
                        // listener registration.
                        MyJobService.startJob(this);
                    } catch (Exception e) {
                        logPresenter.setLodUpload(1, "保活方法异常：" + e.toString());
                    }
                    // This mirrors startSensorMonitor but keys on the event's type, and it also
                    // starts CGMUtil.cgmLogListener2.
                    if (deviceType.equals("zenlator2")) {
                        logPresenter.setLodUpload(3, "二代，监控，启动回调监听");
                        AppConst.IS_SIGNAL = false;
                        registerSensorStatusListener();
                        registerDataChangeListener();
                        CGMUtil.cgmLogListener2();
                    }
                }
            }
        }
    }
}
