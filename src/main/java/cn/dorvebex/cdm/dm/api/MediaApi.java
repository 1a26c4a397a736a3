/*
 * Lets a page request or check Android runtime permissions, given as comma-separated permission
 * names. requestPermission shows the system dialog with request code 0 and sends no reply.
 * checkPermission replies with a single hasPermission flag. An empty permission string makes both
 * methods do nothing, and then the callback is not answered.
 */
package cn.dorvebex.cdm.dm.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;

import cn.dorvebex.cdm.dm.util.PermissionUtil;

import com.quick.jsbridge.bridge.Callback;
import com.quick.jsbridge.bridge.IBridgeImpl;
import com.quick.jsbridge.view.IQuickFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MediaApi implements IBridgeImpl {

    public static final String RegisterName = "media";
    /**
     * Set only by checkPermission, this keeps a static reference to the last activity it used
     * after the call ends.
     */
    private static Context mContext;

    //去请求权限
    public static void requestPermission(IQuickFragment fragment, WebView web, JSONObject data, Callback callback) {
        String permission = data.optString("permission");
        if (!TextUtils.isEmpty(permission)) {
            // "android.permission.CAMERA,android.permission.RECORD_AUDIO" becomes two entries.
            // Spaces around the commas are not trimmed and become part of a name.
            String[] allPermissions = permission.split(",");
            Activity activity = fragment.getPageControl().getActivity();
            ActivityCompat.requestPermissions(activity, allPermissions, 0);
        }
    }

    //检查权限
    public static void checkPermission(IQuickFragment fragment, WebView web, JSONObject data, Callback callback) {
        String permission = data.optString("permission");
        if (!TextUtils.isEmpty(permission)){
            mContext = fragment.getPageControl().getActivity();
            String[] allPermissions = permission.split(",");
           // PermissionUtil.checkSelfPermission returns one combined result for the whole array.
           // It is sent back as {"hasPermission": true} or {"hasPermission": false}.
           boolean hasPermission = PermissionUtil.checkSelfPermission(mContext,allPermissions);
            Map<String,Object> objectMap = new HashMap<>();
            objectMap.put("hasPermission",hasPermission);
            callback.applySuccess(objectMap);
        }
    }
}
