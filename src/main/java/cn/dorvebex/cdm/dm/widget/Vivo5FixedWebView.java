/*
 * WebView whose every constructor replaces the given context with one built from a default
 * Configuration, and which pins the horizontal scroll to 0. Each override only swaps the context
 * and passes all other arguments unchanged to the matching WebView constructor.
 */
package cn.dorvebex.cdm.dm.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Vivo5FixedWebView extends WebView {

    // 使用默认配置创建新的 Context
    public static Context getFixedContext(Context context) {
        // new Configuration() carries default values, so the returned context resolves resources
        // against those values rather than the caller's current configuration.
        return context.createConfigurationContext(new Configuration());
    }

    public Vivo5FixedWebView(Context context) {
        super(getFixedContext(context));
    }

    public Vivo5FixedWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
    }

    public Vivo5FixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(getFixedContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public Vivo5FixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(getFixedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public Vivo5FixedWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(getFixedContext(context), attrs, defStyleAttr, privateBrowsing);
    }

    // 锁定水平滚动，只保留垂直方向
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Any horizontal movement is undone after each scroll change while the vertical offset t
        // is kept.
        scrollTo(0, t);
    }
}
