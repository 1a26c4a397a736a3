/*
 * Main screen that combines a TabActivity host of four embedded pages with a custom five-slot
 * bottom bar. onCreate fixes the order: it inflates the binding, registers with EventBus, reads
 * the starting slot, builds the host tabs, and then builds the bar, whose last step selects a tab.
 * selectTab is the single path that changes the page: bar clicks, EventBus "selectMainTab" events
 * and new intents all go through it. The activity also catches the back key for a double-press
 * exit, and it passes push, notification and permission results on as EventBus posts or new pages.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;

import androidx.annotation.NonNull;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.android.bean.UpdateMainDataModel;
import cn.dorvebex.cdm.dm.databinding.ActivityMainBinding;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.StatusBarUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;
import cn.dorvebex.cdm.dm.widget.TabView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabActivity extends TabActivity {

    /**
     * These tags are used both when the host tabs are added and in selectTab, which maps bar slots
     * to pages through them.
     */
    public static final String TAB_DATA = "tab_data";
    public static final String TAB_SERVICE = "tab_service";
    public static final String TAB_ANALYSIS = "tab_analysis";
    public static final String TAB_MY = "tab_my";

    public ActivityMainBinding binding;

    public TabHost tabHost;

    /**
     * Index of the bar slot (0 to 4), not of the host tab. Slot 2 has no host page, so slots 3 and
     * 4 show host tabs 2 and 3.
     */
    public int currentTab=0;
    /**
     * Raw list of TabView in bar order; selectTab casts each entry back to TabView.
     */
    public List tabViews= new ArrayList<>();
    /**
     * Static, assigned from the binding in setupTabHost, so these are null until an instance has
     * run onCreate.
     */
    public static View tabContainer;
    public static View ivTopBg;
    public static View layoutMain;

    /**
     * Created on the first ivAdd click and reused afterwards, so later clicks only show it again.
     */
    public Dialog mainDialog;
    /**
     * Written on the UI thread and cleared again by a Timer thread two seconds after being set.
     */
    public boolean exitArmed = false; // 双击返回退出标记

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //拦截返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Only ACTION_DOWN of the back key is consumed here; every other key event, including
            // the back key's ACTION_UP, goes to the default dispatch.
            handleBackPress();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 处理返回键：首次按返回提示，2 秒内再按退出程序
     */
    public void handleBackPress() {
        // Example: a press at 0 s arms and shows the toast, and a press at 1.5 s exits; if the
        // second press comes at 2.5 s the timer has already cleared the flag, so that press only
        // arms again.
        if (!exitArmed) {
            exitArmed = true;
            ToastUtil.showTextShort("再按一次退出医糖通");
            // Each arming creates a new Timer whose task resets the flag after 2000 ms.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitArmed = false;
                }
            }, 2000);
        } else {
            // The notification is closed before the activity finishes and the process exits.
            HomeDataActivity.closeNotification();
            finish();
            System.exit(0);
        }
    }

    public final void setupTabViews() {
        // Slot 2 has no icon, an empty title and no host tab. The ivAdd button is wired on its own
        // further down.
        int[] selectIcons = new int[]{R.mipmap.ic_data_n, R.mipmap.ic_service_n,
                0,
                R.mipmap.ic_analysis_n, R.mipmap.ic_my_n};
        String[] selectTitles=new String[]{"数据","服务","","分析","我的"};
        for (int i=0;i<5;i++) {
            // Final copy of the loop index that the anonymous listener captures.
            final int tabIndex=i;
            TabView tabView=new TabView(this);
            tabView.setIcon(selectIcons[i]);
            tabView.setTitle(selectTitles[i]);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The page switches first; the analytics event follows, with a different event
                    // name per slot, and slot 2 sends none.
                    selectTab(tabIndex);

                    Map<String, String> map = new HashMap<String,String>();
                    map.put("device_sn", UserUtil.getDeviceSn());
                    if(tabIndex == 0){
                        map.put("name", "YTT-首页-数据底部tab点击");
                        StatUtil.SensorsDataMap("YTT_home_date_click",map);
                    }else if(tabIndex == 1){
                        map.put("name", "YTT-首页-服务底部tab点击");
                        StatUtil.SensorsDataMap("YTT_home_task_click",map);
                    }else if(tabIndex == 2){

                    }else if(tabIndex == 3){
                        map.put("name", "YTT-首页-分析底部tab点击");
                        StatUtil.SensorsDataMap("YTT_home_analyse_click",map);
                    }else if(tabIndex == 4){
                        map.put("name", "YTT-首页-我的底部tab点击");
                        StatUtil.SensorsDataMap("YTT_home_my_click",map);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            // Zero width with weight 1 splits the bar into five equal slots.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabView.setLayoutParams(lp);
            binding.horizonTabRadioGroup.addView(tabView);
            tabViews.add(tabView);
        }
        // Applies the starting slot once all views exist. tabHost must already be set, which is
        // why onCreate calls setupTabHost first.
        selectTab(currentTab);

        binding.ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mainDialog != null){
                    if(!mainDialog.isShowing()){
                        //说明当前dialog处于关闭状态，调用show方法显示
                        mainDialog.show();
                    }
                }else{
                    //第一次进入当前页面，dialog为null，执行以下代码
                    mainDialog = DialogUtil.creatMainDialog(MainTabActivity.this);
                    mainDialog.show();
                }

                Map<String, String> map = new HashMap<String,String>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT-首页-记录底部tab点击");
                StatUtil.SensorsDataMap("YTT_home_record_click",map);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    public final void setupTabHost() {
        tabContainer = binding.tabContainer;
        ivTopBg=binding.ivTopBg;
        layoutMain = binding.layoutMain;



        //布局延伸到状态栏，状态栏文字及图标为深色
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        tabHost = this.getTabHost();
        // The host is cleared and its embedded activities removed before adding, so a second call
        // rebuilds four tabs instead of adding four more.
        tabHost.setCurrentTab(0);
        tabHost.clearAllTabs();
        this.getLocalActivityManager().removeAllActivities();

        // tab1
        TabHost.TabSpec spec;

        // Each tab's intent carries a QuickBean under "bean" with the user token appended to its
        // URL and pageStyle set to -1; the order of addTab calls sets the host indices 0 to 3.
        spec = tabHost.newTabSpec(TAB_DATA);
        spec.setIndicator("数据");
        Intent i = new Intent(MainTabActivity.this, HomeDataActivity.class);
        QuickBean bean = new QuickBean("https://portal.example/patient/data/index?token=" + UserUtil.getUserToken());
        bean.pageStyle = -1;
        i.putExtra("bean", bean);
        spec.setContent(i);
        tabHost.addTab(spec);

        // tab2
        spec = tabHost.newTabSpec(TAB_SERVICE);
        spec.setIndicator("服务");
        i = new Intent(MainTabActivity.this, QuickWebLoader.class);
        QuickBean bean1 = new QuickBean("https://portal.example/patient/index?token=" + UserUtil.getUserToken());
        bean1.pageStyle = -1;
        i.putExtra("bean", bean1);
        spec.setContent(i);
        tabHost.addTab(spec);

        // tab4
        spec = tabHost.newTabSpec(TAB_ANALYSIS);
        spec.setIndicator("分析");
        i = new Intent(MainTabActivity.this, MainAnalysisActivity.class);
        QuickBean bean2 = new QuickBean("file:///android_asset/patient/analyseDaysIndex.html?token=" + UserUtil.getUserToken());
        bean2.pageStyle = -1;
        i.putExtra("bean", bean2);
        spec.setContent(i);
        tabHost.addTab(spec);;

        // tab5
        spec = tabHost.newTabSpec(TAB_MY);
        spec.setIndicator("我的");
        i = new Intent(MainTabActivity.this, QuickWebLoader.class);
        QuickBean bean3 = new QuickBean("https://portal.example/patient/personal?token=" + UserUtil.getUserToken());
        bean3.pageStyle = -1;
        i.putExtra("bean", bean3);
        spec.setContent(i);
        tabHost.addTab(spec);

    }

    /**
     * Marks only slot tab as selected in the bar, then switches the host page by tag. For example,
     * selectTab(3) highlights view 3 and shows TAB_ANALYSIS; an index outside 0 to 4 selects no
     * view and leaves the page unchanged.
     */
    public final void selectTab(int tab) {
        this.currentTab=tab;
        for (int i=0;i<tabViews.size();i++) {
            TabView view = (TabView) tabViews.get(i);
            view.setSelected(i == tab);
        }
        switch (tab) {
            case 0:
                tabHost.setCurrentTabByTag(TAB_DATA);
                break;
            case 1:
                tabHost.setCurrentTabByTag(TAB_SERVICE);
                break;
            // Slot 2 only changes the highlight and currentTab; the host keeps its current page.
            case 2:

                break;
            case 3:
                tabHost.setCurrentTabByTag(TAB_ANALYSIS);
                break;
            case 4:
                tabHost.setCurrentTabByTag(TAB_MY);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // Fallback used only when the dark status-bar theme cannot be set: a translucent black
            // status bar.
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        // The guard prevents a second registration of the same instance; onDestroy removes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Read before the tabs are built so that the bar's first selectTab call uses the requested
        // slot.
        currentTab = getIntent().getIntExtra("position", 0);
        setupTabHost();
        setupTabViews();

        //设置用户id
        CrashReport.setUserId(UserUtil.getDeviceSn());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //主线程订阅者
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusModel model) {
        if(null != model){
            //选中哪个tab
            if (model.event.equals("selectMainTab") && currentTab != model.index) {
                selectTab(model.index);
            }

            //根据 isTrue 切换顶部背景图
            if(model.event.equals("updateTopBg")){
                if(model.isTrue){
                    binding.ivTopBg.setImageResource(R.mipmap.home_data_bg1_red);
                }else {
                    binding.ivTopBg.setImageResource(R.mipmap.home_data_bg1);
                }
            }
        }
    }

    /*
     *  处理新的 Intent：切换 tab、打开推送页面、转发通知数据
     * */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        //切换到 intent 指定的 tab
        if(currentTab != intent.getIntExtra("position", 0)){
            selectTab(intent.getIntExtra("position", 0));
        }

        //来自推送时打开对应网页
        String from = intent.getStringExtra("from");
        // A push intent opens its "url" in a new web page on top of the tabs, using the same bean
        // setup as the host tabs.
        if(!TextUtils.isEmpty(from) && from.equals("push")){
            String url = intent.getStringExtra("url");
            Intent i = new Intent(MainTabActivity.this, QuickWebLoader.class);
            QuickBean bean = new QuickBean(url);
            bean.pageStyle = -1;
            i.putExtra("bean", bean);
            startActivity(i);
        }

        String data = intent.getStringExtra("notification_data");
        boolean isTrue = intent.getBooleanExtra("message", false);
        String deviceType = intent.getStringExtra("deviceType");

        // A device-type update with message=true takes precedence; the raw notification_data is
        // posted only when that case does not apply.
        if(!TextUtils.isEmpty(deviceType) && isTrue){
            EventBus.getDefault().post(new UpdateMainDataModel("updateMainData", isTrue, deviceType));
        }else if(!TextUtils.isEmpty(data)){
            //eventbus传递通知的数据
            EventBus.getDefault().post(new UpdateMainDataModel("updateMainData", data));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The request code and results are posted as a "MainDataPermissions" event, so EventBus
        // subscribers get the outcome.
        EventBus.getDefault().post(new EventBusModel("MainDataPermissions", requestCode, grantResults));
    }
}
