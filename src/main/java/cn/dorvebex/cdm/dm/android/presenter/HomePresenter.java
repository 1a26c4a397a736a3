/*
 * Sends two requests for a HomeView that it holds only through a weak reference, so the presenter
 * does not keep the view alive. Each success callback checks isViewAlive first and drops the reply
 * if the view has been collected. getAppKey2 delivers a CommonBean to HomeView.getAppKey.
 * getBizLog delivers its reply as a plain String through NewGsonObjectCallback.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import android.util.Log;

import cn.dorvebex.cdm.dm.android.view.HomeView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.NewGsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import okhttp3.Call;

public class HomePresenter {

    /**
     * A raw WeakReference; getView casts its referent back to HomeView.
     */
    public WeakReference viewRef;

    public HomePresenter(HomeView homeView) {
        this.viewRef = new WeakReference(homeView);
    }

    /**
     * Returns false when the field is null or when the referent has been cleared. The local copy
     * makes the null check and get() read the same reference even if the field is reassigned.
     */
    public final boolean isViewAlive() {
        Reference viewRef = this.viewRef;
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Returns null once the view has been collected, so callers check isViewAlive first.
     */
    public final HomeView getView() {
        return (HomeView) viewRef.get();
    }

    public void getAppKey2() {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/loadAppKey", ApiManager.getAppKey2(), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean appSecretBean) {
                if (isViewAlive()) {
                    getView().getAppKey(appSecretBean);
                }
            }

            // On failure the view gets no callback.
            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }

    public void getBizLog() {
        OkHttp3Utils.doPostNew("https://api.example/api/app/bizLog", ApiManager.setBizLog(), new NewGsonObjectCallback<String>() {
            @Override
            public void onUi(String s) {
                if (isViewAlive()) {
                    getView().getStingJson(s);
                }
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // Failures are only logged, and the view is not told.
                Log.d("e", e.toString());
            }
        });
    }

}
