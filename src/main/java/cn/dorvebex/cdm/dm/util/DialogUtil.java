/*
 * Builds the app's dialogs. Each builder creates a centered translucent Dialog through
 * createDialog or createDialogNoShadow, inflates a layout, fills in its title, message and
 * buttons, sets it as content and returns it without showing it. Callers then show it, preferably
 * through safeShowDialog, which first checks that the Activity is still alive. Dialogs are closed
 * through safeDismissDialog, which the close buttons set up here use. The record dialog turns each
 * tapped entry into a web page opened in QuickWebLoader with the current user token, followed by a
 * Sensors Data event. showBatteryTipDialog limits how often a battery-optimization prompt appears,
 * using a time stored in SharedManager.userConfig.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.common.constant.AppConst;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static helpers and no fields of its own. The one shared value it writes is
 * AppConst.isShow.
 */
public class DialogUtil {

    /**
     * 移除弹窗 + 埋点
     *
     * @param dialog
     * @param view
     */
    public static void dismissDialogAndTrackClick(Dialog dialog, View view) {
        // Dismissal comes first, so the dialog is already closing when the click is reported. A
        // dialog that is null or not showing is skipped without error.
        safeDismissDialog(dialog);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    /**
     * True only for a non-null Activity that is neither finishing nor destroyed. safeShowDialog
     * relies on this before calling show, because showing on the window of a closing Activity can
     * throw.
     */
    public static boolean canShowDialog(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 记录弹窗，包括记录饮食，运动，用药，体重，检查，指尖血和腰围
     * @param context
     * @return
     */
    public static Dialog creatMainDialog(final Context context) {
        // Uses the no-dim variant. The window is later stretched to the full screen with a
        // transparent background, so the inflated layout itself draws the whole overlay.
        final Dialog dialog = DialogUtil.createDialogNoShadow(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.activity_dialog, null);

        // Each record entry follows the same order: dismiss the dialog, open the entry's form page
        // in QuickWebLoader, then send the YTT_record_detail_click event, whose detail field names
        // the entry.
        dialogView.findViewById(R.id.tv_record_diet).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                Intent intent = new Intent(context, QuickWebLoader.class);
                // The token is read from UserUtil when the entry is tapped, not when the dialog is
                // built. It is appended unencoded after the fixed query string.
                QuickBean bean = new QuickBean("https://app.example/" + "patient/event/addOrEdit?type=%E8%AE%B0%E5%BD%95&name=%E9%A5%AE%E9%A3%9F" + "&token=" + UserUtil.getUserToken());
                // Every entry sets pageStyle to -1 before the bean is put into the Intent extra
                // under the key "bean".
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);
                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记饮食");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogView.findViewById(R.id.tv_record_sports).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                Intent intent = new Intent(context, QuickWebLoader.class);
                QuickBean bean = new QuickBean("https://app.example/" + "patient/event/addOrEdit?type=%E8%AE%B0%E5%BD%95&name=%E8%BF%90%E5%8A%A8"  + "&token=" + UserUtil.getUserToken());
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);
                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记运动");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogView.findViewById(R.id.tv_record_medication_use).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                Intent intent = new Intent(context, QuickWebLoader.class);
                QuickBean bean = new QuickBean("https://app.example/" + "patient/event/addOrEdit?type=%E8%AE%B0%E5%BD%95&name=%E7%94%A8%E8%8D%AF"  + "&token=" + UserUtil.getUserToken());
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);
                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记用药");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogView.findViewById(R.id.tv_record_weight).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                Intent intent = new Intent(context, QuickWebLoader.class);
                // The weight, fingertip-blood and waist entries use the record/data/add page with
                // a name parameter. The diet, sports and medication entries use event/addOrEdit
                // with a type parameter.
                QuickBean bean = new QuickBean("https://app.example/" + "patient/record/data/add?name=体重" + "&token=" + UserUtil.getUserToken());
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);
                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记体重");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //跳转记录检查
        dialogView.findViewById(R.id.tv_record_inspection).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                Intent intent = new Intent(context, QuickWebLoader.class);
                // The inspection entry is the only one that opens the record/sugar page.
                QuickBean bean = new QuickBean("https://app.example/" + "patient/record/sugar?name=检查" + "&token=" + UserUtil.getUserToken());
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);
                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记检查");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogView.findViewById(R.id.tv_record_fingertip_blood).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                //跳转指尖血界面
                Intent intent = new Intent(context, QuickWebLoader.class);
                QuickBean bean = new QuickBean("https://app.example/" + "patient/record/data/add?name=%E6%8C%87%E5%B0%96%E8%A1%80" + "&token=" + UserUtil.getUserToken());
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);

                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记指尖血");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialogView.findViewById(R.id.tv_record_waist_circumference).setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {

                DialogUtil.safeDismissDialog(dialog);
                //跳转腰围界面
                Intent intent = new Intent(context, QuickWebLoader.class);
                QuickBean bean = new QuickBean("https://app.example/" + "patient/record/data/add?name=腰围" + "&token=" + UserUtil.getUserToken());
                bean.pageStyle=-1;
                intent.putExtra("bean", bean);
                context.startActivity(intent);

                // 神策埋点（记录-详情点击）
                Map<String,String> map = new HashMap<>();
                map.put("device_sn", UserUtil.getDeviceSn());
                map.put("name", "YTT_记录_详情点击");
                map.put("detail", "记腰围");
                StatUtil.SensorsDataMap("YTT_record_detail_click",map);

                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The image and the close view only dismiss the dialog and report the click. They send no
        // record event.
        dialogView.findViewById(R.id.imageView).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        // When a window exists, it is sized to the full screen in both directions and given a
        // transparent background, so no dialog frame shows around the layout.
        if (dialogWindow != null) {
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dialogWindow
                    .setBackgroundDrawableResource(android.R.color.transparent);
        }
        return dialog;
    }


    /**
     * 警告 提示dialog
     *
     * @param context
     * @param title
     * @param message
     * @param buttonText
     * @return
     */
    public static Dialog createAlertDialog(Context context, String title, String message, String buttonText) {
        final Dialog dialog = DialogUtil.createDialog(context);
        // The transparent window background leaves only the dialog_alert layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);
        Button button = dialogView.findViewById(R.id.btn_ok);
        TextView t_title = dialogView.findViewById(R.id.tv_title);
        // An empty or null title hides the title view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)) {
            t_title.setText(title);
        } else {
            t_title.setVisibility(View.GONE);
        }
        // With an empty buttonText, the button keeps its layout text and gets no click listener
        // from this method. The dialog can then still be closed by touching outside it, as set in
        // createDialog.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    // The shared AppConst.isShow flag is cleared only by this button. Closing the
                    // dialog with an outside touch leaves the flag unchanged.
                    AppConst.isShow = false;
                    DialogUtil.safeDismissDialog(dialog);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        TextView t_message = dialogView.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            t_message.setText(message);
            // ScrollingMovementMethod lets a long message scroll within the TextView's bounds.
            t_message.setMovementMethod(new ScrollingMovementMethod());
        } else {
            t_message.setVisibility(View.GONE);
        }
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * 确认 提示dialog
     *
     * @param context
     * @param confirmText 确认按钮文本
     * @param cancelText  取消按钮文本
     * @return
     */
    public static Dialog createConfirmDialog(Context context, String title,
                                             String message, String smallMessage, String confirmText, String cancelText,
                                             View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel) {
        final Dialog dialog = DialogUtil.createDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_confirm, null);
        Button button = dialogView.findViewById(R.id.btn_ok);
        Button button2 = dialogView.findViewById(R.id.btn_cancel);
        TextView t_title = dialogView.findViewById(R.id.tv_title);
        TextView t_message = dialogView.findViewById(R.id.tv_message);
        TextView t_small_message = dialogView.findViewById(R.id.tv_small_message);
        if (!TextUtils.isEmpty(title)) {
            t_title.setText(title);
        } else {
            t_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            t_message.setText(message);
            t_message.setMovementMethod(new ScrollingMovementMethod());
        } else {
            t_message.setVisibility(View.GONE);
        }
        // The small message is only ever made visible here. When it is empty, its visibility stays
        // as the layout defines it.
        if (!TextUtils.isEmpty(smallMessage)) {
            t_small_message.setVisibility(View.VISIBLE);
            t_small_message.setText(smallMessage);
        }
        // Both button texts are set unconditionally, so a null confirmText or cancelText leaves
        // that button blank.
        button.setText(confirmText);
        button2.setText(cancelText);

        // 若未设置 取消按钮监听器，则将按钮设置为移除弹窗
        if (listenerCancel == null) {
            // Without a cancel listener, the cancel button dismisses the dialog and reports the
            // click. A caller-supplied listener replaces that behavior and must dismiss the dialog
            // itself.
            button2.setOnClickListener(v -> dismissDialogAndTrackClick(dialog, v));
        } else
            button2.setOnClickListener(listenerCancel);

        // The confirm listener is attached as given, with no automatic dismissal. Passing null
        // leaves the confirm button without a handler.
        button.setOnClickListener(listenerConfirm);

        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Creates a dialog with the dialog_translucent style and no title bar, centered, and closed by
     * a touch outside it. requestFeature must run before any content is added to the window, so it
     * happens here, before callers call setContentView.
     */
    public static Dialog createDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_translucent);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 取消dialog的阴影效果
     *
     * @param context
     * @return 创建的dialog 对象
     */
    public static Dialog createDialogNoShadow(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_translucent);
        Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Differs from createDialog only in clearing FLAG_DIM_BEHIND, so the screen behind the
        // dialog is not darkened.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 获取loadingDialog
     *
     * @param context
     * @param message 消息文本
     * @return
     */
    public static Dialog getLoadingDialog(Context context, String message) {
        // The loading dialog is a no-button, no-dim dialog built from the dialog_no_shadow layout,
        // with the message in its tv_message view. An outside touch still closes it.
        return noButtonDialogNoShadow(context, message,
                R.layout.dialog_no_shadow);
    }

    /**
     * 获取 messageDialog
     *
     * @param context
     * @param title
     * @param message
     * @return
     */
    public static Dialog getMessageDialog(Context context, int resId,
                                          String title, String message, String confirmText, String cancelText,
                                          View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel) {
        // Returns null instead of a dialog when the Activity is finishing or destroyed, so callers
        // must handle null. Non-Activity contexts skip this check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        // Wrapping the context with AppTheme makes both the dialog and the inflated layout resolve
        // theme attributes from that theme, whatever theme the caller's context has.
        final ContextThemeWrapper cw = new ContextThemeWrapper(
                context, R.style.AppTheme);
        final Dialog dialog = createDialog(cw);
        LayoutInflater inflater = LayoutInflater.from(cw);
        // The layout at resId must contain tv_title, tv_message, tv_confirm and tv_cancel, because
        // each is looked up and used without a null check.
        View dialogView = inflater.inflate(resId, null);
        TextView t_title = dialogView.findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            t_title.setVisibility(View.GONE);
        } else {
            t_title.setText(title);
        }
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
        TextView t_confirm = dialogView.findViewById(R.id.tv_confirm);
        TextView t_cancel = dialogView.findViewById(R.id.tv_cancel);
        // Empty confirm or cancel text keeps the label from the layout. The message, by contrast,
        // is set even when it is empty.
        if (!TextUtils.isEmpty(confirmText)) {
            t_confirm.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            t_cancel.setText(cancelText);
        }
        // Listeners are attached exactly as given. Neither view dismisses the dialog by itself.
        t_confirm.setOnClickListener(listenerConfirm);
        t_cancel.setOnClickListener(listenerCancel);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Builds a message dialog with the item_system_hint_pop layout. Like getMessageDialog, it can
     * return null.
     */
    public static Dialog getSystemMessageDialog(Context context, String title,
                                                String message, String confirmText, String cancelText,
                                                View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel) {
        return getMessageDialog(context, R.layout.item_system_hint_pop,
                title, message, confirmText, cancelText, listenerConfirm,
                listenerCancel);
    }

    /**
     * 上下结构的按钮dialog
     *
     * @param context
     * @param title
     * @param message
     * @param confirmText
     * @param cancelText
     * @param listenerConfirm
     * @param listenerCancel
     * @return
     */
    public static Dialog upAndDownDialog(Context context, String title, String message, String confirmText, String cancelText, View.OnClickListener listenerConfirm, View.OnClickListener listenerCancel) {
        // Uses the item_up_and_down layout and otherwise behaves like getMessageDialog, including
        // the null return.
        return getMessageDialog(context, R.layout.item_up_and_down, title, message, confirmText, cancelText, listenerConfirm, listenerCancel);
    }

    /**
     * dialog消息无按钮设置，没有按钮
     *
     * @param context
     * @param message
     * @param resId
     * @return
     */
    public static Dialog noButtonDialogNoShadow(Context context, String message, int resId) {
        // Only tv_message is filled in. With no buttons, this dialog closes by an outside touch or
        // through the caller's code.
        final Dialog dialog = createDialogNoShadow(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(resId, null);
        ((TextView) dialogView.findViewById(R.id.tv_message)).setText(message);
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * 配对失败弹窗，可拨打客服电话，并高亮显示设备号
     *
     * @param context
     * @param sn 设备号
     * @return
     */
    public static Dialog pairFailDialog(final Context context, String sn) {
        final Dialog dialog = createDialog(context);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.fail_pop_item, null);
        Button button = dialogView.findViewById(R.id.btn_ok);
        TextView t_sn = dialogView.findViewById(R.id.tv_sn);
        ((TextView) dialogView.findViewById(R.id.tv_phone)).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call
                // and the dialog stays open.
                intent.setData(Uri.parse("tel:000-00000000"));
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                DialogUtil.safeDismissDialog(dialog);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // When sn is present, only the sn part of the hint gets color53C. The prefix has 17
        // characters, so for sn "AB12" the start is 17 and the end is 21, and the span covers
        // exactly those four characters.
        if (!TextUtils.isEmpty(sn)) {
            String text = "打开手机蓝牙设置，看能否找到设备：" + sn;
            SpannableString spannable = new SpannableString(text);
            int color = ContextCompat.getColor(context, R.color.color53C);
            int start = text.indexOf(sn);
            int end = sn.length() + start;
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            t_sn.setText(spannable);
        } else {
            // Without sn, the same hint is shown without the trailing colon and number.
            t_sn.setText("打开手机蓝牙设置，看能否找到设备");
        }
        dialog.setContentView(dialogView);
        return dialog;
    }

    /**
     * Skips null and not-showing dialogs. It logs, rather than throws, any exception from dismiss,
     * such as one raised when the window the dialog belongs to has already been removed.
     */
    public static void safeDismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e("DialogUtil", "Failed to dismiss dialog", e);
            }
        }
    }

    /**
     * Shows only a non-null dialog that is not already showing, and only for an Activity that
     * passes canShowDialog. A show failure is logged instead of thrown.
     */
    public static void safeShowDialog(Dialog dialog, Activity activity) {
        if (dialog != null && !dialog.isShowing() && canShowDialog(activity)) {
            try {
                dialog.show();
            } catch (Exception e) {
                Log.e("DialogUtil", "Failed to show dialog", e);
            }
        }
    }

    /**
     * 展示后台保活弹窗
     */
    public static void showBatteryTipDialog(Activity activity) {

        // The time_24_hour value in SharedManager.userConfig holds the time of the last prompt.
        // When it is empty, nothing is shown and nothing is stored, so this method never writes
        // the first value itself.
        String beforeTime = SharedManager.userConfig.getString("time_24_hour", "");
        if (!TextUtils.isEmpty( beforeTime)) {
            // The stored time is passed to TimeUtil.getDateStrDay with 1 and "+". The check
            // continues only when TimeUtil.isContinue accepts the result.
            String time_24_hour = TimeUtil.getDateStrDay(beforeTime, 1, "+");
            if (TimeUtil.isContinue(time_24_hour)) {
                // 是否省电模式，是否允许后台活动
                if (!PermissionUtil.isPowerSaveModeActive( activity )
                        && !( (PowerManager) activity.getSystemService(Context.POWER_SERVICE) ).isIgnoringBatteryOptimizations( activity.getPackageName() )) {
                    // Reaching here requires that power-save mode is off and that the app is not
                    // exempt from battery optimizations. The current time is committed
                    // synchronously before the dialog is built, so the next call measures from
                    // this prompt even if the dialog fails to show.
                    String nowTime = TimeUtil.getNowTime();
                    SharedPreferences.Editor editor = SharedManager.userConfig.edit();
                    editor.putString("time_24_hour", nowTime);
                    editor.commit();
                    Dialog permissionDialog = PermissionUtil.showDialog( activity, "为保证\"医糖通\"可以在后台持续获取数据，请忽略电池优化策略" );
                    // The result of PermissionUtil.showDialog goes through safeShowDialog, which
                    // skips a null dialog or a closing Activity.
                    safeShowDialog(permissionDialog, activity);
                }

            }
        }

    }

    /**
     * 创建只有一个按钮的alert不用包含message
     *
     * @param context
     * @param title
     * @return
     */
    public static Dialog singleButtonDialog(Context context,
                                             String title, String message, String buttonText, View.OnClickListener listener) {
        // Uses the same layout and title/message handling as createAlertDialog. The difference is
        // that the button runs the caller's listener, which must dismiss the dialog itself, and
        // AppConst.isShow is not touched. An empty buttonText leaves the button without a
        // listener.
        final Dialog dialog = createDialog(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);
        Button button = dialogView.findViewById(R.id.btn_ok);
        TextView t_title = dialogView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            t_title.setText(title);
        } else {
            t_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
            button.setOnClickListener(listener);
        }
        TextView t_message = dialogView.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            t_message.setText(message);
            t_message.setMovementMethod(new ScrollingMovementMethod());
        } else {
            t_message.setVisibility(View.GONE);
        }
        dialog.setContentView(dialogView);
        return dialog;
    }

}
