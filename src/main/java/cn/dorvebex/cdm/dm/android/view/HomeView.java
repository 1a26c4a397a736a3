/*
 * Unlike the other views here, HomeView does not extend BaseView.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.common.bean.CommonBean;

public interface HomeView {

    void getAppKey(CommonBean commonBean);

    void getStingJson(String stingJson);

}
