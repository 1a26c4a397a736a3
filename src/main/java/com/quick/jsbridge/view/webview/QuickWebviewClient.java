/*
 * Routes WebView navigation and loading events for one page. Start, finish, error, SSL and
 * intercept callbacks are forwarded to an ILoadPage, while URL overrides decide whether a link
 * leaves the WebView. Overrides are checked in a fixed order: payment-host URLs are reloaded with
 * a Referer header, and messaging-app and payment-app scheme URLs are handed to other apps. After
 * those, '::' commands finish the activity with a result, and whitelisted URLs become a native
 * screen or are rewritten and forwarded. The certify_from_spread value is passed to
 * IntentUtil.getIntent4Url on both the page-start and the override paths.
 */
package com.quick.jsbridge.view.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.quick.core.util.common.ConstUtil;
import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.control.WebloaderControl;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickWebviewClient extends WebViewClient {

    private ILoadPage loadPage;
    private String certify_from_spread;
    public QuickWebviewClient(ILoadPage loadPage, String certify_from_spread){
        this.loadPage= loadPage;
        this.certify_from_spread =certify_from_spread;
    }

    /**
     * 校验是否支付宝scheme
     */
    private boolean parseAlipayScheme(String url) {
        // Matches 'platformapi/startapp' without regard to case. The second test also accepts the
        // two words apart, e.g. 'platformapi?a=startapp', but there 'startapp' must be lowercase
        // in the original URL.
        if (TextUtils.isEmpty(url)) return false;

        if (url.toLowerCase().contains("platformapi/startapp")) {
            return true;
        } else if (url.toLowerCase().contains("platformapi") && url.contains("startapp")) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 开启支付宝支付页面
     */
    private void startAlipayActivity(String url) {
        try {
            Intent intent = null;
            // The URL is parsed as an intent: URI. Adding BROWSABLE and clearing the component
            // makes it resolve by action and data rather than by a component named in the URL.
            // Parse or launch failures are printed and swallowed, and the caller still treats the
            // URL as handled.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            loadPage.getFragment().getPageControl().getActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loadPage.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Activity activity=loadPage.getFragment().getPageControl().getActivity();
        // A non-null intent means the URL maps to a native screen. Loading stops, the intent is
        // started for result with WebloaderControl.INTENT_REQUEST_CODE, this activity finishes,
        // and loadPage never sees the page start.
        Intent redirectIntent= IntentUtil.getIntent4Url(activity,url, certify_from_spread);
        if(redirectIntent !=null){
            view.stopLoading();
            activity.startActivityForResult(redirectIntent, WebloaderControl.INTENT_REQUEST_CODE);
            activity.finish();
            return;
        }
        loadPage.onPageStarted(view, url, favicon);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Both error overloads and the HTTP error callback feed the same loadPage.onReceivedError,
        // so its code argument holds either a WebView error code or an HTTP status.
        loadPage.onReceivedError(view, request.getUrl().toString(), error.getErrorCode(), error.getDescription().toString());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        loadPage.onReceivedError(view, failingUrl, errorCode, description);
    }


    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        loadPage.onReceivedError(view, request.getUrl().toString(), errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // super is not called, so whether to proceed or cancel is left entirely to loadPage
        // through the handler.
        loadPage.onReceivedSslError(view, handler, error);

    }
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // A null response from loadPage falls back to the base class, so the WebView loads the
        // request normally.
        WebResourceResponse response=loadPage.shouldInterceptRequest(view,request);
        if(response == null){
            return super.shouldInterceptRequest(view, request);
        }else{
            return response;
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The first matching branch wins, and returning true keeps the WebView from loading the
        // URL itself; only non-whitelisted URLs reach the final false.
        if(url.startsWith("https://wx.tenpay.com/")){
            String referer="https://casebook.app.example";
            // '&redirect_url=' is 14 characters long, so the value starts at start+14 and ends
            // before the next '&'. For example, '...&redirect_url=a%2Fb&x=1' gives Referer 'a/b'.
            // With no such parameter, or if decoding fails, the default referer is kept.
            int start=url.indexOf("&redirect_url=");
            if(start>0){
                String redirect_url=url.substring(start+14);
                if(redirect_url.contains("&")){
                    int end=redirect_url.indexOf("&");
                    redirect_url=redirect_url.substring(0,end);
                }
                try {
                    referer=URLDecoder.decode(redirect_url, "UTF-8");
                } catch (Exception e) {
                }
            }
            Map<String, String> map = new HashMap<>();
            map.put("Referer",referer);
            // The same URL and headers go to the analytics hook before the WebView reloads with
            // the Referer header.
            JSHookAop.loadUrl(view, url, map);
            view.loadUrl(url, map);
            return true;
        }else if(url.startsWith("weixin://") || url.contains("//work.weixin.")){
            //判断安装微信
            try {
                Intent mIntent = new Intent();
                mIntent.setAction(Intent.ACTION_VIEW);
                mIntent.setData(Uri.parse(url));
                // ActivityNotFoundException means no installed app handles the scheme; a short
                // toast is shown and the URL is still consumed.
                loadPage.getFragment().getPageControl().getActivity().startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(loadPage.getFragment().getPageControl().getActivity(), "未安装微信", Toast.LENGTH_SHORT).show();
            }
            return true;
        }else if(parseAlipayScheme(url)) {
            startAlipayActivity(url);
            return true;
        }else if(url.contains("::")){
            // Only exactly four parts, compared without regard to case, are recognized.
            // 'ymt::guideline::pay::success' finishes with resultData
            // {"type":"guideline","payResult":1}, and '...::fail' does the same with payResult 0,
            // both as RESULT_OK. Any other '::' URL is consumed with no action.
            String[] urls = url.split("::");
            if(urls.length == 4 && urls[0].equalsIgnoreCase("ymt") && urls[1].equalsIgnoreCase("guideline")
                    && urls[2].equalsIgnoreCase("pay") && urls[3].equalsIgnoreCase("success")){
                Intent intent = new Intent();
                JSONObject result = new JSONObject();
                try {
                    result.put("type", "guideline");
                    result.put("payResult", 1);
                } catch (JSONException e) {
                }
                intent.putExtra("resultData", result.toString());
                loadPage.getFragment().getPageControl().getActivity().setResult(Activity.RESULT_OK, intent);
                loadPage.getFragment().getPageControl().getActivity().finish();
            }else if(urls.length == 4 && urls[0].equalsIgnoreCase("ymt") && urls[1].equalsIgnoreCase("guideline")
                    && urls[2].equalsIgnoreCase("pay") && urls[3].equalsIgnoreCase("fail")){
                Intent intent = new Intent();
                JSONObject result = new JSONObject();
                try {
                    result.put("type", "guideline");
                    result.put("payResult", 0);
                } catch (JSONException e) {
                }
                intent.putExtra("resultData", result.toString());
                loadPage.getFragment().getPageControl().getActivity().setResult(Activity.RESULT_OK, intent);
                loadPage.getFragment().getPageControl().getActivity().finish();
            }
            return true;
        }else{
            Activity activity=loadPage.getFragment().getPageControl().getActivity();
            // Whitelisted URLs that IntentUtil maps to an intent replace this activity, as in
            // onPageStarted. The rest are rewritten by getAppUrl and get parameters from
            // addUrlParam unless they contain either excluded substring. They are then sent to
            // loadPage.forwardUrl instead of loading here.
            if(ConstUtil.ifWhitelist(url)){
                Intent intent= IntentUtil.getIntent4Url(activity,url, certify_from_spread);
                if(intent!=null){
                    activity.startActivityForResult(intent,WebloaderControl.INTENT_REQUEST_CODE);
                    activity.finish();
                    return true;
                }

                //不是跳转，该进行转发了
                String newUrl=IntentUtil.getAppUrl(activity,url);
                if(!newUrl.contains("//drugs.app.example") && !newUrl.contains("jumpSource=guide_ai_search")){
                    newUrl=IntentUtil.addUrlParam(activity,newUrl);
                }
                Log.d("重定向后url：",newUrl);
                loadPage.forwardUrl(view,newUrl);
                return true;
            }
        }
        return false;
    }

}
