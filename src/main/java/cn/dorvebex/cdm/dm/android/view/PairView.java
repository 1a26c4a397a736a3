/*
 * Extends BaseView with eleven methods; eight accept a generic CommonBean, while cgmStatus,
 * getDeletionData and getUserHistoryList take their own bean types.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.android.bean.CgmStatusBean;
import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.android.bean.UserHistoryBean;
import cn.dorvebex.cdm.dm.base.BaseView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;

public interface PairView extends BaseView {

    void doPair(CommonBean commonBean);

    void doUnPair2(CommonBean commonBean);

    void toUnpairOther(CommonBean commonBean);

    void doDownPDF(CommonBean commonBean);

    /**
     * historiesChangeBetween and getDeletionData have the same signatures as in SettingView, so a
     * class implementing both interfaces satisfies each with one method.
     */
    void historiesChangeBetween(CommonBean commonBean);

    void getSensorInfo(CommonBean commonBean);

    void cgmHistoriesChange(CommonBean commonBean);

    void cgmStatus(CgmStatusBean cgmStatusBean);

    void getLoadLastDataTime(CommonBean commonBean);

    void getDeletionData(DeletionDataBean deletionDataBean);

    void getUserHistoryList(UserHistoryBean userHistoryBean);

}
