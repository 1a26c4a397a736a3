/*
 * Runs the launch screen. On a cold start, a one-second countdown or the skip label leads to the
 * privacy dialog. After that it clears the user once, shows five intro pages on first open, and
 * ends in startAppFlow, which sets up the crash, share, push and analytics SDKs, gets the CGM key
 * for device type "zenlator2" and hands off to IntentUtil.goLoginOrMain. A warm start, seen
 * through AppApplication.isAppInitialized or a new intent, sets hotStart and navigates at once.
 * AppApplication's in-progress flag is shared across instances, so while it is set, later
 * startAppFlow calls skip the key and CGM work; onDestroy resets it. Progress across launches
 * lives in the appConfig keys is_agreed_privacy, is_first_open_app and is_clear_token.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;
import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.fragment.IntroductionFragment;
import cn.dorvebex.cdm.dm.android.presenter.HomePresenter;
import cn.dorvebex.cdm.dm.android.view.HomeView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.net.Hosts;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.DeviceUtil;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.mob.MobSDK;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HomeView delivers presenter results through getAppKey and getStingJson; OpenYTTOnClickInterface
 * lets an intro page start the flow through openYiTangTongClick.
 */
public class LoadingActivity extends BaseActivity implements HomeView, IntroductionFragment.OpenYTTOnClickInterface {

    /**
     * Same object as this, kept so anonymous listeners and callbacks can pass the activity to
     * IntentUtil and StatUtil.
     */
    private Activity     hostActivity;
    private HomePresenter presenter;
    private String userToken;
    /**
     * Raw list of the intro pages, rebuilt by showIntroOrMain and read by the pager adapter and
     * the page listener, which cast entries back to Fragment.
     */
    private List          fragments = new ArrayList();
    /**
     * True once the app is already initialized or a new intent arrives; the timer, startAppFlow
     * and showIntroOrMain check it first and go straight to goToMainScreen.
     */
    private boolean       hotStart  = false;
    private TextView      skipTextView;
    private String deviceType;

    // 倒计时：启动页跳转计时器
    private CountDownTimer skipTimer = new CountDownTimer(1000, 500) {
        // Runs every 500 ms of the one-second countdown; integer division plus one rounds the
        // remainder up, so 999 ms gives 0 + 1 and shows "跳过 1".
        public void onTick(long millisUntilFinished) {
            int sec = (int) (millisUntilFinished / 1000) + 1;
            skipTextView.setText(String.format(Locale.CHINA, "%s %d", "跳过", sec));
        }

        // The skip label also calls this directly when privacy is not yet agreed, so it must work
        // without the countdown having run out; the dialog result comes back through
        // policyLauncher to handleLaunchResult.
        public void onFinish() {
            if (hotStart) {
                goToMainScreen();
                Log.d(className, "启动页，热启动，直接跳转");
            } else {
                // 未初始化，先判断用户是否同意隐私政策
                if (!SharedManager.appConfig
                        .getBoolean("is_agreed_privacy", false)) {
                    // 未同意，跳转到 PolicyDialogActivity
                    Intent intent = new Intent(LoadingActivity.this,
                            PolicyDialogActivity.class);
                    // policyLauncher is declared further down but is already assigned during
                    // construction, long before the timer can finish.
                    policyLauncher.launch(intent);
                } else {
                    // 用户已同意隐私政策
                    showIntroOrMain();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1. 先设置头部顶部填充
        applyHeaderTopPadding();
        // 2. 设置内容视图
        setContentView(R.layout.activity_loading);
        // The presenter reports back through this activity's HomeView methods, so it is created
        // before any flow can call it.
        presenter    = new HomePresenter(this);
        hostActivity = this;
        initViews();
        bindSkipClick();
        // An already initialized application means a warm launch: the countdown never starts and
        // navigation happens immediately.
        if (AppApplication.isAppInitialized()) {
            hotStart = true;
            goToMainScreen();
            Log.d(className, "启动页，已经初始化过，直接跳转");
        } else {
            skipTimer.start();
            Log.d(className, "启动页，未初始化过");
        }
    }

    /**
     * Cancelling first keeps the timer from firing onFinish a second time. With privacy agreed,
     * the click calls startAppFlow directly, which bypasses showIntroOrMain and so the user
     * clearing and intro pages. Otherwise it reuses onFinish to open the privacy dialog.
     */
    private void bindSkipClick() {
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipTimer.cancel();
                if (SharedManager.appConfig.getBoolean("is_agreed_privacy", false)) {
                    startAppFlow();
                } else {
                    skipTimer.onFinish();
                }
            }
        });
    }

