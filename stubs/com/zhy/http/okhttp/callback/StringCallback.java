// Stand-in for com.zhy.http.okhttp.callback.StringCallback (okhttputils): receives, on the main thread,
// the body text of a 2xx reply or the failure, with the id given to the request builder.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
