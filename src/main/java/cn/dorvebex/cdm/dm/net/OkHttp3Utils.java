/*
 * Wraps one shared OkHttpClient to send asynchronous GET, form POST, JSON POST, multipart upload
 * and plain download requests. Each one ends by enqueueing on that client with the caller's
 * Callback. Every URL first goes through Hosts.resolve. Every request except download carries the
 * same headers: a user token, the Base64 device and app descriptor from getInfoString, and a fixed
 * User-Agent. The client is built lazily with fixed timeouts and CacheInterceptor, which switches
 * cache directives on current connectivity. getHandler supplies the Handler that
 * NewGsonObjectCallback uses to move results off OkHttp's threads.
 */
package cn.dorvebex.cdm.dm.net;

import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.dorvebex.cdm.dm.AppApplication;
import cn.dorvebex.cdm.dm.common.constant.AppConst;
import cn.dorvebex.cdm.dm.util.AppUtil;
import cn.dorvebex.cdm.dm.util.CompressHelper;
import cn.dorvebex.cdm.dm.util.DeviceUtil;
import cn.dorvebex.cdm.dm.util.NetWorkUtils;
import cn.dorvebex.cdm.dm.util.UserUtil;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @Description: okhttp3的封装类
 */
public class OkHttp3Utils {


