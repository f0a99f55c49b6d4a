// Stand-in for the OkGo 3 library (com.lzy.okgo), not served by any registry: static request factories.
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

public class OkGo {

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    /** Requests executed whose callback has not yet run on the main thread (for tests to wait on). */
    public static int pending() {
        return BaseRequest.pending();
    }
}
