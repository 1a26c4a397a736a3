/*
 * Sends the calibration requests for the CalibrateView it holds. getCalibratList posts a body
 * built by ApiManager and passes the CalibrateBean reply to the view. saveCalibrate posts four
 * readings and passes the CommonBean reply to the view. Both calls return at once and the reply
 * arrives later through the callback. Only successful replies reach the view, because both
 * onFailed handlers are empty.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import cn.dorvebex.cdm.dm.android.bean.CalibrateBean;
import cn.dorvebex.cdm.dm.android.view.CalibrateView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

public class CalibratePresenter {

    public CalibrateView calibrateView;

    public CalibratePresenter(CalibrateView calibrateView) {
        this.calibrateView = calibrateView;
    }

    public void getCalibratList() {
        OkHttp3Utils.doPostNew("https://api.example/api/app/getCalibratList", ApiManager.getCalibratList(),new GsonObjectCallback<CalibrateBean>() {
            @Override
            public void onUi(CalibrateBean calibrateBean) {
                calibrateView.getCalibratList(calibrateBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }

    /**
     * The four arguments go to ApiManager.setSaveCalibrat unchanged and in the same order. bgValus
     * is a boxed Double, so this method accepts null; what happens to a null value depends on
     * ApiManager.
     */
    public void saveCalibrate(Double bgValus, String executionTime, String meterValue, String sensorValue) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/saveCalibrat", ApiManager.setSaveCalibrat(bgValus, executionTime, meterValue, sensorValue),new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                calibrateView.saveCalibrate(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {

            }
        });
    }

}
