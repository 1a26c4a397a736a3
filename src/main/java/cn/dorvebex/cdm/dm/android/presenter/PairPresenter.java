/*
 * Relays sensor pairing and data-sync requests between a PairView and the server. Each method
 * builds its body through ApiManager, posts it to one endpoint and passes the typed reply to a
 * PairView method. Several methods take sensor entities from the xlib library and pass them
 * straight to ApiManager. Apart from the pairView field, the only state touched is the static
 * AppConst.HISTORY_DATA_UPLOADING_LOCK flag, which is set when cgmHistoriesChange2 fails. The
 * methods up to getLoadLastDataTime2 only log failures. The later ones pass e.toString() to
 * pairView.toError whenever e is not null.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import android.util.Log;

import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.android.view.PairView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import com.talmeria.xlib.entity.CGMDataEntity;
import com.talmeria.xlib.entity.SensorEntity;
import com.talmeria.xlib.entity.SensorStatusEntity;

import okhttp3.Call;

public class PairPresenter {
    /**
     * The only instance state; every reply callback dereferences it.
     */
    public PairView pairView;

    public PairPresenter(PairView pairView) {
        this.pairView = pairView;
    }

    /**
     * sn, isForce and pairState go to ApiManager.doPair2 unchanged. The reply goes to
     * pairView.doPair, not to a method named doPair2.
     */
    public void doPair2(String sn, boolean isForce, int pairState) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/pair", ApiManager.doPair2(sn, isForce, pairState), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.doPair(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("PairPresenter", e.toString());

            }
        });
    }

    /**
     * Sends the sensor's status entity together with its serial string, and the reply is typed as
     * CgmStatusBean.
     */
    public void cgmStatusChange2(String sn, SensorStatusEntity sensorStatusEntity) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/cgmStatusChange", ApiManager.cgmStatusChange2(sn, sensorStatusEntity), new GsonObjectCallback<CgmStatusBean>() {
            @Override
            public void onUi(CgmStatusBean cgmStatusBean) {
                pairView.cgmStatus(cgmStatusBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("PairPresenter", e.toString());

            }
        });
    }

    /**
     * start and end are sent with the data entity to bound the history range. Nothing here checks
     * that start comes before end.
     */
    public void cgmHistoriesChange2(CGMDataEntity data, long start, long end) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/historiesChange", ApiManager.cgmHistoriesChange2(data, start, end), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.cgmHistoriesChange(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // This is the only place in this class that touches the static flag. It is set to
                // true on failure, a success leaves it unchanged, and nothing in this class clears
                // it.
                AppConst.HISTORY_DATA_UPLOADING_LOCK = true;
                Log.d("PairPresenter", e.toString());
            }

        });
    }

    /**
     * The whole SensorEntity is passed to ApiManager.getSensorInfo, and the reply goes to
     * pairView.getSensorInfo.
     */
    public void getSensorInfo(SensorEntity sensorEntity) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/sensorInfo", ApiManager.getSensorInfo(sensorEntity), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.getSensorInfo(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("PairPresenter", e.toString());

            }
        });
    }

    /**
     * The three arguments are passed through to ApiManager.doUnPair2 unchanged.
     */
    public void doUnPair2(boolean initiative, int state, boolean replace) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/unpair", ApiManager.doUnPair2(initiative, state, replace), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.doUnPair2(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("PairPresenter", e.toString());

            }
        });
    }

    /**
     * The body depends only on sn. getDeletionData reuses the same builder.
     */
    public void getLoadLastDataTime2(String sn) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/loadLastDataTime", ApiManager.getLoadLastDataTime2(sn), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.getLoadLastDataTime(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("PairPresenter", e.toString());

            }
        });
    }

    public void getDeletionData(String sn) {
        // The body comes from ApiManager.getLoadLastDataTime2(sn), the same builder
        // getLoadLastDataTime2 uses, so changing that builder changes both requests.
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/loadDeletionData", ApiManager.getLoadLastDataTime2(sn), new GsonObjectCallback<DeletionDataBean>() {
            @Override
            public void onUi(DeletionDataBean deletionDataBean) {
                pairView.getDeletionData(deletionDataBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                // The null check keeps toString from throwing when the callback passes no
                // exception.
                if (e != null) {
                    pairView.toError(e.toString());
                }
            }
        });
    }

    /**
     * page and size are passed through for paging without bounds checks. A zero or negative value
     * is left for the server to handle.
     */
    public void getUserHistoryList(int page, int size) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/getHistoryList", ApiManager.getUserHistoryList(page, size), new GsonObjectCallback<UserHistoryBean>() {
            @Override
            public void onUi(UserHistoryBean userHistoryBean) {
                pairView.getUserHistoryList(userHistoryBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    pairView.toError(e.toString());
                }
            }
        });
    }

    /**
     * Uses the same endpoint and builder as SettingPresenter.historiesChangeBetween2; requestFlag
     * is passed through unchanged.
     */
    public void historiesChangeBetween(CGMDataEntity glucoseDatas, long pairSearchStartTime, long pairSearchEndTime, int requestFlag) {
        OkHttp3Utils.doPostNew("https://api.example/api/glucose/zenlator2/historiesChangeBetween", ApiManager.historiesChangeBetween2(glucoseDatas, pairSearchStartTime, pairSearchEndTime, requestFlag), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.historiesChangeBetween(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    pairView.toError(e.toString());
                }
            }
        });
    }

    /**
     * dataId goes to ApiManager.getDownPDF. The reply reaches pairView.doDownPDF as a CommonBean.
     */
    public void getDownPDF(int dataId) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/downPDF", ApiManager.getDownPDF(dataId), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.doDownPDF(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    pairView.toError(e.toString());
                }
            }
        });
    }

    public void toUnpairOther() {
        // Uses doPost rather than doPostNew, unlike the other methods in this class.
        OkHttp3Utils.doPost("https://api.example/api/app/unpairOther", ApiManager.toUnpairOther(), new GsonObjectCallback<CommonBean>() {
            @Override
            public void onUi(CommonBean commonBean) {
                pairView.toUnpairOther(commonBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e != null) {
                    pairView.toError(e.toString());
                }
            }
        });
    }
}
