/*
 * Extends BaseView with two methods: one accepts a CalibrateBean, the other a CommonBean.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.android.bean.CalibrateBean;
import cn.dorvebex.cdm.dm.base.BaseView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;

public interface CalibrateView extends BaseView {

    void getCalibratList(CalibrateBean calibrateBean);

    void saveCalibrate(CommonBean commonBean);

}
