/*
 * Posts a log upload built from a date type and an info string. Both callbacks are empty, so the
 * caller never learns whether the upload succeeded.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

/**
 * Holds no view and no state, so it needs no constructor arguments.
 */
public class LogPresenter {

    public void setLodUpload(int dateType, String info) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/logUpload", ApiManager.setLodUpload(dateType, info),new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {

            }

            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }
}