    private void initViews() {
        skipTextView = findViewById(R.id.textSkip);
        ImageView ivAd = findViewById(R.id.iv_ad);
        // Defaults to an empty string when absent, so the equals("zenlator2") checks elsewhere are
        // simply false.
        deviceType = SharedManager.userConfig.getString("deviceType","");
    }

    /**
     * Result of presenter.getAppKey2 from startAppFlow. On code 0 the key is committed
     * synchronously, so a later launch finds it and takes the direct init branch; for "zenlator2"
     * the CGM is initialized and the in-progress flag cleared. Navigation happens for every code,
     * and in the other cases this method leaves the flag set.
     */
    @Override
    public void getAppKey(CommonBean bean) {
        if (bean.getCode() == 0) {
            SharedPreferences.Editor ed = SharedManager.userConfig.edit();
            ed.putString("cgm_app_key", bean.getData());
            ed.commit();
            // 获取到appKey后，二代设备对cgm进行初始化
            if (deviceType.equals("zenlator2")){
                CGMUtil.cgmInit2(bean.getData(), this);
                Log.d("二代","二代，启动页请求AppKey后初始化");
                // 更新初始化状态
                AppApplication.setAppInitialized(true);
                AppApplication.setInitializationInProgress(false);

            }
        }
        IntentUtil.goLoginOrMain(hostActivity);
    }

    @Override
    public void getStingJson(String json){
        if (TextUtils.isEmpty(json)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.optBoolean("success");
        } catch (JSONException e) {

        }
    }

    /**
     * 初始化相关设置
     */
    public void init() {
        // Bugly SDK初始化
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // init runs at the top of every startAppFlow call, before the hot-start and in-progress
        // checks, so the SDKs below are set up even when the flow then returns early; Bugly's
        // model is the brand and device name joined by a hyphen.
        strategy.setDeviceID(DeviceUtil.getDeviceIdIgnorePermissionTX(getApplicationContext()));
        strategy.setDeviceModel(Build.BRAND + "-" + Build.DEVICE);
        strategy.setAppVersion(AppUtil.getVerName(getApplicationContext()));
        CrashReport.initCrashReport(getApplicationContext(), getString(R.string.bugly_app_id), false, strategy);

        //分享SDK初始化
        MobSDK.submitPolicyGrantResult(true);

        // 初始化极光统计
         JCollectionAuth.setAuth(getApplicationContext(), true);

        // 初始化JPush
        JPushInterface.setDebugMode(false);
        JPushInterface.init(getApplicationContext());
        // 开启智能推送
        JPushInterface.setSmartPushEnable(this, true);

        // 初始化神策
        initSensorsData();

        //设置消息通道
        if (Build.MANUFACTURER.toLowerCase().equals("oppo")) {
            // The manufacturer is lower-cased before comparing, so the match does not depend on
            // how the device reports its case.
            ensureNotificationChannels();
        }

        // Only device type "zenlator2" registers the second CGM log listener; the empty default
        // skips it.
        if(deviceType.equals("zenlator2")){
            CGMUtil.cgmLogListener2();
        }
    }

