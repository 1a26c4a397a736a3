/*
 * Bridges WebView chrome events to an ILoadPage. Progress and title updates are forwarded to it,
 * and file-chooser requests go to its file chooser. Every dialog and permission check reaches the
 * host activity through loadPage.getFragment().getPageControl(). Page requests for audio and video
 * capture are mapped to Android runtime permissions, and alerts and geolocation prompts are shown
 * as native dialogs that cannot be cancelled. JS prompt() calls are the channel through which page
 * script calls into Java via JSBridge.
 */
package com.quick.jsbridge.view.webview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.quick.core.util.common.PermissionUtil;
import com.quick.jsbridge.bridge.JSBridge;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class QuickWebChromeClient extends WebChromeClient {
    /**
     * Set once in the constructor and dereferenced by every callback, so it must be non-null
     * before the WebView fires any event.
     */
    private ILoadPage loadPage;
    public QuickWebChromeClient(ILoadPage loadPage) {
        this.loadPage = loadPage;
    }


    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Collects the Android permissions that match the requested resources; only audio capture
        // (RECORD_AUDIO) and video capture (CAMERA) are mapped, and other resource types add
        // nothing.
        List<String> permions = new ArrayList<>();
        //获取父类中的原始请求对象: request
        String[] requestedResources = request.getResources();
        //从原始请求对象中获取到具体的权限请求类型
        for (String r : requestedResources) {
            if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(r)) {
                permions.add(Manifest.permission.RECORD_AUDIO);
            } else if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(r)) {
                permions.add(Manifest.permission.CAMERA);
            }
        }
        // A request with no mappable resource, e.g. one only for protected media ID, is denied as
        // a whole.
        if(permions.size()==0){
            request.deny();
            return;
        }
        String[] requestPermions=new String[permions.size()];
        for(int i=0;i<permions.size();i++){
            requestPermions[i]=permions.get(i);
        }
        Activity activity=loadPage.getFragment().getPageControl().getActivity();
        // If every mapped permission is already held, all requested resources are granted.
        // Otherwise the system permission dialog is opened with request code 200 and the page
        // request is denied at once, without waiting for the user's answer, so access only works
        // on a later request.
        if(PermissionUtil.checkSelfPermission(activity,requestPermions)){
            request.grant(requestedResources);
        }else {
            ActivityCompat.requestPermissions(activity,requestPermions,200);
            request.deny();
        }

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        loadPage.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        loadPage.onReceivedTitle(view.getUrl(), title);
    }

    /**
     * js 弹窗的处理
     *
     * @param view    The WebView that initiated the callback.
     * @param url     The URL corresponding to the page requesting the message box.
     * @param message A {@code String} describing the message to be displayed to
     *                the user.
     * @param result  A {@code JsResult} used to send the user's response
     *                back to the page that opened the dialog.
     * @return always true
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // While the activity is finishing, no dialog is shown and true is returned, so the WebView
        // shows none of its own either.
        if(loadPage.getFragment().getPageControl().getActivity().isFinishing()) {
            return true;
        }
        // The dialog cannot be cancelled and has only an OK button, so the result is confirmed
        // exactly when OK is pressed.
        new AlertDialog.Builder(loadPage.getFragment().getPageControl().getContext())
                .setTitle("提示：")
                .setMessage(message)
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // prompt() is the JS-to-Java call path: the message goes to JSBridge.callJava with the
        // page's fragment and whether it has config, and the returned string becomes the value
        // prompt() returns in the page. Returning true keeps the WebView from showing its own
        // prompt dialog.
        result.confirm(JSBridge.callJava(loadPage.getFragment(), message, loadPage.hasConfig()));
        return true;
    }


    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // A finishing activity cannot host a dialog, so location is refused for this origin and
        // the refusal is not remembered.
        if(loadPage.getFragment().getPageControl().getActivity().isFinishing()) {
            callback.invoke(origin, false, false);
            return;
        }
        // OK grants and Cancel refuses location for this origin. Because the dialog cannot be
        // dismissed any other way, the callback is invoked once per prompt.
        new AlertDialog.Builder(loadPage.getFragment().getPageControl().getContext())
                .setTitle("提示：")
                .setMessage(origin + " 请求获取您的位置信息")
                .setPositiveButton(android.R.string.ok,
                        new AlertDialog.OnClickListener() {
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        new AlertDialog.OnClickListener() {
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                                SensorsDataAutoTrackHelper.trackDialog(dialog,which);
                            }
                        })
                .setCancelable(false)
                .create()
                .show();
        super.onGeolocationPermissionsShowPrompt(origin, callback);

    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture){
        loadPage.getFileChooser().showFileChooser(valueCallback,acceptType,capture);
    }
    public void openFileChooser(ValueCallback valueCallback, String acceptType){
        loadPage.getFileChooser().showFileChooser(valueCallback,acceptType);
    }
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The file chooser owns filePathCallback from here on; returning true tells the WebView
        // the request is being handled.
        loadPage.getFileChooser().showFileChooser(webView, filePathCallback, fileChooserParams);

        return true;
    }
}
