// Stand-in for Fast Android Networking's com.androidnetworking.internal.ANImageLoader (not served on Maven
// Central), used by PrinterConfigApp, which only creates the shared instance at startup; the app loads no
// images through it.
package com.androidnetworking.internal;

public final class ANImageLoader {

    private static ANImageLoader sInstance;

    private ANImageLoader() {
    }

    public static synchronized ANImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ANImageLoader();
        }
        return sInstance;
    }
}
