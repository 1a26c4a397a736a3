/*
 * Extends BaseView with one method, unregister, that accepts a CommonBean.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.base.BaseView;
import cn.dorvebex.cdm.dm.common.bean.CommonBean;

public interface LogoutView extends BaseView {

    void unregister(CommonBean commonBean);

}
