/*
 * Adapts OkHttp's Callback so that results reach subclasses on the thread behind the shared
 * Handler from OkHttp3Utils, not on OkHttp's worker thread. Transport errors, and failures while
 * reading the body, end in onFailed. A successful read logs the body with the request URL and
 * posts it to onUi. The body text goes to onUi through an unchecked cast, with no status check, so
 * any HTTP status reaches onUi and T must accept a String.
 */
package cn.dorvebex.cdm.dm.net;

import android.os.Handler;
import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Gson泛型回调类
 */
public abstract class NewGsonObjectCallback<T> implements Callback {
    /**
     * Fetched once per callback in the constructor; getHandler explains which thread it posts to.
     */
    private Handler handler;

    public NewGsonObjectCallback() {
        handler = OkHttp3Utils.getInstance().getHandler();

    }


    @Override
    public void onFailure(final Call call, final IOException e) {
        //error回调
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(call, e);
            }
        });

    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        byte[] responseBody;
        try {
            // string() reads and closes the body, so it can be read only once. A read failure is
            // routed through onFailure so onFailed still runs on the handler thread, and the
            // return skips the success path.
            responseBody = response.body().string().getBytes(StandardCharsets.UTF_8);
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        final String finalJson = new String(responseBody, "utf-8");
        Log.d("c----",call.request().url()+"---"+finalJson);
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //这里是你的主线程
                    onUi((T) finalJson);
                }
            });
        } catch (final JsonSyntaxException e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    //error回调
                    onFailed(call, e);
                }
            });

        }
    }


    /**
     * UI线程
     *
     * @param t
     */
    public abstract void onUi(T t);

    /**
     * @param call
     * @param e    失败回调
     */
    public abstract void onFailed(Call call, Exception e);
}
