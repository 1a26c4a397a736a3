/*
 * Requests payment data for a PayView. getCharge sends a pay type, an amount and a description,
 * and passes the reply on as a raw String through NewGsonObjectCallback. getPayInfo looks up an
 * order by type and order number and passes a parsed PayInfoBean. Both use doPost and report
 * non-null failures through payView.toError.
 */
package cn.dorvebex.cdm.dm.android.presenter;

import cn.dorvebex.cdm.dm.android.bean.PayInfoBean;
import cn.dorvebex.cdm.dm.android.view.PayView;
import cn.dorvebex.cdm.dm.net.ApiManager;
import cn.dorvebex.cdm.dm.net.GsonObjectCallback;
import cn.dorvebex.cdm.dm.net.NewGsonObjectCallback;
import cn.dorvebex.cdm.dm.net.OkHttp3Utils;

import okhttp3.Call;

public class PayPresenter {
    public PayView payView;

    public PayPresenter(PayView payView) {
        this.payView = payView;
    }

    /**
     * money is a String from end to end, so formatting and validating the amount are left to the
     * caller and ApiManager.
     */
    public void getCharge(int payType,String money, String body) {
        OkHttp3Utils.doPost("https://api.example/api/app/getCharge", ApiManager.setCharge(payType,money, body), new NewGsonObjectCallback<String>() {
            @Override
            public void onUi(String s) {
                payView.getCharge(s);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e!=null){
                    payView.toError(e.toString());
                }
            }
        });
    }

    /**
     * type and orderNo go to ApiManager.setPayInfo unchanged.
     */
    public void getPayInfo(int type,String orderNo) {
        OkHttp3Utils.doPost("https://api.example/api/app/getPayInfo", ApiManager.setPayInfo(type,orderNo), new GsonObjectCallback<PayInfoBean>() {
            @Override
            public void onUi(PayInfoBean payInfoBean) {
                payView.getPayInfo(payInfoBean);
            }

            @Override
            public void onFailed(Call call, Exception e) {
                if (e!=null){
                    payView.toError(e.toString());
                }
            }

        });
    }
}
