/*
 * Extends BaseView; getCharge receives a plain String, while getPayInfo receives a PayInfoBean.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.android.bean.PayInfoBean;
import cn.dorvebex.cdm.dm.base.BaseView;

public interface PayView extends BaseView {

    void getCharge(String charge);

    void getPayInfo(PayInfoBean payInfoBean);

}
