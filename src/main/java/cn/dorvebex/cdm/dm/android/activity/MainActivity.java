/*
 * Routes app startup to the patient web page. onCreate reads the stored user token and CGM app
 * key, appending the token to the page URL. With a stored key it initialises the CGM SDK at once,
 * then opens QuickWebActivity and finishes. Otherwise MainPresenter fetches the key and
 * onAppKeyLoaded saves it, initialises the SDK and opens the same page. A response code other than
 * 0 leaves this activity open with no page launched.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;

import com.zenlator.cgmlib.CgmManager;
import com.zenlator.cgmlib.LogUtils;
import com.zenlator.cgmlib.inter.Callback;
import com.quick.jsbridge.bean.QuickBean;

import presenter.MainPresenter;

import util.SharedPrefs;

import view.MainView;

public class MainActivity extends BaseActivity implements MainView {
    public MainPresenter loginPresenter;
    /**
     * Ends in "token=" so the user token can be appended; with no stored token the URL keeps an
     * empty token value.
     */
    public String patientUrl = "https://app.example/patient?token=";

    @Override
    public void onAppKeyLoaded(CommonBean bean) {
        if (bean.getCode() == 0) {
            //保存appKey
            SharedPreferences.Editor editor = SharedPrefs.appPrefs.edit();
            // The key is saved before launching, so the next start takes the stored-key branch in
            // onCreate.
            editor.putString("cgm_app_key", bean.getData());
            editor.apply();
            initCgm(bean.getData());
            Intent intent = new Intent(context, QuickWebActivity.class);
            QuickBean quickBean = new QuickBean(patientUrl);
            quickBean.pageStyle = -1;
            intent.putExtra("bean", quickBean);
            startActivity(intent);
            // Finishing here removes this activity, so Back from the web page does not return to
            // it.
            finish();
        }
    }

    public void initCgm(String appKey) {
        LogUtils.setEnable(false);
        // Init runs asynchronously; the page is launched without waiting for onSuccess or
        // onFailure, which only log.
        CgmManager.getInstance().init(this, appKey, new Callback() {
            @Override
            public void onFailure(int errorCode) {
                LogUtils.e("onFailure :" + errorCode);

            }

            @Override
            public void onSuccess() {
                LogUtils.e("onSuccess :");
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginPresenter = new MainPresenter(this);
        // Both reads default to "", so an absent value behaves the same as an empty one in the
        // checks below.
        String userToken = SharedPrefs.userPrefs.getString("user_token", "");
        final String cgmAppKey = SharedPrefs.appPrefs.getString("cgm_app_key", "");
        if (!userToken.isEmpty()) {
            patientUrl += userToken;
        }
        // With no stored key nothing is launched here; navigation waits for onAppKeyLoaded.
        if (cgmAppKey.isEmpty()) {
            //获取appKey再进入Web
            loginPresenter.loadAppKey();
        } else {
            initCgm(cgmAppKey);
            Intent intent = new Intent(context, QuickWebActivity.class);
            QuickBean quickBean = new QuickBean(patientUrl);
            quickBean.pageStyle = -1;
            intent.putExtra("bean", quickBean);
            startActivity(intent);
            finish();
        }
    }
}
