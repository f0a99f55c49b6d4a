// Stand-in for the OkGo 3 library (com.lzy.okgo), not served by any registry: common request base.
// execute() enqueues the call on a shared OkHttp client and runs the callback on the main thread.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;

/**
 * Sends the built request on one shared OkHttp client and posts the outcome to the main thread,
 * counting it in PENDING until that callback has run; unlike OkGo, there is no cache mode or
 * retry, and an error response carries a null body instead of the exception.
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final AtomicInteger PENDING = new AtomicInteger();

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();
    protected Object tag;

    protected BaseRequest(String url) {
        this.url = url;
    }

    public static int pending() {
        return PENDING.get();
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.add(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract okhttp3.Request buildRequest();

    protected okhttp3.Request.Builder newBuilder() {
        return new okhttp3.Request.Builder().headers(headers.build()).tag(tag);
    }

    public void execute(final Callback<T> callback) {
        PENDING.incrementAndGet();
        okhttp3.Request request;
        try {
            request = buildRequest();
        } catch (RuntimeException e) {
            deliver(callback, false, null);
            return;
        }
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliver(callback, false, null);
                    } else {
                        deliver(callback, true, callback.convertResponse(response));
                    }
                } catch (Throwable e) {
                    deliver(callback, false, null);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final boolean success, final T body) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(new Response<>(body));
                    } else {
                        callback.onError(new Response<>(body));
                    }
                } finally {
                    PENDING.decrementAndGet();
                }
            }
        });
    }
}
