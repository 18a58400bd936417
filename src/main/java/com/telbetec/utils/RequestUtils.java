package com.telbetec.utils;

import android.content.Context;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

/**
 * POSTs through one shared okhttp 2 client. The returned Call's callbacks run on a worker thread.
 */
public class RequestUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public static Call post(Context context, String url, RequestBody body) {
        Request request = new Request.Builder().url(url).post(body).build();
        return client.newCall(request);
    }
}
