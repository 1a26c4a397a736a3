/*
 * Asks the server for the token state and passes the TokenStateBean reply to the LoginView. Both
 * outcomes are also written to the debug log. On failure the view receives e.getMessage(), which
 * is null for an exception created without a message.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import android.util.Log;

import cn.dorvebex.cdm.dm.android.bean.TokenStateBean;
import cn.dorvebex.cdm.dm.android.view.LoginView;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

public class LoginPresenter {

    public LoginView loginView;

    public LoginPresenter(LoginView loginView) {
        this.loginView = loginView;
    }
    public void doTokenState() {
        // Uses doPost, not the doPostNew used by most presenters in this package.
        OkHttp3Utils.doPost("https://api.example/api/app/getTokenState", ApiManager.setTokenState(), new GsonObjectCallback<TokenStateBean>() {
            @Override
            public void onUi(TokenStateBean tokenStateBean) {
                // Calls toString on the bean before the view sees it, so a null bean would throw
                // here and the view would never be called.
                Log.d("LoginPresenter",tokenStateBean.toString());
                loginView.getTokenState(tokenStateBean);
            }
            @Override
            public void onFailed(Call call, Exception e) {
                Log.d("LoginPresenter",e.toString());
                loginView.toError(e.getMessage());
            }

        });
    }
}
