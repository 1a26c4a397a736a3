/*
 * Builds and starts navigation intents: a web page for a URL, the login page with the task
 * cleared, and the start-up choice between login, the profile-completion page and the main tabs.
 * goLoginOrMain checks the stored token with the server through LoginPresenter and does all
 * routing from its callbacks. goLogin is used on every path except the one to the main tabs.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.dorvebex.cdm.dm.android.activity.HomeDataActivity;
import cn.dorvebex.cdm.dm.android.activity.LoginActivity;
import cn.dorvebex.cdm.dm.android.activity.MainTabActivity;
import cn.dorvebex.cdm.dm.android.bean.TokenStateBean;
import cn.dorvebex.cdm.dm.android.presenter.LoginPresenter;
import cn.dorvebex.cdm.dm.android.view.LoginView;

import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

public class IntentUtil {

    /**
     * 进入web页
     * @param pageStyle 页面样式，为0时使用1
     */
    public static Intent getIntentUrl(Context context, String url, int pageStyle) {
        Intent intent = null;
        // Returns null when the context is missing or the URL is empty, so callers must check. A
        // pageStyle of 0 becomes 1, and any other value, such as -1, is kept.
        if (null != context && !TextUtils.isEmpty(url)) {
            if(pageStyle == 0){
                pageStyle = 1;
            }
            intent = new Intent(context, QuickWebLoader.class);
            QuickBean bean = new QuickBean(url);
            bean.pageStyle = pageStyle;
            intent.putExtra("bean", bean);
            intent.putExtras(new Bundle());
        }
        return intent;
    }

    /**
     * 登录
     *
     * @param activity 界面
     */
    public static void goLogin(Activity activity, String loginUrl) {
        if (TextUtils.isEmpty(loginUrl)) {
            // An empty URL falls back to the fixed login page.
            loginUrl = "https://cdm.example/patient/login";
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK clears the existing back stack, and the calling activity is
        // finished as well, so back cannot return to it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        QuickBean bean = new QuickBean(loginUrl);
        bean.pageStyle = -1;
        intent.putExtra("bean", bean);
        activity.startActivity(intent);
        activity.finish();
    }


    /**
     * 获取token,调用验证接口
     */
    public static void goLoginOrMain(Activity activity){
        // Without a stored token the user goes straight to login. With one, validity is checked
        // asynchronously, and routing happens only in the callbacks.
        String userToken = UserUtil.getUserToken();
        if(TextUtils.isEmpty(userToken)){
            // 没有登录,跳至登录页
            goLogin(activity,"");
        }else{
            // 走自动登录流程
            LoginPresenter presenter = new LoginPresenter(new LoginView() {
                @Override
                public void getTokenState(TokenStateBean bean) {
                    // 有token,判断token是否有效,有效则判断信息是否完整,无效则进入登录页
                    if(bean.getCode() == 0){
                        // Code 0 means the check itself succeeded. A valid token then leads to the
                        // completion page when getIsComplete is 0, or to the main tabs otherwise.
                        // An invalid token first stops timekeeping, closes the notification and
                        // clears the stored user before login.
                        if(bean.getData().isTokenIsValid()){
                            // 判断信息是否完整
                            if(UserUtil.getIsComplete() == 0){
                                // 未完善信息,进入完善页面
                                String completeInfoUrl = "https://cdm.example/patient/completeInfo?token=" + UserUtil.getUserToken();
                                // The completion page opens through goLogin, so it is shown in the
                                // login activity with the token in its URL.
                                IntentUtil.goLogin(activity,completeInfoUrl);
                            }else{
                                // 已完成信息采集,进入首页
                                Intent intent = new Intent(activity, MainTabActivity.class);
                                // Same flags as goLogin, so the main tabs start on a fresh task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        }else{
                            // 无效,清空本地信息
                            TimepieceUtil.signalCancelKeepTime();
                            HomeDataActivity.closeNotification();
                            UserUtil.clearCurrentUser();
                            IntentUtil.goLogin(activity,"");
                        }
                    }else{
                        // token验证接口异常,走重新登录流程
                        IntentUtil.goLogin(activity,"");
                    }
                }

                // A failed request is handled like a failed check: straight to login.
                @Override
                public void toError(String error) {
                    // token验证接口异常,走重新登录流程
                    IntentUtil.goLogin(activity,"");
                }
            });
            // Starts the check; nothing after this line waits for the result.
            presenter.doTokenState();
        }
    }
}
