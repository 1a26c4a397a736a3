/*
 * Builds a share-backflow link and sends content to WeChat chat or Moments through ShareSDK.
 * getShareUrl appends only the optional parameters that are present and URL-encodes the target
 * address last. Each share method looks up its platform and returns silently if it is missing,
 * then copies fields from the ShareBean into fresh ShareParams. Most share methods fill a null or
 * zero shareType with their own default and write it back into the bean. The listener is attached
 * just before share() is called.
 */
package cn.dorvebex.cdm.dm.util;

import android.text.TextUtils;

import cn.dorvebex.cdm.dm.android.bean.ShareBean;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.net.URLEncoder;

/**
 * 分享工具类
 */

public class ShareUtil {
    /**
     * API_URL is not final, but SHARE_BACKFLOW_URL is concatenated once when the class
     * initialises, so changing API_URL later does not change the backflow address.
     */
    public static String API_URL = "https://api.service.example";
    public static final String SHARE_BACKFLOW_URL = API_URL+"/user/share_activity_backflow.php";

    /**
     * Returns "" when encode_url is null or empty. sub_type is added only when non-empty, and
     * either id only when positive. Example: it "doc", empty sub_type, folder_id 5, activity_id 0
     * and encode_url "a b" give SHARE_BACKFLOW_URL + "?it=doc&fid=5&url=a+b". URLEncoder turns the
     * space into '+'.
     */
    public static String getShareUrl(String intventory_type,String sub_type,long folder_id,long activity_id,String encode_url) {
        if (TextUtils.isEmpty(encode_url)) {
            return "";
        }
        String url = SHARE_BACKFLOW_URL + "?it=" + intventory_type;
        if (!TextUtils.isEmpty(sub_type)) {
            url += "&st=" + sub_type;
        }
        if (folder_id > 0) {
            url += "&fid=" + folder_id;
        }
        if (activity_id > 0) {
            url += "&aid=" + activity_id;
        }
        try {
            // Only the wrapped url value is encoded. The other parameters are concatenated as
            // given.
            url += "&url=" + URLEncoder.encode(encode_url, "utf-8");
        } catch (Exception e) {
            // An encoding failure returns the same "" as a missing url, so callers check one
            // sentinel.
            return "";
        }
        return url;
    }

    /**
    * 分享文件到微信
    * @param shareBean shareBean
    * @param listener listener
    */
    public static void shareFileWechat(ShareBean shareBean, PlatformActionListener listener) {

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) return;
        Platform.ShareParams params = new Platform.ShareParams();
        // The default is stored in the bean itself. If the bean is reused, a later shareWechat
        // call sends SHARE_FILE instead of its own SHARE_WEBPAGE default.
        if (shareBean.shareType == null || shareBean.shareType == 0){
            shareBean.shareType = Platform.SHARE_FILE;
        }
        params.setShareType(shareBean.shareType);
        params.setTitle(shareBean.title);
        params.setFilePath(shareBean.filePath);
        params.setSite(shareBean.site);
        params.setSiteUrl(shareBean.siteUrl);
        wechat.setPlatformActionListener(listener);
        wechat.share(params);
    }
    /**
    * 分享图片到微信
    * @param shareBean shareBean
    * @param listener listener
    */
    public static void shareImgWechat(ShareBean shareBean, PlatformActionListener listener) {

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) return;
        Platform.ShareParams params = new Platform.ShareParams();
        if (shareBean.shareType == null || shareBean.shareType == 0){
            shareBean.shareType = Platform.SHARE_IMAGE;
        }
        params.setShareType(shareBean.shareType);
        // A non-empty imageUrl wins. Otherwise both imageData and imagePath are passed, and either
        // may be null.
        if (!TextUtils.isEmpty(shareBean.imageUrl)) {
            params.setImageUrl(shareBean.imageUrl);
        } else {
            params.setImageData(shareBean.imageData);
            params.setImagePath(shareBean.imagePath);
        }

        params.setSite(shareBean.site);
        params.setSiteUrl(shareBean.siteUrl);
        wechat.setPlatformActionListener(listener);
        wechat.share(params);
    }

    /**
     * 分享文字链接和图片微信聊天
     * @param shareBean shareBean
     * @param listener listener
     */
    public static void shareWechat(ShareBean shareBean, PlatformActionListener listener) {

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) return;
        Platform.ShareParams params = new Platform.ShareParams();
        if (shareBean.shareType == null || shareBean.shareType == 0){
            shareBean.shareType = Platform.SHARE_WEBPAGE;
        }
        params.setShareType(shareBean.shareType);
        params.setTitle(shareBean.title);
        //没有描述时用标题作为文字
        if (!TextUtils.isEmpty(shareBean.description)) {
            params.setText(shareBean.description);
        } else {
            params.setText(shareBean.title);
        }

        params.setUrl(shareBean.url);
        if (!TextUtils.isEmpty(shareBean.imageUrl)) {
            params.setImageUrl(shareBean.imageUrl);
        } else {
            params.setImageData(shareBean.imageData);
            params.setImagePath(shareBean.imagePath);
        }

        params.setSite(shareBean.site);
        params.setSiteUrl(shareBean.siteUrl);
        wechat.setPlatformActionListener(listener);
        wechat.share(params);
    }

    /**
     * 分享微信小程序
     * @param shareBean shareBean
     * @param listener listener
     */
    public static void shareWechatMiNi(ShareBean shareBean, PlatformActionListener listener) {

        // The share type is fixed to SHARE_WXMINIPROGRAM and the bean's shareType is neither read
        // nor changed. Only imageData supplies the image.
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        if (wechat == null) return;
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareBean.title);
        params.setUrl(shareBean.url);
        params.setImageData(shareBean.imageData);
        params.setWxUserName(shareBean.WxUserName);
        params.setWxPath(shareBean.WxPath);
        params.setShareType(Platform.SHARE_WXMINIPROGRAM);
        wechat.setPlatformActionListener(listener);
        wechat.share(params);
    }
    /**
    * 分享到微信朋友圈
    * @param shareBean shareBean
    * @param listener listener
    */
    public static void shareWechatMoments(ShareBean shareBean, PlatformActionListener listener) {

        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        if (wechat == null) return;
        Platform.ShareParams params = new Platform.ShareParams();
        //与微信chat的shareType一致
        if (shareBean.shareType == null || shareBean.shareType == 0){
            shareBean.shareType = Platform.SHARE_WEBPAGE;
        }
        params.setShareType(shareBean.shareType);

        // Unlike the chat methods, all three image sources are set together, whether or not
        // imageUrl is present.
        params.setImageUrl(shareBean.imageUrl);
        params.setImageData(shareBean.imageData);
        params.setImagePath(shareBean.imagePath);
        params.setTitle(shareBean.title);
        //没有描述时用标题作为文字
        if (!TextUtils.isEmpty(shareBean.description)) {
            params.setText(shareBean.description);
        } else {
            params.setText(shareBean.title);
        }
        params.setUrl(shareBean.url);
        params.setSite(shareBean.site);
        params.setSiteUrl(shareBean.siteUrl);
        wechat.setPlatformActionListener(listener);
        wechat.share(params);
    }
}
