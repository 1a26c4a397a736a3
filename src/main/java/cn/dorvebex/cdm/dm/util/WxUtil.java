/*
 * Launches a WeChat mini program through the open SDK, and does nothing when userName is null or
 * empty.
 */
package cn.dorvebex.cdm.dm.util;

import android.content.Context;
import android.text.TextUtils;

import cn.dorvebex.cdm.dm.R;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxUtil {
    /**
     *
     * @param context  （必传参数）
     * @param path （路径跳转地址，可传空）
     * @param userName （必传参数）
     * @param shareType 小程序的分享类型（必传,0发布版、1开发版、2体验版）
     */
    public static void openApplet(Context context,String path,String userName,int shareType){
        if (!TextUtils.isEmpty(userName)){
            // The API object is created on each call, using the app id from the wx_app_id string
            // resource.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName; //填以gh_开头的原始id
            if (!TextUtils.isEmpty(path)){
                req.path = path; //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            }
            // shareType is passed through unchecked as the mini program type.
            req.miniprogramType = shareType;//可选打开 开发版，体验版和正式版
            msgApi.sendReq(req);
        }
    }
}
