/*
 * Decides whether a URL the page opens leaves for another app, and prepares the URLs the app loads
 * itself. getIntent4Url returns null for the schemes the WebView shows. getAppUrl and addUrlParam
 * rewrite the URL that the WebView will load.
 */
package com.quick.core.util.jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.dorvebex.cdm.dm.net.Hosts;

import com.quick.core.util.common.ConstUtil;

/**
 * Where a URL the page opens goes: to another app, or on in the page's WebView.
 */
public class IntentUtil {
    /**
     * @return an Intent for an app that handles a URL the WebView cannot show (a scheme other than
     * http, https, file, about, data and javascript), or null
     */
    public static Intent getIntent4Url(Activity activity, String url, String certifyFromSpread) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        // A null URL, or one without a scheme such as a relative path, gets no Intent.
        if (scheme == null) {
            return null;
        }
        // The scheme is compared in lower case, so "HTTPS" counts as web.
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
                return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Example: a "tel:" URL gives a VIEW Intent only when some activity resolves it; otherwise
        // the result is null.
        return intent.resolveActivity(activity.getPackageManager()) != null ? intent : null;
    }

    /**
     * @return the URL the app loads for url: its host follows the hosts setting
     */
    public static String getAppUrl(Activity activity, String url) {
        return Hosts.resolve(url);
    }

    /**
     * Adds source and appName parameters that tell the page it is shown in this app, unless the
     * URL has them.
     */
    public static String addUrlParam(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon();
        // A parameter already present is kept as it is and not added twice; when source is
        // present, only appName is appended.
        if (uri.getQueryParameter("source") == null) {
            builder.appendQueryParameter("source", ConstUtil.SOURCE);
        }
        if (uri.getQueryParameter("appName") == null) {
            builder.appendQueryParameter("appName", ConstUtil.getAppName(activity));
        }
        return builder.build().toString();
    }
}
