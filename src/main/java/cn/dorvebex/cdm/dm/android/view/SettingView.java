/*
 * Extends BaseView with four methods: logout, updateBgAlarm and historiesChangeBetween accept a
 * CommonBean, and getDeletionData accepts a DeletionDataBean.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.android.bean.DeletionDataBean;
import cn.dorvebex.cdm.dm.base.BaseView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;

public interface SettingView extends BaseView {

    void logout(CommonBean commonBean);

    void updateBgAlarm(CommonBean commonBean);

    void historiesChangeBetween(CommonBean commonBean);

    void getDeletionData(DeletionDataBean deletionDataBean);
}
