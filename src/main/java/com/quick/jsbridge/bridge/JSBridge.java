/*
 * Keeps a table from module name to that module's callable methods, which register fills through
 * reflection, and serves a page's prompt() text in callJava. callJava splits the text into module,
 * callback id, method and JSON parameters. It then looks the method up, checks the page's
 * permission, parses the parameters and invokes the static method with a Callback bound to the
 * callback id. Every failure found after the callback id is known is answered through that
 * Callback, and callJava then returns an empty string.
 */
package com.quick.jsbridge.bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.quick.jsbridge.view.IQuickFragment;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls from a page to native modules. A page calls prompt() with
 * "&lt;scheme&gt;://&lt;module&gt;:&lt;callback id&gt;/&lt;method&gt;?&lt;parameters as JSON&gt;"; the registered
 * module's public static method(IQuickFragment, WebView, JSONObject, Callback) of that name runs,
 * and its Callback answers the page under the callback id.
 */
public class JSBridge {
    private static final String TAG = "JSBridge";
    /**
     * Guarded by its own monitor because register and callJava may run on different threads.
     */
    private static final Map<String, Map<String, Method>> modules = new HashMap<>();

    public static void register(String name, Class<? extends IBridgeImpl> clazz) {
        Map<String, Method> methods = new HashMap<>();
        // getDeclaredMethods sees only methods declared on this class, not inherited ones, and
        // methods of any other shape are skipped silently.
        for (Method method : clazz.getDeclaredMethods()) {
            int modifiers = method.getModifiers();
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers) && types.length == 4
                    && types[0] == IQuickFragment.class && types[1] == WebView.class
                    && types[2] == JSONObject.class && types[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        synchronized (modules) {
            // Registering a name again replaces its whole method table.
            modules.put(name, methods);
        }
    }

    /**
     * @return the text prompt() returns to the page: empty, or why the message is not a call
     */
    public static String callJava(IQuickFragment fragment, String message, boolean hasConfig) {
        int start = message == null ? -1 : message.indexOf("://");
        if (start < 0) {
            return "not a bridge call";
        }
        String rest = message.substring(start + 3);
        int query = rest.indexOf('?');
        String path = query < 0 ? rest : rest.substring(0, query);
        String params = query < 0 ? "" : rest.substring(query + 1);
        int slash = path.indexOf('/');
        // The colon taken is the last one before the first slash. In the example it sits at index
        // 2, giving module "ui", callback id "12" and method "toast". A method part such as "a/b"
        // stays whole as the method name.
        int colon = slash < 0 ? -1 : path.lastIndexOf(':', slash);
        if (colon < 0) {
            return "not a bridge call";
        }
        String moduleName = path.substring(0, colon);
        String methodName = path.substring(slash + 1);
        WebView webView = fragment.getQuickWebView();
        Callback callback = new Callback(webView, path.substring(colon + 1, slash));

        Method method;
        synchronized (modules) {
            Map<String, Method> methods = modules.get(moduleName);
            method = methods == null ? null : methods.get(methodName);
        }
        // An unknown method is reported before the permission check, so a page without config
        // still learns that the name is missing.
        if (method == null) {
            callback.applyFail("no method " + moduleName + "." + methodName);
            return "";
        }
        if (!hasConfig) {
            callback.applyFail("the page may not call " + moduleName + "." + methodName);
            return "";
        }
        JSONObject data;
        try {
            // the parameters come as they are or percent-encoded
            data = TextUtils.isEmpty(params) ? new JSONObject() : new JSONObject(params.startsWith("{") ? params : Uri.decode(params));
        } catch (JSONException e) {
            callback.applyFail("bad parameters: " + e.getMessage());
            return "";
        }
        try {
            // The receiver is null because register keeps only static methods.
            method.invoke(null, fragment, webView, data, callback);
        } catch (InvocationTargetException e) {
            // A module's own exception arrives wrapped. Its cause, e.g.
            // "java.lang.IllegalStateException: busy", is logged and sent to the page as msg.
            Log.e(TAG, moduleName + "." + methodName, e.getCause());
            callback.applyFail(String.valueOf(e.getCause()));
        } catch (IllegalAccessException e) {
            callback.applyFail(e.toString());
        }
        return "";
    }
}
