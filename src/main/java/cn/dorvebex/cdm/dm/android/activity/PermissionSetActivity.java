/*
 * Shows a screen that reports whether notifications are on, whether the app ignores battery
 * optimization, and whether Bluetooth is on, then guides the user through maker-specific
 * background-run settings. onCreate inflates the view binding and wires the click handlers.
 * onResume and the check button both call updateStatus, which sets the three flags and puts a tick
 * or cross icon on each row, so the screen refreshes after the user comes back from a settings
 * page. Row clicks open showSimpleDialog or showGuideDialog. These inflate a layout, fill its
 * numbered step lines with highlighted text chosen by type and Build.MANUFACTURER, and on Set
 * launch a settings screen chosen by settingClass.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.databinding.ActivityPermissionSetBinding;
import cn.dorvebex.cdm.dm.util.BluetoothUtil;
import cn.dorvebex.cdm.dm.util.DialogUtil;
import cn.dorvebex.cdm.dm.util.PermissionUtil;
import cn.dorvebex.cdm.dm.util.PhoneSettingsUtil;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import java.util.HashMap;
import java.util.Map;

public class PermissionSetActivity extends BaseActivity {

    /**
     * Cached results of the last updateStatus call. The notification and battery rows act on a
     * click only when their flag is false, so these true defaults mean no action until the first
     * check has run.
     */
    private boolean batteryOptimizeOk = true;
    private boolean notifyEnabled = true;
    /**
     * Mirrors BluetoothUtil.getBluetoothState() as it was at the last updateStatus call.
     */
    private boolean bluetoothEnabled = true;

    /**
     * Created in onCreate, and every other method reaches views through it, so no other method
     * here may run before onCreate.
     */
    private ActivityPermissionSetBinding binding;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The binding must exist before setContentView takes its root and before any listener or
        // status update touches its views.
        binding = ActivityPermissionSetBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());
        applyHeaderTopPadding();

        initClickListeners();
    }

    private void initClickListeners() {

        // 顶部导航
        binding.header.tvTitle.setText("权限管理");
        binding.header.imgBack.setOnClickListener(view -> finish());

        // Re-runs the same checks that onResume does, on demand, without leaving the screen.
        binding.tvCheck.setOnClickListener(view -> updateStatus());

        binding.layoutInform.setOnClickListener(view -> {
            // When notifications are already enabled the click does nothing. The flag comes from
            // the most recent updateStatus.
            if (!notifyEnabled) {
                PermissionUtil.startNotificationSetting(PermissionSetActivity.this);
            }
        });

        binding.layoutNoOptimizeBattery.setOnClickListener(view -> {
            // Only while the app is still battery-optimized does this show the prompt dialog and
            // report a click event tagged with the device serial.
            if (!batteryOptimizeOk) {
                DialogUtil.safeShowDialog(PermissionUtil.showDialog(PermissionSetActivity.this, "为保证\"医糖通\"可以在后台持续获取数据，请忽略电池优化策略"), PermissionSetActivity.this);
                //神策数据码点上报
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("device_sn", UserUtil.getDeviceSn());
                paramMap.put("name", "YTT_我的_设置_权限设置_忽略电池优化_点击");
                StatUtil.SensorsDataMap("YTT_my_install_permission_lgnore_battery_click", paramMap);
            }
        });

        // The floating-window row has no status check and always offers the overlay permission
        // page.
        binding.layoutFloatingWindow.setOnClickListener(view -> showSimpleDialog(R.layout.layout_floating_window));

        binding.layoutSelfStarting.setOnClickListener(view -> {
            // Huawei gets its own layout with type 4, whose only filled branch is the Huawei
            // four-line text. Other makers get type 1 with the two-line self-start text. Both use
            // settingClass 1, so Set opens the auto-start page.
            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                showGuideDialog(R.layout.layout_huawei_start, 4, 1);
            } else {
                showGuideDialog(R.layout.layout_self_starting, 1, 1);
            }
        });

        // Type 2 picks the OPPO three-line text or the generic backstage text. settingClass 2
        // matches no intent branch in showGuideDialog, so Set only closes the dialog.
        binding.layoutBackstage.setOnClickListener(view -> showGuideDialog(R.layout.layout_backstage, 2, 2));

        // Type 1 with settingClass 3 shows the smart-scene power-saving steps, and Set fires the
        // MIUI power scenario action.
        binding.layoutIntelligentPowerSaving.setOnClickListener(view -> showGuideDialog(R.layout.layout_intelligent_power_saving, 1, 3));


        // Xiaomi falls through type 3 to applyPowerManagerGuide. vivo and Huawei get their own
        // type 3 texts. OPPO reuses the type 2 OPPO text. Any other maker gets type 1, where
        // settingClass 4 lands in the applyPowerSavingGuide branch. Set then opens a per-maker
        // page, and for other makers no branch matches, so it only dismisses.
        binding.layoutPowerSaving.setOnClickListener(view -> {
            if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                showGuideDialog(R.layout.layout_power_saving, 3, 4);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                showGuideDialog(R.layout.layout_vivo_power, 3, 4);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                showGuideDialog(R.layout.layout_huawei_power, 3, 4);
            } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                showGuideDialog(R.layout.layout_oppo_power, 2, 4);
            } else {
                showGuideDialog(R.layout.layout_other_power, 1, 4);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a settings screen opened here, so the
        // icons and flags reflect whatever the user changed there.
        updateStatus();
    }

    /**
     * Each of the three checks writes its flag, clears the row's text and sets a tick or cross
     * drawable at the row's right end, sized by the drawable's own bounds.
     */
    private void updateStatus() {

        // 通知状态
        if (PermissionUtil.checkNotifySetting(PermissionSetActivity.this)) {
            notifyEnabled = true;
            binding.tvInform.setText("");
            Drawable drawable = ContextCompat.getDrawable(PermissionSetActivity.this, R.mipmap.ic_per_yes);

            binding.tvInform.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            notifyEnabled = false;
            binding.tvInform.setText("");
            Drawable drawable = ContextCompat.getDrawable(PermissionSetActivity.this, R.mipmap.ic_per_no);

            binding.tvInform.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // 忽略电池优化状态
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // True when the system has exempted this package from battery optimization. False arms the
        // battery row's click dialog.
        if (powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
            batteryOptimizeOk = true;
            binding.tvNoOptimizeBattery.setText("");
            Drawable drawable = ContextCompat.getDrawable(PermissionSetActivity.this, R.mipmap.ic_per_yes);
            binding.tvNoOptimizeBattery.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            batteryOptimizeOk = false;
            binding.tvNoOptimizeBattery.setText("");
            Drawable drawable = ContextCompat.getDrawable(PermissionSetActivity.this, R.mipmap.ic_per_no);
            binding.tvNoOptimizeBattery.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }

        // 蓝牙状态
        if (BluetoothUtil.getBluetoothState()) {
            bluetoothEnabled = true;
            binding.tvBluetooth.setText("");
            Drawable drawable = ContextCompat.getDrawable(PermissionSetActivity.this, R.mipmap.ic_per_yes);
            binding.tvBluetooth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            bluetoothEnabled = false;
            binding.tvBluetooth.setText("");
            Drawable drawable = ContextCompat.getDrawable(PermissionSetActivity.this, R.mipmap.ic_per_no);
            binding.tvBluetooth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    /**
     * The layout must contain tv_cancel and tv_set, or the setOnClickListener calls below fail on
     * null. Inflating with a null parent means the root's layout_ attributes are not applied by
     * the inflater.
     */
    private void showSimpleDialog(int layoutResId) {
        final Dialog dialog = DialogUtil.createDialog(PermissionSetActivity.this);
        LayoutInflater inflater = LayoutInflater.from(PermissionSetActivity.this);
        View view = inflater.inflate(layoutResId, null);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final TextView tvSet = view.findViewById(R.id.tv_set);
        // Taps outside the dialog do not close it, which leaves the two buttons as the on-screen
        // exits.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvSet.setOnClickListener(view1 -> {
            //去系统权限设置界面
            startOverlayPermissionIntent();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * type selects which step text fills the lines, and settingClass selects which screen Set
     * opens. The two are independent; for example, OPPO power saving uses type 2 with settingClass
     * 4. The layout needs tv_cancel, tv_set, text1 and text2, plus text3 for type 2, and text3 and
     * text4 for types 3 and 4.
     */
    private void showGuideDialog(int layoutResId, final int type, final int settingClass) {
        final Dialog dialog = DialogUtil.createDialog(PermissionSetActivity.this);
        LayoutInflater inflater = LayoutInflater.from(PermissionSetActivity.this);
        View view = inflater.inflate(layoutResId, null);
        final TextView tvCancel = view.findViewById(R.id.tv_cancel);
        final TextView tvSet = view.findViewById(R.id.tv_set);
        final TextView text1 = view.findViewById(R.id.text1);
        final TextView text2 = view.findViewById(R.id.text2);

        // 字符串高亮显示
        if (type == 1) {
            // settingClass 1 and 3 have their own two-line strings. Any other class gets the
            // power-saving text, whose second line is fixed inside applyPowerSavingGuide.
            if (settingClass == 1) {
                String str1 = "1.点击确定将跳转到【自启动管理】";
                String key1 = "【自启动管理】";
                String str2 = "2.找到【医糖通】，勾选允许自启动";
                String key2 = "【医糖通】";
                highlightTwoSpans(text1, text2, str1, key1, str2, key2);
            } else if (settingClass == 3) {
                String str1 = "1.点击确定将跳转到【智能场景省电】";
                String key1 = "【智能场景省电】";
                String str2 = "2.请关闭【睡眠模式】";
                String key2 = "【睡眠模式】";
                highlightTwoSpans(text1, text2, str1, key1, str2, key2);
            } else {
                String str1 = "1.点击确定将跳转到【省电】";
                String key1 = "【省电】";
                applyPowerSavingGuide(text1, text2, str1, key1);
            }
        } else if (type == 2) {
            final TextView text3 = view.findViewById(R.id.text3);
            if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                applyOppoGuide(text1, text2, text3);
            } else {
                // The non-OPPO backstage text fills only text2 and text3, leaving text1 with
                // whatever the layout inflated.
                applyBackstageGuide(text2, text3);
            }
        } else if (type == 3) {
            final TextView text3 = view.findViewById(R.id.text3);
            final TextView text4 = view.findViewById(R.id.text4);

            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                applyFourStepGuide(text1, text2, text3, text4,
                        "1.点击确定将跳转到【手机管家】",
                        "【手机管家】",
                        "2.点击【电池图标】",
                        "【电池图标】",
                        "3.点击【更多电池设置】",
                        "【更多电池设置】",
                        "4.将弹框内的【允许后台活动】",
                        "【允许后台活动】"
                );
            } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                // vivo passes steps 1, 3 and 4 only; its step 2 is built inside applyVivoGuide.
                applyVivoGuide(text1, text2, text3, text4,
                        "1.点击确定将跳转到【电池】界面",
                        "【电池】",
                        "3.选择【后台耗电管理】",
                        "【后台耗电管理】",
                        "4.勾选【允许后台高耗电】",
                        "【允许后台高耗电】"
                );
            } else {
                applyPowerManagerGuide(text1, text2, text3, text4);
            }

        } else if (type == 4) {
            final TextView text3 = view.findViewById(R.id.text3);
            final TextView text4 = view.findViewById(R.id.text4);

            // Only Huawei gets text for type 4. On other makers the inflated layout text stays as
            // it is.
            if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                applyFourStepGuide(text1, text2, text3, text4,
                        "1.点击确定将跳转到【手机管家】",
                        "【手机管家】",
                        "2.点击【应用启动管理】",
                        "【应用启动管理】",
                        "3.找到【医糖通】，并取消勾选",
                        "【医糖通】",
                        "4.将弹框内的【允许后台活动】",
                        "【允许后台活动】"
                );
            }
        }

        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        tvSet.setOnClickListener(view1 -> {
            //去系统权限设置界面
            if (settingClass == 1) {
                PhoneSettingsUtil.startToAutoStartSetting(this.getApplicationContext());
            } else if (settingClass == 3) {
                // This action may not exist outside MIUI. The empty catch drops the failure, so
                // Set then just closes the dialog.
                try {
                    Intent intent = new Intent("miui.intent.action.POWER_SCENARIO_POLICY_ACTION");
                    startActivity(intent);
                } catch (Exception ex) {
                }
            } else if (settingClass == 4) {
                if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                    Intent intent = new Intent("android.intent.action.POWER_USAGE_SUMMARY");
                    // A null from resolveActivity means no activity handles the action, so nothing
                    // is started rather than risking ActivityNotFoundException.
                    if (getPackageManager().resolveActivity(intent, 0) != null) {
                        startActivity(intent);
                    }
                } else if (Build.MANUFACTURER.equalsIgnoreCase("vivo")) {
                    Intent intent = new Intent("com.iqoo.powersaving.PowerSavingManagerActivity.search");
                    startActivity(intent);
                } else if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")) {
                    PhoneSettingsUtil.startToAutoStartSetting(this.getApplicationContext());
                } else if (Build.MANUFACTURER.equalsIgnoreCase("OPPO")) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package: URI with this app's name makes the details action open this app's
                    // own info page.
                    Uri uri = Uri.fromParts("package", this.getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
            // Runs after any launch attempt on every branch, including settingClass 2, which
            // launches nothing.
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Colors the first occurrence of each key in its line with colorAccent. Each key must occur in
     * its line; otherwise indexOf gives -1 and setSpan rejects the negative start. Example:
     * "2.找到【医糖通】，勾选允许自启动" with key "【医糖通】" gives start 4 and end 4+5=9.
     */
    private void highlightTwoSpans(TextView text1, TextView text2, String str1, String key1, String str2, String key2) {
        // Text1部分
        int start1 = str1.indexOf(key1);
        int end1 = start1 + key1.length();
        SpannableStringBuilder sp1 = new SpannableStringBuilder(str1);
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(sp1);

        // Text2部分
        int start2 = str2.indexOf(key2);
        int end2 = start2 + key2.length();
        SpannableStringBuilder sp2 = new SpannableStringBuilder(str2);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)),
                start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(sp2);
    }

    /**
     * The first line is found with indexOf, as in highlightTwoSpans. The second line is fixed, so
     * its spans use literal offsets.
     */
    private void applyPowerSavingGuide(TextView text1, TextView text2, String str1, String key1) {
        // text1 高亮
        int start1 = str1.indexOf(key1);
        int end1 = start1 + key1.length();
        SpannableStringBuilder sp1 = new SpannableStringBuilder(str1);
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(sp1);

        // text2 高亮
        String str2 = "2.省电模式选择【均衡】或【性能】，并取消勾选【超级省电】";
        SpannableStringBuilder sp2 = new SpannableStringBuilder(str2);

        // 高亮关键词
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text2.setText(sp2);
    }

    private void applyOppoGuide(TextView text1, TextView text2, TextView text3) {
        // 高亮第一行
        SpannableStringBuilder sp1 = new SpannableStringBuilder("1.点击确定将跳转到【医糖通】信息界面");
        // 10-15 covers 【医糖通】; the trailing words stay plain.
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 10, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(sp1);

        // 高亮第二行
        SpannableStringBuilder sp2 = new SpannableStringBuilder("2.选择【耗电管理】");
        // 4-10 is 【耗电管理】, ending at the string's length of 10.
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(sp2);

        // 高亮第三行
        SpannableStringBuilder sp3 = new SpannableStringBuilder("3.勾选【允许完全后台行为】，勾选【允许应用自启动】");
        // 4-14 is 【允许完全后台行为】 and 17-26 is 【允许应用自启动】, leaving the comma and 勾选 between them plain.
        sp3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 17, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text3.setText(sp3);
    }

    /**
     * Applies the indexOf highlighting of highlightTwoSpans to four lines, and each key must occur
     * in its line. Example: "2.点击【电池图标】" with "【电池图标】" gives start 4 and end 10.
     */
    private void applyFourStepGuide(TextView text1, TextView text2, TextView text3, TextView text4,
                                    String str1, String key1,
                                    String str2, String key2,
                                    String str3, String key3,
                                    String str4, String key4) {
        // 第一行高亮
        int start1 = str1.indexOf(key1);
        int end1 = start1 + key1.length();
        SpannableStringBuilder sp1 = new SpannableStringBuilder(str1);
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(sp1);

        // 第二行高亮
        int start2 = str2.indexOf(key2);
        int end2 = start2 + key2.length();
        SpannableStringBuilder sp2 = new SpannableStringBuilder(str2);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start2, end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(sp2);

        // 第三行高亮
        int start3 = str3.indexOf(key3);
        int end3 = start3 + key3.length();
        SpannableStringBuilder sp3 = new SpannableStringBuilder(str3);
        sp3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text3.setText(sp3);

        // 第四行高亮
        int start4 = str4.indexOf(key4);
        int end4 = start4 + key4.length();
        SpannableStringBuilder sp4 = new SpannableStringBuilder(str4);
        sp4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text4.setText(sp4);
    }

    private void applyVivoGuide(TextView text1, TextView text2, TextView text3, TextView text4,
                                String str1, String key1,
                                String str3, String key3,
                                String str4, String key4) {

        // text1 高亮
        int start1 = str1.indexOf(key1);
        int end1 = start1 + key1.length();
        SpannableStringBuilder sp1 = new SpannableStringBuilder(str1);
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start1, end1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(sp1);

        // text2 高亮
        String str2 = "2.请将均衡模式选择为【均衡】或【Monster】，并取消勾选【超级省电】和【睡眠模式】";
        SpannableStringBuilder sp2 = new SpannableStringBuilder(str2);

        // 11-25 colors 【均衡】或【Monster】 as one run, connector included. 31-44 likewise colors
        // 【超级省电】和【睡眠模式】 together.
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 11, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 31, 44, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text2.setText(sp2);

        // text3 高亮
        int start3 = str3.indexOf(key3);
        int end3 = start3 + key3.length();
        SpannableStringBuilder sp3 = new SpannableStringBuilder(str3);
        sp3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start3, end3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text3.setText(sp3);

        // text4 高亮
        int start4 = str4.indexOf(key4);
        int end4 = start4 + key4.length();
        SpannableStringBuilder sp4 = new SpannableStringBuilder(str4);
        sp4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), start4, end4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text4.setText(sp4);
    }

    /**
     * All four lines are fixed strings, so every span uses literal offsets that must be recounted
     * if a sentence changes.
     */
    private void applyPowerManagerGuide(TextView text1, TextView text2, TextView text3, TextView text4) {
        // 高亮 text1
        SpannableStringBuilder sp1 = new SpannableStringBuilder("1.点击确定将跳转到【省电】");
        // 10-14 covers 【省电】, which is the last four characters.
        sp1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text1.setText(sp1);

        // 高亮 text2
        SpannableStringBuilder sp2 = new SpannableStringBuilder("2.省电模式选择【均衡】或【性能】，并取消勾选【超级省电】");
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 13, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(sp2);

        // 设置图标 text3
        SpannableStringBuilder sp3 = new SpannableStringBuilder();
        sp3.append("3.点击左上角的设置");
        // Index 7 of "3.点击左上角的设置" is 的, which is drawn as the ic_set icon. The text keeps its
        // length, so the span is just one character wide.
        ImageSpan imgSpan = new ImageSpan(this, R.mipmap.ic_set);
        sp3.setSpan(imgSpan, 7, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text3.setText(sp3);

        // 高亮 text4
        SpannableStringBuilder sp4 = new SpannableStringBuilder("4.找到【锁屏后断开数据】和【锁屏后清理内存】设置为【从不】");
        // 4-13 and 14-23 are the two bracketed options, with 和 at 13 left plain, and 26-30 is
        // 【从不】.
        sp4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 4, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 14, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 26, 30, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text4.setText(sp4);
    }

    private void applyBackstageGuide(TextView text2, TextView text3) {

        // 高亮 text2
        SpannableStringBuilder sp2 = new SpannableStringBuilder("2.找到【医糖通】");
        sp2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text2.setText(sp2);

        // 设置锁图标 text3
        SpannableStringBuilder sp3 = new SpannableStringBuilder();
        sp3.append("3.长按应用，选择弹出锁的标志并设置为上锁状态");

        ImageSpan imgSpan = new ImageSpan(this, R.mipmap.ic_set_lock);
        // Index 11 of the line is 锁, which is drawn as the ic_set_lock icon.
        sp3.setSpan(imgSpan, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        text3.setText(sp3);
    }

    //跳往系统悬浮窗管理页面
    private void startOverlayPermissionIntent() {
        // The package: URI narrows the overlay settings page to this app instead of the full app
        // list.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }


}