    /**
     * oppo手机上创建通知渠道
     */
    private void ensureNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            List<NotificationChannel> notificationChannels = new ArrayList<>();
            notificationManager.createNotificationChannels(notificationChannels);
        }
    }

    /**
     * 神策版本-初始化埋点
     */
    private void initSensorsData() {
        final String serverUrl = "https://stats.example/sa?project=production";
        // The collection URL goes through Hosts.resolve before the SDK options are built from it.
        SAConfigOptions saConfigOptions = new SAConfigOptions(Hosts.resolve(serverUrl));
        saConfigOptions.setAutoTrackEventType(15) // 自动采集的事件类型
                .enableLog(true)
                .enableJavaScriptBridge(true);

        //初始化 Sensors Analytics SDK
        SensorsDataAPI.startWithConfigOptions(this, saConfigOptions);
        // Super properties are registered after the SDK has started; a JSONException from put only
        // prints a stack trace and leaves the SDK running without them.
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("app_name", AppConst.APP_NAME);
            superProperties.put("udid", UserUtil.getUserCode());
            superProperties.put("app_version", AppUtil.getVerName(this));
            SensorsDataAPI.sharedInstance(this).registerSuperProperties(superProperties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is reached from the skip button, the go button, the intro callback and showIntroOrMain.
     * The in-progress flag guards only the key and CGM part. It is cleared after
     * second-generation CGM init or when this screen closes.
     */
    private void startAppFlow() {
        // SDK init and the biz log request come before any check, so every call, including
        // hot-start and duplicate ones, repeats them.
        init();
        presenter.getBizLog();
        // A hot start returns before the in-progress guard and without recording the launch
        // statistic.
        if (hotStart) {
            goToMainScreen();
            Log.d(className, "启动页，jumpMain，热启动，直接跳转");
            return;
        }
        // 如果正在初始化，则跳过后续重复调用
        if (AppApplication.isInitializationInProgress()) {
            Log.d(className, "启动页，初始化正在进行中，跳过重复调用");
            return;
        }
        // Set before any branch, so a second call from another button while getAppKey2 is pending
        // returns at the guard above.
        AppApplication.setInitializationInProgress(true);
        userToken = SharedManager.userConfig.getString("user_token", "");
        String cgm_app_key = SharedManager.userConfig.getString("cgm_app_key", "");
        String deviceSn = SharedManager.userConfig.getString("deviceSn","");
        // 先判断绑定了传感器吗
        if (TextUtils.isEmpty(deviceSn)){
            // With no bound sensor serial the key is not needed; the flag stays set here and is
            // reset in onDestroy.
            IntentUtil.goLoginOrMain(hostActivity);
        }else{
            // Missing key: for "zenlator2" the request goes out and navigation waits for
            // getAppKey, while other device types navigate at once.
            if (cgm_app_key.isEmpty()) {
                if (deviceType.equals("zenlator2")){
                    presenter.getAppKey2();
                }else {
                    IntentUtil.goLoginOrMain(hostActivity);
                }
            } else {
                // For example, with deviceSn set, a non-empty cgm_app_key and type "zenlator2",
                // the CGM is initialized synchronously, the app is marked initialized, the flag is
                // cleared, and then it navigates.
                if (deviceType.equals("zenlator2")){
                    CGMUtil.cgmInit2(cgm_app_key, this);
                    Log.d("二代","二代，启动页直接初始化");
                    AppApplication.setAppInitialized(true);
                    AppApplication.setInitializationInProgress(false);
                }
                IntentUtil.goLoginOrMain(hostActivity);
            }
        }
        // 启动统计
        Map<String, String> map = new HashMap<>();
        // Reached by every call that got past the guard, including one still waiting for
        // getAppKey, so the launch event is recorded once per accepted flow.
        map.put("app_name", AppConst.APP_NAME);
        map.put("udid", UserUtil.getUserCode());
        map.put("name", "YTT-APP启动"); // 事件名称
        map.put("app_version", AppUtil.getVerName(this));
        StatUtil.StatAndSensorsMap(hostActivity, "YTT_load_app", "YTT-APP启动", map);
    }

    /**
     * Delegates to IntentUtil.goLoginOrMain, the same call the other navigating branches use.
     */
    private void goToMainScreen() {
        Log.d(className, "启动页，热启动，直接跳转到主界面");
        IntentUtil.goLoginOrMain(hostActivity);
    }

    /**
     * Any result other than RESULT_OK, including backing out of the dialog, finishes this screen.
     */
    private void handleLaunchResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // 用户同意，初始化或进入首页
            showIntroOrMain();
        } else {
            // 用户拒绝相关服务，关闭应用
            finish();
        }
    }

    /**
     * Reached from the timer when privacy was already agreed and from a RESULT_OK dialog result.
     */
    private void showIntroOrMain() {
        // 第一次打开应用后,需要点击同意易糖通协议
        // 热启动跳过此步骤
        if (hotStart) {
            goToMainScreen();
            return;
        }
        // Read before the token flag is touched; defaults to true, so a fresh install shows the
        // intro.
        boolean isFirstOpen = SharedManager.appConfig
                .getBoolean("is_first_open_app", true);
        // 首次打开，清理掉历史token的信息
        if (!SharedManager.appConfig
                .getBoolean("is_clear_token", false)) {
            // 清理掉用户相关信息
            UserUtil.clearCurrentUser();
            // 记录标志位
            SharedPreferences.Editor ed = SharedManager.appConfig
                    .edit();
            // The is_clear_token flag makes the user clearing happen only once until app data is
            // cleared; commit writes it synchronously before the flow continues.
            ed.putBoolean("is_clear_token", true);
            ed.commit();
        }
        if (isFirstOpen) {
            // Clearing first keeps the list at five pages if this runs again on the same screen.
            fragments.clear();
            // 首次打开 app，显示引导页
            ViewPager viewPager = findViewById(R.id.view_pager);
            View      goButton  = findViewById(R.id.btn_go);
            viewPager.setVisibility(View.VISIBLE);
            goButton.setVisibility(View.VISIBLE);
            IntroductionFragment one   = IntroductionFragment.newInstance("one", this);
            IntroductionFragment two   = IntroductionFragment.newInstance("two", this);
            IntroductionFragment three = IntroductionFragment.newInstance("three", this);
            IntroductionFragment four  = IntroductionFragment.newInstance("four", this);
            IntroductionFragment five  = IntroductionFragment.newInstance("five", this);
            fragments.add(one);
            fragments.add(two);
            fragments.add(three);
            fragments.add(four);
            fragments.add(five);
            viewPager.setAdapter(new MyFragmentPageAdapter(getSupportFragmentManager()));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // The go button hides on the last page, which is position 4 when there are
                    // five pages.
                    if (position == fragments.size() - 1) {
                        goButton.setVisibility(View.GONE);
                    } else {
                        goButton.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both this button and openYiTangTongClick clear is_first_open_app with apply,
                    // which writes asynchronously, before starting the flow, so the intro shows
                    // only until one of them is used.
                    SharedPreferences.Editor ed = SharedManager.appConfig.edit();
                    ed.putBoolean("is_first_open_app", false);
                    ed.apply();
                    startAppFlow();
                }
            });
        } else {
            startAppFlow();
        }
    }


    /**
     * Registered as a field initializer, during construction, because AndroidX requires
     * registerForActivityResult before the activity reaches STARTED; results go to
     * handleLaunchResult.
     */
    private ActivityResultLauncher policyLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            this::handleLaunchResult
    );

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling keeps a pending onFinish from launching the dialog or navigating after
        // destruction; clearing the shared flag lets a later LoadingActivity run startAppFlow
        // again.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        AppApplication.setInitializationInProgress(false);
    }

    /**
     * Serves the intro pages from fragments; returning POSITION_NONE makes the ViewPager treat
     * every page as changed when notified, so pages are recreated rather than reused.
     */
    class MyFragmentPageAdapter extends FragmentPagerAdapter {
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // The cast is needed because fragments is a raw List.
            return (Fragment) fragments.get(i);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public MyFragmentPageAdapter(FragmentManager fm) {
            super(fm);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 在这里处理热启动的逻辑
        Log.d(className, "启动页，onNewIntent，热启动处理");
        // Setting hotStart also makes any later onFinish, showIntroOrMain or startAppFlow call go
        // straight to goToMainScreen.
        hotStart = true; // 标记为热启动
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        goToMainScreen();
    }

    /**
     * Called by an intro page through OpenYTTOnClickInterface; does the same as the go button.
     */
    @Override
    public void openYiTangTongClick() {
        // 修改首次打开标志
        SharedPreferences.Editor ed = SharedManager.appConfig.edit();
        ed.putBoolean("is_first_open_app", false);
        ed.apply();
        startAppFlow();
    }
}
