/*
 * Shows an order's price and countdown, lets the user pick WeChat or Alipay, and hands the charge
 * returned by the server to the Ping++ SDK. Each onResume reads businessType and businessPk from
 * the intent and asks PayPresenter for the order. The presenter answers through the PayView
 * callbacks getPayInfo, getCharge and toError. getPayInfo fills the screen, keeps the success and
 * cancel URLs and starts a once-per-second countdown on the main thread. The SDK's outcome returns
 * in onActivityResult: success opens successUrl in QuickWebLoader, the countdown reaching zero
 * opens cancelUrl, and both then close this screen.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.PayInfoBean;
import cn.dorvebex.cdm.dm.android.presenter.PayPresenter;
import cn.dorvebex.cdm.dm.android.view.PayView;
import cn.dorvebex.cdm.dm.base.BaseActivity;
import cn.dorvebex.cdm.dm.databinding.ActivityPayBinding;
import cn.dorvebex.cdm.dm.util.TimeUtil;
import cn.dorvebex.cdm.dm.util.ToastUtil;

import com.pingplusplus.android.Pingpp;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity implements PayView, View.OnClickListener {

    public ActivityPayBinding binding;
    /**
     * Payment channel sent with the charge request; "alipay" matches the Alipay row that initViews
     * selects by default, and the two row clicks switch it between "alipay" and "wx".
     */
    public String payType = "alipay";

    public PayPresenter presenter;
    /**
     * Both keys are read from the launching intent on every resume; businessType falls back to 0
     * when the extra is absent, businessPk to null.
     */
    public int businessType;
    public String businessPk;
    /**
     * Set only by a successful getPayInfo; successUrl is opened after a successful payment and
     * cancelUrl when the countdown runs out, so both stay null until an order answer succeeds.
     */
    public String successUrl;
    public String cancelUrl;

    private void initData() {
        Intent intent = getIntent();
        businessType = intent.getIntExtra("businessType",0);
        businessPk = intent.getStringExtra("businessPk");

        // Runs on every resume, so coming back from the payment SDK or another screen reloads the
        // order and restarts the countdown from the server's figure.
        presenter.getPayInfo(businessType,businessPk);
    }

    private void initViews() {
        binding.header.tvTitle.setText("支付");

        binding.tvBuy.setOnClickListener(this);
        binding.rlWeChatPay.setOnClickListener(this);
        binding.rlALiPay.setOnClickListener(this);
        binding.layoutAgreement.setOnClickListener(this);
        binding.tvAgreement.setOnClickListener(this);

        // Simulates a tap so onClick sets payType and both checkboxes together rather than relying
        // on layout defaults.
        binding.rlALiPay.performClick();

        binding.header.imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void getPayInfo(PayInfoBean bean) {
        // An unsuccessful answer leaves the screen and both URLs unchanged.
        if (bean.isSuccess()){
            PayInfoBean.DataBean data = bean.getData();
            successUrl = data.getSuccessUrl();
            cancelUrl = data.getCancelUrl();
            binding.tvName.setText(data.getContent());

            // Amounts arrive as integers in hundredths; for example amount 1990 and total 2500
            // show "￥19.9" as the price and "￥25.0" as the original, since a double is
            // concatenated without fixed decimals.
            double discountPrice = data.getAmount() / 100.0;
            double originalPrice = data.getTotal() / 100.0;

            binding.tvTopPrice.setText("￥"+originalPrice);
            binding.tvPrice.setText("￥"+discountPrice);
            binding.textSum.setText("￥"+discountPrice);
            binding.tvTopTip.setText("请在"+data.getWaitTime()+"分钟内完成支付，超时订单将取消");

            remainingTime = data.getRemainingTime();
            // Zero hides the tip and timer and starts no countdown; any other value, even a
            // negative one, starts the chain, and a value of one or less expires on the first
            // tick.
            if (remainingTime == 0){
                binding.tvTopTip.setVisibility(View.GONE);
                binding.tvTime.setVisibility(View.INVISIBLE);
            }else {
                binding.tvTopTip.setVisibility(View.VISIBLE);
                binding.tvTime.setVisibility(View.VISIBLE);
                // Every tick runs on the main thread through timerHandler. A chain started by an
                // earlier answer (onResume asks again) is stopped first.
                timerHandler.removeCallbacks(countdownTask);
                timerHandler.post(countdownTask);
            }
        }
    }
    @Override
    public void getCharge(String data) {
        // Null or empty answers are ignored without any message.
        if (TextUtils.isEmpty(data)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean success = jsonObject.optBoolean("success");
            JSONObject datas = jsonObject.optJSONObject("data");
            // Only the "data" object is passed on, as a JSON string; the SDK's result comes back
            // through onActivityResult under REQUEST_CODE_PAYMENT. A false success flag is dropped
            // silently.
            if (success){
                Pingpp.createPayment(this, datas.toString());
            }
        } catch (JSONException e) {
            // A body that is not valid JSON is rethrown as an unchecked exception rather than
            // reported through toError.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void toError(String error) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the SDK's request code is handled; pay_result values other than success, fail and
        // cancel show nothing.
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");

                switch (result) {
                    case "success":
                        ToastUtil.showTextShort("支付成功");
                        // Same page setup as the timeout path in resultHandler, differing only in
                        // the URL.
                        Intent intent = new Intent(context,QuickWebLoader.class);
                        QuickBean webBean = new QuickBean(successUrl);
                        webBean.pageStyle = -1;
                        intent.putExtra("bean",webBean);
                        startActivity(intent);
                        // Closing the pay screen after starting the result page means back from
                        // there does not return here.
                        finish();
                        break;
                    case "fail":
                        ToastUtil.showTextShort("支付失败");
                        break;
                    case "cancel":
                        ToastUtil.showTextShort("取消支付");
                        break;
                }
            }
        }
    }

    /**
     * Created on the thread constructing the activity, the main thread, so countdownTask can
     * update views directly.
     */
    public Handler timerHandler = new Handler();
    /**
     * Ticks left, one per second; set to 0 when the timer expires or the activity is destroyed.
     */
    public long remainingTime = 0L;

    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before displaying: a value of 3 shows 2 at once, 1 a second later, and on
            // the third run reaches 0 and sends the expiry message instead of rescheduling.
            remainingTime--;

            if (remainingTime > 0) {
                // 更新UI，显示剩余时间
                String result = TimeUtil.formatLongToTimeStr(remainingTime);

                binding.tvTime.setText("支付剩余时间："+result);
                // 继续倒计时
                timerHandler.postDelayed(this, 1000L);
            } else {
                // 时间到，执行相应操作
                Message msg = new Message();
                msg.what = 1;
                // Expiry goes through resultHandler as message 1, keeping the teardown and
                // navigation in one place.
                resultHandler.sendMessage(msg);
            }
        }
    };
    public final Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    // Zeroing the counter and removing pending ticks ensures no further countdown
                    // run follows the expiry.
                    remainingTime = 0;
                    timerHandler.removeCallbacks(countdownTask);
                    binding.tvTopTip.setVisibility(View.GONE);
                    binding.tvTime.setVisibility(View.INVISIBLE);
                    Intent intent = new Intent(context,QuickWebLoader.class);
                    QuickBean webBean = new QuickBean(cancelUrl);
                    webBean.pageStyle = -1;
                    intent.putExtra("bean",webBean);
                    startActivity(intent);

                    finish();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_back){
            finish();
        } else if (id == R.id.rlWeChatPay) {
            // Row taps keep exactly one channel box checked and payType in step with it.
            payType = "wx";

            binding.cbWeChat.setChecked(true);
            binding.cbAliPay.setChecked(false);
        } else if (id == R.id.rlALiPay) {
            payType = "alipay";
            binding.cbWeChat.setChecked(false);
            binding.cbAliPay.setChecked(true);
        } else if (id == R.id.tv_buy) {
            // Sends whichever channel is currently selected; the answer arrives in getCharge.
            presenter.getCharge(businessType,businessPk,payType);
        }else if (id == R.id.layout_agreement){
            // A tap anywhere on the agreement row flips its checkbox.
            if (binding.cbAgreement.isChecked()){
                binding.cbAgreement.setChecked(false);
            }else {
                binding.cbAgreement.setChecked(true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initViews and before any presenter callback writes to it.
        binding = ActivityPayBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyHeaderTopPadding();

        // Created before the first onResume, whose initData call uses it.
        presenter = new PayPresenter(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown chain so no further tick runs after destruction.
        remainingTime = 0;
        timerHandler.removeCallbacks(countdownTask);
    }
}
