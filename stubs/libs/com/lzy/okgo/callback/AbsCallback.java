// Stand-in for the OkGo 3 library (com.lzy.okgo), not served by any registry: callback with a no-op onError.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onError(Response<T> response) {
    }
}
