/*
 * Bridge methods for WeChat actions. authRequest hands the callback to ThirdLogin. share and
 * shareImg go through MShareUtil, which is constructed with the activity just before its static
 * methods run. openCustomerServiceChat and launchMiniProgram send requests through the WeChat
 * OpenSDK or WxUtil and never answer the callback.
 */
package cn.dorvebex.cdm.dm.api;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.activity.ThirdLogin;
import cn.dorvebex.cdm.dm.android.bean.ShareBean;
import cn.dorvebex.cdm.dm.util.MShareUtil;
import cn.dorvebex.cdm.dm.util.WxUtil;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WxApi implements IBridgeImpl {

    public static String RegisterName = "wechat";

    public static void authRequest(IQuickFragment fragi, WebView web, JSONObject data, Callback callback) {
        Activity activity = fragi.getPageControl().getActivity();
        ThirdLogin.authorize(activity,callback);
    }

    public static void share(IQuickFragment fragi, WebView web, JSONObject data, Callback callback) {
        Activity activity = fragi.getPageControl().getActivity();
        String title = data.optString("title");
        String text = data.optString("text");
        String imageUrl = data.optString("imageUrl");
        String url = data.optString("url");
        // The new instance is not kept. MShareUtil is built with the activity immediately before
        // the static showShareDialog call, and shareImg follows the same order.
        new MShareUtil(activity);
        MShareUtil.showShareDialog(url,imageUrl,title,text,callback);
    }

    public static void openCustomerServiceChat(IQuickFragment fragi, WebView web, JSONObject data, Callback callback) {
        Context context = fragi.getPageControl().getActivity();
        String corpId = data.optString("corpId");
        String url = data.optString("url");
        // The app id comes from the wx_app_id string resource and must match the id registered for
        // this app.
        String appid = context.getString(R.string.wx_app_id);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context,appid);
        // The request is sent only when the installed WeChat reports a supported API level at or
        // above this constant. Otherwise nothing happens and the page gets no reply.
        if (iwxapi.getWXAppSupportAPI() >= 671090490) {
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = corpId;
            req.url = url;
            iwxapi.sendReq(req);
        }

    }

    public static void launchMiniProgram(IQuickFragment fragi, WebView web, JSONObject data, Callback callback) {
        Activity activity = fragi.getPageControl().getActivity();
        String usename =  data.optString("userName");
        String path = data.optString("path");
        // A missing key arrives at WxUtil.openApplet as 0, and the key name "miniporgramType" must
        // match the page exactly.
        int type = data.optInt("miniporgramType");
        WxUtil.openApplet(activity,path,usename,type);
    }

    public static void shareImg(IQuickFragment fragi, WebView web, JSONObject data, Callback callback) {
        Context context = fragi.getPageControl().getActivity();
        String imageUrl = data.optString("imageUrl");
        ShareBean shareBean = new ShareBean();
        shareBean.imageUrl = imageUrl;
        // The site name and site URL come from string resources, not from the page.
        shareBean.site = context.getString(R.string.app_name);
        shareBean.siteUrl = context.getString(R.string.site_url);
        new MShareUtil(fragi.getPageControl().getActivity());
        // The callback is stored in MShareUtil's static field before shareImgWechat runs, so a
        // later share call replaces it.
        MShareUtil.callback = callback;
        MShareUtil.shareImgWechat(shareBean);
    }

}
