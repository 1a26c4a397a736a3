/*
 * Bridge methods that web pages call for general native actions. Each receives the hosting
 * fragment, the WebView, the page's JSON arguments and a Callback for the answer. Arguments are
 * read with opt getters, so a missing key becomes an empty string, 0 or null rather than an error;
 * only settings uses a strict getter. Each method reaches the screen through
 * fragment.getPageControl().getActivity() and then starts an activity, posts an EventBus event,
 * records a stat or replies. The methods share no state, and several of them never answer the
 * callback.
 */
package cn.dorvebex.cdm.dm.api;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.android.activity.PayActivity;
import cn.dorvebex.cdm.dm.android.activity.SettingActivity;
import cn.dorvebex.cdm.dm.android.bean.EventBusModel;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.LoganUtil;
import cn.dorvebex.cdm.dm.util.StatUtil;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.dianping.logan.Logan;
import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonApi implements IBridgeImpl {

    public static String RegisterName = "nativeCommon";

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for an
     * empty or unrecognised string. No reply is ever sent to the callback.
     */
    public static void changeColor(IQuickFragment fragment, WebView web, JSONObject data, Callback callback) {
        String color= data.optString("color");
        Activity activity= fragment.getPageControl().getActivity();
        activity.getWindow().setStatusBarColor(Color.parseColor(color));
    }

    //设置
    public static void settings(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        Activity activity = fragment.getPageControl().getActivity();
        Map<String,String> map =new HashMap<>();
        map.put("app_name",AppConst.APP_NAME);
        map.put("udid", UserUtil.getUserCode());
        map.put("app_version", AppUtil.getVerName(AppApplication.app));
        // The stat event carries app name, user code and version, and it is recorded before the
        // screen opens.
        StatUtil.StatAndSensorsMap(activity,"YTT_my_install","YTT_我的_设置",map);
        Intent intent=new Intent(activity,SettingActivity.class);
        Bundle bundle=new Bundle();
        try {
            // Unlike the opt getters elsewhere, getInt throws when isBloodSugarAlarm is missing or
            // not numeric. The JSONException is rethrown unchecked, so SettingActivity is not
            // started.
            bundle.putInt("isBloodSugarAlarm",data.getInt("isBloodSugarAlarm"));
        }catch (JSONException e){
            throw new RuntimeException(e);
        }
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    //去购买
    public static void toPay(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        // A missing businessType arrives at PayActivity as 0 and a missing businessPk as "", with
        // no check in between.
        int businessType= data.optInt("businessType");
        String businessPk= data.optString("businessPk");
        Activity activity = fragment.getPageControl().getActivity();
        Intent intent = new Intent(activity,PayActivity.class);
        intent.putExtra("businessType",businessType);
        intent.putExtra("businessPk",businessPk);
        activity.startActivity(intent);
    }

    //更新数据分析
    public static void updateMainAnalysis(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        long periodId = data.optLong("periodId");
        // periodId is read as a long but narrowed to int. For example, 2147483648 becomes
        // -2147483648 in the event.
        EventBus.getDefault().post(new EventBusModel("updateMainAnalysis",(int)periodId));
        callback.applySuccess();
    }

    //选择跳转主页不同的TAB
    public static void selectMainTab(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        int position = data.optInt("position");
        String param = data.optString("param");
        // Success is reported before the event is posted, so the page is told it succeeded whether
        // or not any subscriber handles selectMainTab.
        callback.applySuccess();
        EventBus.getDefault().post(new EventBusModel("selectMainTab",position,param));
    }

    //日志上传
    public static void logUpload(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        String date = data.optString("date");
        String url = data.optString("url");
        Activity activity= fragment.getPageControl().getActivity();
        // Only a date string that matches a key in Logan's file map is uploaded, and
        // LoganUtil.updateLog then owns the callback. Any other date is answered with a failure
        // message.
        if (Logan.getAllFilesInfo().containsKey(date)) {
            LoganUtil.updateLog("问题反馈",activity,date,url,callback);
        }else {
            callback.applyFail("该时间没有记录");
        }
    }

    //打电话
    public static void callPhone(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        String number= data.optString("number");
        Activity activity= fragment.getPageControl().getActivity();
        Intent phone = new Intent();
        // The DIAL action only fills the dialer with the number and does not place the call.
        // Success is reported as soon as the dialer is started.
        phone.setAction("android.intent.action.DIAL");
        phone.setData(Uri.parse("tel:" + number));
        activity.startActivity(phone);
        callback.applySuccess();
    }

    //上传指定日期的日志
    public static void getNetWorkInfo(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        String date= data.optString("date");
        String url= data.optString("url");
        Activity activity= fragment.getPageControl().getActivity();
        // Uses the same date check and upload path as logUpload, with the same reply behaviour.
        if (Logan.getAllFilesInfo().containsKey(date)) {
            LoganUtil.updateLog("问题反馈",activity,date,url,callback);
        }else {
            callback.applyFail("该时间没有记录");
        }
    }

    //跳转登录页
    public static void openLoginPage(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        Activity activity= fragment.getPageControl().getActivity();
        // IntentUtil.goLoginOrMain chooses the destination, and success is reported immediately
        // afterwards.
        IntentUtil.goLoginOrMain(activity);
        callback.applySuccess();
    }

    //埋点
    public static void burialPointMethod(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        Activity activity = fragment.getPageControl().getActivity();
        String trackCode= data.optString("trackCode");
        String trackName= data.optString("trackName");
        JSONObject trackData= data.optJSONObject("trackData");
        // optJSONObject returns null when trackData is absent or is not an object, and that case
        // selects the no-data stat call. The callback is not answered on either branch.
        if (trackData ==null) {
            StatUtil.StatAndSensorsNull(activity,trackCode,trackName);
        } else {
            StatUtil.StatAndSensorsJSONObject(activity,trackCode,trackName,trackData);
        }
    }

    //获取蓝牙状态
    public static void getBluetoothInfo(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, and that case counts as
        // off.
        boolean bluetoothState= bluetoothAdapter != null && bluetoothAdapter.isEnabled();
        JSONObject jsonObject = new JSONObject();
        int state;
        // The state is 1 when enabled and -1 otherwise, never 0, so the page receives
        // {"bluetoothState":1} or {"bluetoothState":-1}.
        if (bluetoothState) {
            state=1;
        }else {
            state=-1;
        }
        try {
            jsonObject.put("bluetoothState", state);
            callback.applySuccess(jsonObject);
        }catch (JSONException e){
            throw new RuntimeException(e);
        }

    }
}
