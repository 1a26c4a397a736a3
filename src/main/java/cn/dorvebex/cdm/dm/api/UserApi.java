/*
 * Web page bridge calls for the login session. getNativeToken returns the stored token, or an
 * empty string. setNativeToken saves the session fields into SharedManager.userConfig and
 * registers the JPush ID. Then, if a device serial is given, for type "zenlator2" it asks
 * PairPresenter for the last data time and makes sure the CGM library is initialised with an app
 * key, stored or fetched through HomePresenter. AppApplication's flags keep cgmInit2 from running
 * again. Each path ends in IntentUtil.goLoginOrMain, called from the branch that finishes the
 * setup.
 */
package cn.dorvebex.cdm.dm.api;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;
import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.android.presenter.HomePresenter;
import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;
import cn.dorvebex.cdm.dm.android.presenter.PairPresenter;
import cn.dorvebex.cdm.dm.android.view.HomeView;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.jpush.presenter.JpushPresenter;
import cn.dorvebex.cdm.dm.util.CGMUtil;
import cn.dorvebex.cdm.dm.util.IntentUtil;
import cn.dorvebex.cdm.dm.util.SharedManager;
import cn.dorvebex.cdm.dm.util.TimeUtil;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi implements IBridgeImpl {

    public static String RegisterName = "nativeAuth";
    private static Intent intent;
    private static final String TAG = "UserApi";

    public static void getNativeToken(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        String token = SharedManager.userConfig.getString("user_token","");
        JSONObject jsonObject = new JSONObject();
        try {
            // The page receives an object of the form {"token": value}.
            jsonObject.put("token",token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.applySuccess(jsonObject);
    }

    public static void setNativeToken(IQuickFragment fragment, WebView webView, JSONObject data, Callback callback) {
        AppConst.FROM_IS_LOGIN = true;
        Activity activity = fragment.getPageControl().getActivity();
        // optString gives "" and optInt gives 0 for absent keys, so fields left out by the page
        // overwrite the stored values with empty or zero.
        String token = data.optString("token");
        String userCode = data.optString("userCode");
        String userId = data.optString("userId");
        String deviceSn =  data.optString("deviceSn");
        String deviceType = data.optString("deviceType");
        int cgmState = data.optInt("cgmState");
        int  isComplete= data.optInt("isComplete");
        SharedPreferences.Editor editor = SharedManager.userConfig.edit();
        editor.putString("user_token",token);
        editor.putString("user_code",userCode);
        editor.putString("user_id",userId);
        editor.putString("deviceSn",deviceSn);
        editor.putString("deviceType",deviceType);
        editor.putInt("cgmState",cgmState);
        editor.putInt("is_complete",isComplete);
        // commit writes synchronously, so the new values are stored before the JPush registration
        // and the branches below read userConfig.
        editor.commit();

        //提交JPush Id
        JpushPresenter jpushPresenter = new JpushPresenter();
        String jPushId = JPushInterface.getRegistrationID(AppApplication.app);
        jpushPresenter.doJpushRegister(jPushId);
        // Read once here; although getAppKey later saves a new key, this local value alone picks
        // the branch below.
        String cgmAppKey = SharedManager.userConfig.getString("cgm_app_key","");
        // With no device serial there is no CGM setup, and the page moves on at once.
        if (TextUtils.isEmpty(deviceSn)) {
            IntentUtil.goLoginOrMain(activity);
        } else {
            //二代登录判断不为空获取加载上一次的更新时间
            Log.d("二代","二代，登录页"+"，deviceType："+deviceType+"，是否已初始化："+AppApplication.isAppInitialized());
            // Of all the view callbacks, only getLoadLastDataTime acts; the rest are left empty.
            PairPresenter pairPresenter =new PairPresenter(new PairView() {
                @Override
                public void getDeletionData(DeletionDataBean deletionDataBean) {

                }

                @Override
                public void doDownPDF(CommonBean commonBean) {

                }

                @Override
                public void doPair(CommonBean commonBean) {

                }

                @Override
                public void toError(String errorMsg) {

                }

                @Override
                public void doUnPair2(CommonBean commonBean) {

                }

                @Override
                public void getUserHistoryList(UserHistoryBean userHistoryBean) {

                }

                @Override
                public void getSensorInfo(CommonBean commonBean) {

                }

                @Override
                public void historiesChangeBetween(CommonBean commonBean) {

                }

                @Override
                public void toUnpairOther(CommonBean beanCommon) {

                }

                @Override
                public void cgmStatus(CgmStatusBean commonBean) {

                }

                @Override
                public void cgmHistoriesChange(CommonBean commonBean) {

                }

                @Override
                public void getLoadLastDataTime(CommonBean commonBean) {
                    // A non-zero code leaves deviceEndTime at its previous value.
                    if (commonBean.getCode() == 0) {
                        //拿到 Data 的值
                        String data = commonBean.getData();
                        //为空时，使用设备开始时间，没有则用当前时间
                        if (TextUtils.isEmpty(data)) {
                            SharedPreferences.Editor userConfig = SharedManager.userConfig.edit();
                            String deviceTimestamp =CGMUtil.getDeviceStartTime();
                            if (TextUtils.isEmpty(deviceTimestamp)) {
                                deviceTimestamp = TimeUtil.getNowTime();
                            }
                            //记录日志
                            LogPresenter logPresenter = new LogPresenter();
                            logPresenter.setLodUpload(3,"UserApi，接口未获取到数据，更新获取历史的开始时间："+deviceTimestamp);
                            userConfig.putString("deviceEndTime",deviceTimestamp);
                            userConfig.commit();
                        }
                        else {
                            SharedPreferences.Editor userConfig = SharedManager.userConfig.edit();
                            //记录日志
                            LogPresenter logPresenter = new LogPresenter();
                            logPresenter.setLodUpload(3,"EmitterNumberActivity，使用接口获取到的数据，更新获取历史的开始时间："+data);
                            userConfig.putString("deviceEndTime", data);
                            userConfig.commit();
                        }
                    }
                }
            });
            // Exact, case-sensitive match. For "zenlator2", navigation is left to the app key
            // steps below; any other type with a serial navigates here.
            if (deviceType.equals("zenlator2")){
                //若类型为二代，获取上一次数据的时间
                pairPresenter.getLoadLastDataTime2(deviceSn);
            }
            else {
                //若不为二代，不调用接口，直接跳页
                IntentUtil.goLoginOrMain(activity);
            }
            // Built for every non-empty serial, but only the "zenlator2" branches below call it.
            HomePresenter homePresenter= new HomePresenter(new HomeView() {
                @Override
                public void getStingJson(String url) {

                }

                @Override
                public void getAppKey(CommonBean commonBean) {
                    //保存appkey到本地
                    SharedPreferences.Editor PopUp = SharedManager.userConfig.edit();
                    // The key is saved so that later logins take the stored-key branch and skip
                    // the request.
                    PopUp.putString("cgm_app_key",commonBean.getData());
                    PopUp.commit();
                    if (deviceType.equals("zenlator2")) {
                        //若已经初始化，则不再次初始化
                        if(!AppApplication.isAppInitialized()) {
                            CGMUtil.cgmInit2(commonBean.getData(), activity);
                            Log.d("二代","二代，登录页请求AppKey后初始化");
                            AppApplication.setAppInitialized(true);
                            AppApplication.setInitializationInProgress(false);
                        }
                    }
                    // For the fetched-key path, navigation comes only after the key is saved and
                    // any initialisation is done.
                    IntentUtil.goLoginOrMain(activity);
                }

            });
            //判断二代AppKey是否存在，若存在不用再次调用接口获取
            if (cgmAppKey.isEmpty()){
                if (deviceType.equals("zenlator2")) {
                    homePresenter.getAppKey2();
                }
            }
            else {
                //若已经存在AppKey，直接初始化
                if(deviceType.equals("zenlator2")) {
                    // Same guard as in getAppKey, so a second login in the same run does not call
                    // cgmInit2 again.
                    if(!AppApplication.isAppInitialized()) {

                        CGMUtil.cgmInit2(cgmAppKey,activity);
                        Log.d("二代","二代，登录页直接初始化");
                        AppApplication.setAppInitialized(true);
                        AppApplication.setInitializationInProgress(false);
                    }
                    // Navigation for "zenlator2" with a stored key, reached whether or not
                    // initialisation ran this time.
                    IntentUtil.goLoginOrMain(activity);
                }
            }

        }
    }
}
