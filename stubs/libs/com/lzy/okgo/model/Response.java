// Stand-in for the OkGo 3 library (com.lzy.okgo), not served by any registry: result handed to callbacks.
package com.lzy.okgo.model;

public class Response<T> {

    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
