// Stand-in for Fast Android Networking's JSONObjectRequestListener (not served on Maven Central), used by
// PrinterActivationActivityPresenter. Called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {
    void onResponse(JSONObject response);

    void onError(ANError anError);
}
