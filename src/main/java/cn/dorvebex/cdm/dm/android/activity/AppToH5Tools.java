/*
 * Pushes native events to the H5 page shown in a QuickFragment's WebView. Each method builds a
 * JSON envelope holding a handlerName and a data value. The handlerName picks the page-side
 * handler. The envelope is then run as a javascript: URL that calls
 * JSBridge._handleMessageFromNative with the envelope as an object literal. The history and
 * pairing methods pick a handler name ending in "2" for the device code "zenlator2". The link, app
 * and warning state methods use one fixed name each. No state is kept between calls.
 */
package cn.dorvebex.cdm.dm.android.activity;

import android.util.Log;
import android.webkit.WebView;

import cn.dorvebex.cdm.dm.android.presenter.LogPresenter;

import com.quick.jsbridge.view.QuickFragment;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import org.json.JSONException;
import org.json.JSONObject;

public class AppToH5Tools {


    /**
     * DeviceCode must be non-null, since equals is called on it. Only the exact code
     * "zenlator2" gets the "askhistorydata2" handler; every other code gets "askhistorydata".
     */
    public static void getHistoryH5(Object data, String DeviceCode, QuickFragment quickFragment) {
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the catch only prints the trace, and the envelope is still sent with
        // whatever keys were set before the failure.
        try {
            if (DeviceCode.equals("zenlator2")) {
                jsonObject.put("handlerName", "askhistorydata2");
            } else {
                jsonObject.put("handlerName", "askhistorydata");
            }
            jsonObject.put("data", data);
            Log.d("微泰", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = quickFragment.getQuickWebView();
        // JSONObject.toString gives a JSON object literal holding both keys, which is valid
        // JavaScript as the argument of the call, so no extra quoting is needed.
        String url = String.format("javascript:JSBridge._handleMessageFromNative(%s);", jsonObject);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    public static void appToH5(Object data, QuickFragment quickFragment) {
        JSONObject jsonObject = new JSONObject();
        try {
            // linkState, appState and warnState pass data through as given, with no device-code
            // switch and no log upload.
            jsonObject.put("handlerName", "linkState");
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = quickFragment.getQuickWebView();
        String url = String.format("javascript:JSBridge._handleMessageFromNative(%s);", jsonObject);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    public static void appStateToH5(Object data, QuickFragment quickFragment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("handlerName", "appState");
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = quickFragment.getQuickWebView();
        String url = String.format("javascript:JSBridge._handleMessageFromNative(%s);", jsonObject);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    /**
     * Reports the pairing result. The handler name follows the same "zenlator2" rule as
     * getHistoryH5.
     */
    public static void pairInformH5(Object data, String deviceSN, String DeviceCode, QuickFragment quickFragment) {
        JSONObject jsonObject = new JSONObject();
        // status and deviceSn go into a nested object that is stored as its string form, so the
        // page receives data as a JSON string it must parse, not as an object.
        JSONObject dataObject = new JSONObject();
        try {
            if (DeviceCode.equals("zenlator2")) {
                jsonObject.put("handlerName", "cgmPairCallback2");
            } else {
                jsonObject.put("handlerName", "cgmPairCallback");
            }
            dataObject.put("status", data);
            dataObject.put("deviceSn", deviceSN);
            jsonObject.put("data", dataObject.toString());
            Log.d("pairInformH5", jsonObject.toString());
            // Besides the local log, the same status and deviceSn text is uploaded through a new
            // LogPresenter, prefixed with "pairInformH5:".
            LogPresenter logPresenter = new LogPresenter();
            logPresenter.setLodUpload(3,"pairInformH5:"+dataObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = quickFragment.getQuickWebView();
        String url = String.format("javascript:JSBridge._handleMessageFromNative(%s);", jsonObject);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

    public static void appWarnStateToH5(Object data, QuickFragment quickFragment) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("handlerName", "warnState");
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebView webView = quickFragment.getQuickWebView();
        String url = String.format("javascript:JSBridge._handleMessageFromNative(%s);", jsonObject);
        JSHookAop.loadUrl(webView, url);
        webView.loadUrl(url);
    }

}
