/*
 * Handles the settings requests for a SettingView: updating an alarm setting, logging out,
 * uploading history for a time range and loading deletion data. Each method posts a body built by
 * ApiManager and passes the reply to the matching SettingView method. updateBgAlarm and logout use
 * doPost, while the other two use doPostNew. Only logout limits failure handling to logging; the
 * other three pass e.toString() to toError when e is not null.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import android.util.Log;

import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.view.SettingView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import com.talmeria.xlib.entity.CGMDataEntity;

import okhttp3.Call;

public class SettingPresenter {
    public SettingView settingView;

    public SettingPresenter(SettingView settingView) {
        this.settingView = settingView;
    }

    /**
     * bgTips goes to ApiManager.updateBgAlarm as an int without change.
     */
    public void updateBgAlarm(int bgTips) {
        OkHttp3Utils.doPost("https://api.example/api/app/updateBgAlarm", ApiManager.updateBgAlarm(bgTips), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                settingView.updateBgAlarm(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    settingView.toError(e.toString());
                }
            }

        });
    }

    /**
     * The body comes from ApiManager.noArguments(), the same builder LogoutPresenter.doUnregister
     * uses with a different endpoint.
     */
    public void logout() {
        OkHttp3Utils.doPost("https://api.example/api/app/logout", ApiManager.noArguments(), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                settingView.logout(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("PairPresenter", e.toString());

            }
        });
    }

    /**
     * Same endpoint and builder as PairPresenter.historiesChangeBetween. The reply goes to
     * settingView instead of pairView.
     */
    public void historiesChangeBetween2(CGMDataEntity data, long pairSearchStartTime, long pairSearchEndTime, int requestFlag) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/historiesChangeBetween", ApiManager.historiesChangeBetween2(data, pairSearchStartTime, pairSearchEndTime, requestFlag), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                settingView.historiesChangeBetween(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    settingView.toError(e.toString());
                }
            }
        });
    }

    public void getDeletionData(String sn) {
        // Like PairPresenter.getDeletionData, this builds the body with
        // ApiManager.getLoadLastDataTime2(sn), so both screens send identical requests.
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/loadDeletionData", ApiManager.getLoadLastDataTime2(sn), new GsonObjectCallback<DeletionDataBean>() {
            @Override
            public void onUi(DeletionDataBean deletionDataBean) {
                settingView.getDeletionData(deletionDataBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    settingView.toError(e.toString());
                }
            }
        });
    }
}
