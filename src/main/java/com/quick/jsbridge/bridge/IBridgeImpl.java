package com.quick.jsbridge.bridge;

/**
 * Marks a class whose public static methods (IQuickFragment, WebView, JSONObject, Callback) a page
 * may call through JSBridge once the class is registered.
 */
public interface IBridgeImpl {
}
