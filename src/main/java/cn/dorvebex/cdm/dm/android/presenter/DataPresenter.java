/*
 * Loads the content of a data screen through five independent requests. Each request is built by
 * the matching ApiManager method and its typed reply goes to the DataView method with the same
 * name. The only shared state is the dataView field, so the methods can be called in any order.
 * Replies come back through callbacks, so they arrive in network order rather than call order.
 * Every failure goes to DataView.toError with a fixed message for that request, which lets the
 * view tell which load failed.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import cn.dorvebex.cdm.dm.android.bean.DateBean;
import cn.dorvebex.cdm.dm.android.bean.EventCountBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.bean.NewNoticeBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.android.view.DataView;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

public class DataPresenter {

    /**
     * Set once in the constructor and never null-checked. A null view would only fail when a reply
     * or failure arrives.
     */
    public DataView dataView;

    public DataPresenter(DataView dataView) {
        this.dataView = dataView;
    }

    /**
     * histtoryDay is sent in the request and also passed back to the view with the result. This
     * lets the view match each reply to the day it asked for when several day requests are in
     * flight.
     */
    public void getHistoryOneDay(String histtoryDay) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/data/getHistoryOneDay", ApiManager.getHistoryOneDayList(histtoryDay), new GsonObjectCallback<HistoryDayBean>() {
            @Override
            public void onUi(HistoryDayBean historyDayBean) {
                dataView.getHistoryOneDay(historyDayBean, histtoryDay);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                dataView.toError("\u83b7\u53d6\u5386\u53f2\u8840\u7cd6\u4fe1\u606f");
            }
        });
    }

    /**
     * pageTime goes to ApiManager.getTodayBg as a long without change.
     */
    public void getTodayBg(long pageTime) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/data/getCurrentBg", ApiManager.getTodayBg(pageTime), new GsonObjectCallback<TodayBean>() {
            @Override
            public void onUi(TodayBean todayBean) {
                dataView.getTodayBg(todayBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                dataView.toError("\u83b7\u53d6\u4eca\u65e5\u8840\u7cd6\u4fe1\u606f");
            }
        });
    }

    /**
     * Takes no arguments; ApiManager.getAbnormalEventCount() builds the whole request body.
     */
    public void getAbnormalEventCount() {
        OkHttp3Utils.doPostNew("https://api.example/api/app/data/getAbnormalEventCount", ApiManager.getAbnormalEventCount(), new GsonObjectCallback<EventCountBean>() {
            @Override
            public void onUi(EventCountBean eventCountBean) {
                dataView.getAbnormalEventCount(eventCountBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                dataView.toError("\u83b7\u53d624\u5c0f\u65f6\u5185\u8840\u7cd6\u4e8b\u4ef6\u6570\u91cf");
            }
        });
    }

    /**
     * The string argument is passed to ApiManager.getBgOverviewList without change, and the reply
     * is typed as DateBean.
     */
    public void getBgOverviewList(String getBgOverview) {
        OkHttp3Utils.doPostNew("https://api.example/api/app/data/getBgOverview", ApiManager.getBgOverviewList(getBgOverview), new GsonObjectCallback<DateBean>() {
            @Override
            public void onUi(DateBean dateBean) {
                dataView.getBgOverviewList(dateBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                dataView.toError("\u83b7\u53d6\u8840\u7cd6\u6982\u51b5");
            }
        });
    }

    /**
     * Takes no arguments. On failure, the view receives this request's own fixed message through
     * toError, like the other four methods.
     */
    public void getNewNotice() {
        OkHttp3Utils.doPostNew("https://api.example/api/app/data/getNewNotice", ApiManager.getNewNotice(), new GsonObjectCallback<NewNoticeBean>() {
            @Override
            public void onUi(NewNoticeBean newNoticeBean) {
                dataView.getNewNotice(newNoticeBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                dataView.toError("\u83b7\u53d6\u6700\u65b0\u6d88\u606f\u901a\u77e5");
            }
        });
    }

}
