/*
 * Sets up app-wide services once, when the application process starts. It keeps a static
 * application context and initializes Paper storage. It registers a PIN lock screen and sets up
 * bitmap memory and disk caches. Only in activation mode does it also install a shared HTTP client
 * for the networking library.
 */
package pe.gardano.printerserverapp;

import android.app.Application;
import android.content.Context;

import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.internal.ANImageLoader;
import com.androidnetworking.internal.ANRequestQueue;
import com.androidnetworking.internal.InternalNetworking;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;

import io.paperdb.Paper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import pe.gardano.printerserverapp.ui.activity.CustomPinActivity;
import pe.gardano.printerserverapp.util.NOSQLManager;

import rapid.decoder.BitmapDecoder;

public class PrinterConfigApp extends Application {

    /**
     * Set in onCreate and null until then; it is static so code without a Context of its own can
     * reach one.
     */
    public static Context appContext;

    @Override
    public void onCreate() {

        super.onCreate();

        appContext = getApplicationContext();

        Paper.init(getApplicationContext());

        // Registers CustomPinActivity as the app's lock screen, showing the app logo and no
        // forgot-PIN option.
        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().setLogoId(R.drawable.logo);
        lockManager.getAppLock().setShouldShowForgot(false);

        // The old memory cache is emptied and replaced in one synchronized block, so code locking
        // the same object never sees one step without the other.
        // 2097152 = 2 * 1024 * 1024.
        BitmapDecoder.initMemoryCache(2097152);
        // 33554432 = 32 * 1024 * 1024 bytes for the on-disk bitmap cache.
        BitmapDecoder.initDiskCache(appContext, 33554432L);


        // When NOSQLManager.isActivationMode() returns false, every networking step below is
        // skipped.
        if (NOSQLManager.isActivationMode()) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(60, TimeUnit.SECONDS);
            builder.readTimeout(60, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
            OkHttpClient okHttpClient = builder.build();

            // attach a response cache when the client has none
            if (okHttpClient.cache() == null) {
                OkHttpClient.Builder cacheBuilder = okHttpClient.newBuilder();
                // 10485760 = 10 * 1024 * 1024 bytes, stored in a cache_an folder inside the app's
                // cache directory.
                cacheBuilder.cache(new Cache(new File(getApplicationContext().getApplicationContext().getCacheDir(), "cache_an"), 10485760));
                okHttpClient = cacheBuilder.build();
            }
            InternalNetworking.setClient(okHttpClient);
            ANRequestQueue.getInstance();
            ANImageLoader.getInstance();

        }

    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

}
