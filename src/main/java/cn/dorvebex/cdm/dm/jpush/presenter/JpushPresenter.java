package cn.dorvebex.cdm.dm.jpush.presenter;

import android.util.Log;

import cn.dorvebex.cdm.dm.api.AppApi;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

/**
 * Tells the server the push registration id of this install. Has no view; the answer is only
 * logged.
 */
public class JpushPresenter {

    public void doJpushRegister(String registrationId) {
        OkHttp3Utils.doPost(AppApi.JPUSH_REGISTER, ApiManager.setJpushRegister(registrationId), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                Log.d("JpushPresenter", "register " + commonBean.getCode() + " " + commonBean.getMsg());
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("JpushPresenter", e.toString());
            }
        });
    }
}
