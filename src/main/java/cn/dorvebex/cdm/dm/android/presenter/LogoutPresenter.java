/*
 * Posts an unregister request whose body comes from ApiManager.noArguments(), then passes the
 * CommonBean reply to LogoutView.unregister. A failure is only logged, so the view gets no
 * callback and cannot wait for one.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import android.util.Log;

import cn.dorvebex.cdm.dm.android.view.LogoutView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

public class LogoutPresenter {

    public LogoutView logoutView;

    public LogoutPresenter(LogoutView logoutView) {
        this.logoutView = logoutView;
    }
    public void doUnregister() {
        OkHttp3Utils.doPost("https://api.example/api/app/unregister", ApiManager.noArguments(), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean logoutBean) {
                logoutView.unregister(logoutBean);
            }
            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("JpushPresenter",e.toString());
            }

        });
    }
}
