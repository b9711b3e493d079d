// Stand-in for Fast Android Networking's OkHttpResponseListener (not served on Maven Central), used by
// PrinterDialogPrintingPresenter. Called on the main thread; the response body is already read into memory.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import okhttp3.Response;

public interface OkHttpResponseListener {
    void onResponse(Response response);

    void onError(ANError anError);
}
