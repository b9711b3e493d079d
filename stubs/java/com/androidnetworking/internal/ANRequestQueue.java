// Stand-in for Fast Android Networking's com.androidnetworking.internal.ANRequestQueue (not served on Maven
// Central), used by PrinterConfigApp and (through ANRequest) the presenters: runs each request
// asynchronously on OkHttp's dispatcher threads.
package com.androidnetworking.internal;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class ANRequestQueue {

    private static ANRequestQueue sInstance;

    private ANRequestQueue() {
    }

    public static synchronized ANRequestQueue getInstance() {
        if (sInstance == null) {
            sInstance = new ANRequestQueue();
        }
        return sInstance;
    }

    public void addRequest(final ANRequest request) {
        InternalNetworking.getClient().newCall(request.toOkHttpRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                request.deliverError(new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                request.deliverResponse(response);
            }
        });
    }
}
