// Stands in for OkGo's StringCallback: onSuccess(response) on success, onError(response) on error.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
