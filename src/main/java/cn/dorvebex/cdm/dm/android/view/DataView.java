/*
 * Extends BaseView with five methods, each accepting one result bean of its own type;
 * getHistoryOneDay alone also takes a String.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.android.bean.DateBean;
import cn.dorvebex.cdm.dm.android.bean.EventCountBean;
import cn.dorvebex.cdm.dm.android.bean.HistoryDayBean;
import cn.dorvebex.cdm.dm.android.bean.NewNoticeBean;
import cn.dorvebex.cdm.dm.android.bean.TodayBean;
import cn.dorvebex.cdm.dm.base.BaseView;

public interface DataView extends BaseView {

    void getTodayBg(TodayBean todayBean);

    void getNewNotice(NewNoticeBean newNoticeBean);

    void getBgOverviewList(DateBean bean);

    void getAbnormalEventCount(EventCountBean eventCountBean);

    /**
     * The only method in this interface with a second argument, a String passed alongside the
     * HistoryDayBean.
     */
    void getHistoryOneDay(HistoryDayBean historyDayBean, String historyDay);


}
