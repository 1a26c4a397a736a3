/*
 * Drives sharing from a ShareDialog through static state. The constructor stores the activity,
 * showShareDialog stores the JS bridge callback and a ShareBean reused across shares, and
 * ShareUtil sends the bean to WeChat using actionListener. The listener forwards each outcome both
 * to the callback and, as a message, to shareHandler, which shows a snackbar on the stored
 * activity. Because every field is static, a new instance or a later dialog replaces the activity
 * and callback that earlier shares report to.
 */
package cn.dorvebex.cdm.dm.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.cdm.dm.R;
import cn.dorvebex.cdm.dm.android.bean.ShareBean;
import cn.dorvebex.cdm.dm.util.snackbar.SnackbarUtil;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quick.jsbridge.bridge.Callback;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class MShareUtil {
    public static Activity activity;
    public static Callback callback;
    public static ShareBean shareBean;

    /**
     * Uses message codes 1 for success, 2 for cancel and 3 for error, which shareHandler matches.
     * On success the callback gets a JSON object whose name key holds the platform name, and on
     * error it gets the throwable's message. A cancel reaches only the snackbar, never the
     * callback.
     */
    public static PlatformActionListener actionListener = new PlatformActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = platform.getName();
            getShareHandler().sendMessage(msg);
            JSONObject jsonObject = new JSONObject() ;
            try {
                jsonObject.put("name",platform.getName());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            if (getCallback() != null) getCallback().applySuccess(jsonObject);
        }

        @Override
        public void onError(Platform platform, int i, Throwable t) {
            t.printStackTrace();
            Message msg = new Message();
            msg.what = 3;
            msg.obj = t.getMessage();
            getShareHandler().sendMessage(msg);
            if (getCallback() != null) getCallback().applyFail(t.getMessage());
        }

        @Override
        public void onCancel(Platform platform, int i) {
            getShareHandler().sendEmptyMessage(2);
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of whichever
     * thread first loads this class. Messages posted from the share listener are handled on that
     * thread, and a null activity drops them.
     */
    public static Handler shareHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) return;
            switch (msg.what) {
                case 1:
                    SnackbarUtil.showSingletonShort(getActivity(), "分享成功");
                    break;
                case 2:
                    SnackbarUtil.showSingletonShort(getActivity(), "取消分享");
                    break;
                case 3:
                    SnackbarUtil.showSingletonShort(getActivity(), "分享失败");
                    break;
            }
        }
    };

    /**
     * Only sets the static activity; every later share and snackbar uses whichever activity was
     * set last.
     */
    public MShareUtil(Activity activity) {
        MShareUtil.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static Callback getCallback() {
        return callback;
    }

    public static PlatformActionListener getActionListener() {
        return actionListener;
    }

    public static ShareBean getShareBean() {
        return shareBean;
    }

    public static Handler getShareHandler() {
        return shareHandler;
    }

    /**
     * 分享文件到微信
     *
     * @param mShareBean 分享数据
     */
    public static void shareFileWechat(ShareBean mShareBean) {
        ShareUtil.shareFileWechat(mShareBean, actionListener);
    }

    /**
     * 分享图片到微信
     *
     * @param mShareBean 分享数据
     */
    public static void shareImgWechat(ShareBean mShareBean) {
        ShareUtil.shareImgWechat(mShareBean, actionListener);
    }

    /**
     * shareBean is built only once, so imageUrl, site and siteUrl come from the first call, while
     * url, title and description are rewritten per item. An activity must already be set through
     * the constructor.
     */
    public static void showShareDialog(String miniPath, String imageUrl, String title, String description, Callback callback1) {
        //首次分享时创建基础数据
        if (shareBean == null) {
            shareBean = new ShareBean();
            shareBean.title = "";
            shareBean.description = "";
            shareBean.url = miniPath;
            shareBean.imageUrl = imageUrl;
            shareBean.site = getActivity().getString(R.string.app_name);
            shareBean.siteUrl = getActivity().getString(R.string.site_url);
        }
        // Captured once per dialog and copied back into shareBean on every click, which undoes any
        // bf value that an earlier Moments share appended.
        String url = miniPath;
        callback = callback1;
        ShareDialog shareView = new ShareDialog(getActivity());
        shareView.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                shareView.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        shareView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each item shares the page that opened this dialog. With a null url the dialog
                // stays open and the click is only tracked.
                getShareBean().url = url;
                if (getShareBean().url != null) {
                    String bfUrl;
                    // 截取url中的"&bf="参数
                    int start = getShareBean().url.indexOf("&bf=");
                    if (start > 0) {
                        int urlLength = getShareBean().url.substring(start + 4).indexOf("&");
                        if (urlLength < 0) {
                            bfUrl = getShareBean().url.substring(start);
                        } else {
                            bfUrl = getShareBean().url.substring(start, start + 4 + urlLength);
                        }
                    } else {
                        bfUrl = null;
                    }

                    switch (position) {
                        case 0:
                            //分享到微信好友
                            getShareBean().title = title;
                            getShareBean().description = description;
                            Drawable drawable = getActivity().getResources().getDrawable(R.mipmap.app_icon);
                            getShareBean().imageData = BitmapUtil.drawableToBitmap(drawable);
                            ShareUtil.shareWechat(getShareBean(), getActionListener());
                            break;
                        case 1:
                            //分享到微信朋友圈
                            String content = "&bf=" + WechatMoments.NAME;
                            // An existing bf value is replaced with the Moments name; otherwise
                            // one is appended, so page?a=1 becomes page?a=1&bf= followed by
                            // WechatMoments.NAME.
                            if (TextUtils.isEmpty(bfUrl)) {
                                getShareBean().url += content;
                            } else {
                                getShareBean().url = getShareBean().url.replace(bfUrl, content);
                            }
                            // The description is not set here, so it keeps the value from an
                            // earlier friend share, or the empty initial value.
                            getShareBean().title = title;
                            Drawable drawable1 = getActivity().getResources().getDrawable(R.mipmap.app_icon);
                            getShareBean().imageData = BitmapUtil.drawableToBitmap(drawable1);
                            ShareUtil.shareWechatMoments(getShareBean(), getActionListener());
                            break;
                        // Copies miniPath exactly as given, never the url with a modified bf
                        // value.
                        case 2:
                            //复制链接到粘贴板
                            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                            // 将文本内容放到系统剪贴板里。
                            cm.setPrimaryClip(ClipData.newPlainText("Label", miniPath));
                            SnackbarUtil.showSingletonShort(getActivity(), "已复制到粘贴板");
                            break;
                        default:
                            break;
                    }
                    // The dialog closes for any position, including unknown ones, but only when
                    // url is not null.
                    shareView.dismiss();
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }
}