    /**
     * Created lazily by getInstance; the client and the handler live in static fields, not in this
     * instance.
     */
    private static OkHttp3Utils okHttp3Utils;
    private static OkHttpClient okHttpClient = null;
    /**
     * Created on the first getHandler call and reused by every later caller.
     */
    private static Handler mHandler = null;
    /**
     * Media type given to the file part in uploadPic.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private OkHttp3Utils() {

    }

    /**
     * The outer null test skips locking once the instance exists. The inner test stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static OkHttp3Utils getInstance() {

        if (okHttp3Utils == null) {
            synchronized (OkHttp3Utils.class) {
                if (okHttp3Utils == null) {
                    okHttp3Utils = new OkHttp3Utils();
                }
            }
        }
        return okHttp3Utils;

    }

    /**
     * Sent as User-Agent on requests and also written into responses by CacheInterceptor.
     */
    public final static String APP_USER_AGENT = AppConst.APP_NAME + "/2.3.4";
    /**
     * get请求
     *
     * @param url      接口
     * @param params   参数
     * @param callback 回调
     */
    public static void doGet(String url, Map<String, Object> params, Callback callback) {
        OkHttpClient okHttpClient = getOkHttpClient();
        // HttpUrl.parse returns null for a string it cannot parse, so an unparsable resolved URL
        // fails here with a NullPointerException before anything is sent.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(Hosts.resolve(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // addQueryParameter percent-encodes key and value, so {page=2} appends ?page=2.
                // Every value must be non-null because toString is called on it.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue().toString());
            }
        }
        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .header("token", UserUtil.getUserToken())
                .header("extinfo",getInfoString())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("User-Agent",APP_USER_AGENT)
                .build();
        // enqueue returns at once; the callback runs later on an OkHttp worker thread.
        okHttpClient.newCall(request).enqueue(callback);

    }
    /**
     * post请求
     *
     * @param url      接口
     * @param params   参数
     * @param callback 回调
     */
    public static void doPost(String url, HashMap<String, Object> params, Callback callback) {
        OkHttpClient okHttpClient = getOkHttpClient();
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // Each map entry becomes one URL-encoded form field. A null value throws here.
                body.add(next.toString(), params.get(next).toString());
            }

        }
        Request build = new Request.Builder()
                .url(Hosts.resolve(url))
                .header("token", UserUtil.getUserToken())
                .header("extinfo",getInfoString())
                .header("User-Agent",APP_USER_AGENT)
                .post(body.build())
                .build();
        okHttpClient.newCall(build).enqueue(callback);
    }
    /**
     * post请求
     *
     * @param url      接口
     * @param params   参数
     * @param callback 回调
     */
    public static void doPostNew(String url, String params, Callback callback) {
        OkHttpClient okHttpClient = getOkHttpClient();
        // params is sent verbatim as the JSON body, so the caller must serialize it first.
        RequestBody requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"),params);
        Request build = new Request.Builder()
                .url(Hosts.resolve(url))
                .header("token", UserUtil.getUserToken())
                .header("extinfo", getInfoString())
                .header("User-Agent", APP_USER_AGENT)
                .post(requestBody)
                .build();
        okHttpClient.newCall(build).enqueue(callback);
    }
    /**
     * 文件下载
     *
     * @param url
     * @param callback
     */
    public static void download(String url, Callback callback) {
        OkHttpClient okHttpClient = getOkHttpClient();
        // Unlike the other requests, this one sets no token, extinfo or User-Agent header, and the
        // callback reads the raw body itself.
        final Request request = new Request.Builder()
                .url(Hosts.resolve(url))
                .get()
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(callback);

    }

    /**
     * 单例
     *
     * @return
     */
    public synchronized static OkHttpClient getOkHttpClient() {
        // Synchronized on the class, so concurrent first calls build only one client, which every
        // request then shares.
        if (okHttpClient == null) {
            new File(Environment.getExternalStorageDirectory(), "cache");


            //设置超时，缓存等
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new CacheInterceptor())
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);

            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * 缓存拦截器
     */
    public static class CacheInterceptor implements Interceptor {
        /**
         * Private, so only OkHttp3Utils can create it, which it does in getOkHttpClient.
         */
        private CacheInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {


            Request request = chain.request();
            // Offline requests get FORCE_CACHE and online ones FORCE_NETWORK, chosen by
            // connectivity at the moment the call reaches this interceptor.
            if (!NetWorkUtils.isNetWorkAvailable(AppApplication.app)) {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_CACHE)
                        .build();
            } else {
                request = request.newBuilder()
                        .cacheControl(CacheControl.FORCE_NETWORK)
                        .build();
            }

            Response originalResponse = chain.proceed(request);
            // Connectivity is checked again after the response arrives, so a connection lost
            // during the call selects the offline header set.
            if (NetWorkUtils.isNetWorkAvailable(AppApplication.app)) {
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("extinfo", getInfoString())
                        .header("Cache-Control", "public, max-age=" + 3600)
                        .header("User-Agent",APP_USER_AGENT)
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + 3600 * 24)
                        .header("User-Agent",APP_USER_AGENT)
                        .build();

            }

        }
    }

    /**
     * Synchronized lazy creation, so every caller shares one Handler.
     */
    public synchronized static Handler getHandler() {
        if (mHandler == null) {
            // The no-argument Handler binds to the Looper of the calling thread, so the first
            // caller decides where every posted callback runs. A first call from a thread without
            // a Looper throws.
            mHandler = new Handler();
        }
        return mHandler;
    }

    /**
     * 判断文件是否存在
     *
     * @param dir
     * @return
     * @throws IOException
     */
    public static String isExistDir(String dir) throws IOException {

        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        // Returns null when external storage is not mounted, so callers must check for it.
        if (!sdCardExist) {

            return null;
        }
        // 获取根目录
        File file = new File(Environment.getExternalStorageDirectory(), dir);

        // mkdirs returns false when the directory already exists or cannot be made. In that case
        // createNewFile is tried, and the path is returned either way.
        if (!file.mkdirs()) {
            file.createNewFile();
        }

        String savePath = file.getAbsolutePath();
        Log.e("savePath", savePath);
        return savePath;
    }

    /**
     * 上传文件
     *
     * @param url      接口
     * @param params   键值对参数
     * @param file     文件参数
     * @param fileType 图片文件参数
     * @param callback 回调
     */
    public static void uploadFile(String url, Map<String, Object> params, File file, String fileType, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key).toString());
            }
        }
        if (file != null) {
            // The compressed copy is what gets uploaded, but the part keeps the original file's
            // name.
            File compressedFile = CompressHelper.getDefault(AppApplication.app).compressToFile(file);
            // MediaType  设置Content-Type 标头中包含的媒体类型值
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), compressedFile);
            // The form field name is fixed as file.
            builder.addFormDataPart("file", file.getName(), fileBody);
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(Hosts.resolve(url))
                .header("extinfo", getInfoString())
                .addHeader("token", UserUtil.getUserToken())
                .addHeader("Content-Type","multipart/form-data")
                .addHeader("User-Agent",APP_USER_AGENT)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }
    /**
     * 上传图片
     *
     * @param url      接口
     * @param params   键值对参数
     * @param file     文件参数
     * @param fileType 图片文件参数
     * @param callback 回调
     */
    public static void uploadPic(String url, Map<String, Object> params, File file, String fileType, Callback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key).toString());
            }
        }
        if(file !=null){
            File compressedFile = CompressHelper.getDefault(AppApplication.app).compressToFile(file);
            // Same as uploadFile except that the file part is labelled image/png whatever its real
            // format.
            RequestBody fileBody = RequestBody.create(MEDIA_TYPE_PNG, compressedFile);
            fileBody.toString();
            builder.addFormDataPart("file", file.getName(), fileBody);
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        RequestBody body = builder.build();
        Request request = new Request.Builder().url(Hosts.resolve(url))
                .header("extinfo", getInfoString())
                .addHeader("token", UserUtil.getUserToken())
                .addHeader("Content-Type","multipart/form-data")
                .addHeader("User-Agent",APP_USER_AGENT)
                .post(body)
                .build();
        okHttpClient.newCall(request).enqueue(callback);
    }

    @NonNull
    public static String getInfoString() {
        // Collects user code, platform, app version, device id, OS version, device name, a channel
        // meta-data value and network type for the extinfo header.
        HashMap<Object, Object> map1 = new HashMap<>();
        map1.put("userCode", UserUtil.getUserCode());
        map1.put("platform", AppConst.APP_PLATFORM);
        map1.put("extVersion", AppUtil.getVerName(AppApplication.app));
        map1.put("deviceId", DeviceUtil.getDeviceIdIgnorePermission(AppApplication.app));
        map1.put("buildVersion", AppUtil.getOsVersion());
        map1.put("deviceName", AppUtil.getDeviceManufacturer() + "--" + AppUtil.getDeviceBrand() + "--" + AppUtil.getDeviceName());
        map1.put("channel", AppUtil.getMetaDataValue(AppApplication.app, "BaiduMobAd_CHANNEL"));
        map1.put("network", AppUtil.getNetworkType(AppApplication.app));
        // Serialized with fastjson, then encoded as Base64 from the bytes in the platform charset,
        // which is UTF-8 on Android.
        String jsonString = JSON.toJSON(map1).toString();
        byte[] data = jsonString.getBytes();
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        // Base64.DEFAULT wraps lines every 76 characters and ends with a newline. Stripping all
        // whitespace keeps the value on one line, as an HTTP header needs.
        base64 = base64.replaceAll("\\s*|\r|\n|\t", "");
        return base64;
    }


}
