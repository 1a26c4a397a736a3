/*
 * Extends BaseView with a single method that accepts a TokenStateBean.
 */
package cn.dorvebex.cdm.dm.android.view;

import cn.dorvebex.cdm.dm.android.bean.TokenStateBean;
import cn.dorvebex.cdm.dm.base.BaseView;

public interface LoginView extends BaseView {

    void getTokenState(TokenStateBean tokenStateBean);

}
