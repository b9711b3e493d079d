// Stand-in for Fast Android Networking's com.androidnetworking.internal.InternalNetworking (not served on
// Maven Central), used by PrinterConfigApp: holds the OkHttp client all requests go through.
package com.androidnetworking.internal;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class InternalNetworking {

    private static OkHttpClient sHttpClient;

    private InternalNetworking() {
    }

    public static synchronized void setClient(OkHttpClient okHttpClient) {
        sHttpClient = okHttpClient;
    }

    /** The client set by setClient, else FAN's default one (60 s connect/read/write timeouts). */
    public static synchronized OkHttpClient getClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }
}
