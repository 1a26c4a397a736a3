package cn.dorvebex.cdm.dm.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Parses the answer into the type argument of the (anonymous) subclass and hands it to onUi on
 * the main thread. Transport errors, HTTP errors and bodies that do not parse go to onFailed, also
 * on the main thread.
 */
public abstract class GsonObjectCallback<T> implements Callback {
    private static final Gson GSON = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onFailure(final Call call, final IOException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFailed(call, e);
            }
        });
    }

    @Override
    public void onResponse(final Call call, Response response) throws IOException {
        final String json;
        try {
            json = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }
        Log.d("c----", call.request().url() + "---" + json);
        T bean = null;
        Exception error = null;
        if (!response.isSuccessful()) {
            error = new IOException("HTTP " + response.code());
        } else {
            try {
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                bean = GSON.fromJson(json, type);
                if (bean == null) {
                    error = new IOException("empty answer");
                }
            } catch (RuntimeException e) {
                error = e;
            }
        }
        final T result = bean;
        final Exception failure = error;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (failure != null) {
                    onFailed(call, failure);
                } else {
                    onUi(result);
                }
            }
        });
    }

    /**
     * UI线程
     */
    public abstract void onUi(T t);

    /**
     * @param call
     * @param e    失败回调
     */
    public abstract void onFailed(Call call, Exception e);
}
