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
import rapid.decoder.cache.BitmapLruCache;
import rapid.decoder.cache.DiskLruCache;
import rapid.decoder.cache.LruCache;

/**
 * Application subclass that sets up storage, the app lock and bitmap caches before any activity
 * starts. The shared HTTP client is set up only in activation mode.
 */
public class PrinterConfigApp extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {

        super.onCreate();

        // This must be set first, because the disk cache below reads appContext. getAppContext
        // returns null until this line runs.
        appContext = getApplicationContext();

        Paper.init(getApplicationContext());

        LockManager<CustomPinActivity> lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, CustomPinActivity.class);
        lockManager.getAppLock().setLogoId(R.drawable.logo);
        lockManager.getAppLock().setShouldShowForgot(false);

        // The old memory cache is emptied and replaced in one synchronized block, so code locking
        // the same object never sees one step without the other.
        synchronized (BitmapDecoder.k) {
            LruCache oldCache = BitmapDecoder.l;
            if (oldCache != null) {
                // evict everything from the previous memory cache before replacing it
                try {
                    oldCache.d(-1);
                } catch (IllegalStateException ignored) {
                    // the cache is dropped anyway
                }
            }
            // 2097152 = 2 * 1024 * 1024.
            BitmapDecoder.l = new BitmapLruCache(2097152);
        }
        synchronized (BitmapDecoder.m) {
            // 33554432 = 32 * 1024 * 1024.
            BitmapDecoder.n = new DiskLruCache(appContext, "agu", 33554432L);
        }


        // Outside activation mode no HTTP client is installed here.
        if (NOSQLManager.isActivationMode()) {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.b(60, TimeUnit.SECONDS);
            builder.c(60, TimeUnit.SECONDS);
            builder.d(60, TimeUnit.SECONDS);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.b = HttpLoggingInterceptor.Level.BODY;
            builder.e.add(loggingInterceptor);
            OkHttpClient okHttpClient = new OkHttpClient(builder);

            // attach a response cache when the client has none
            if (okHttpClient.k == null) {
                // Building from the existing client carries over the settings above. 10485760 = 10
                // * 1024 * 1024 bytes, kept in "cache_an" under the app cache directory.
                OkHttpClient.Builder cacheBuilder = new OkHttpClient.Builder(okHttpClient);
                cacheBuilder.j = new Cache(new File(getApplicationContext().getApplicationContext().getCacheDir(), "cache_an"), 10485760);
                cacheBuilder.k = null;
                okHttpClient = new OkHttpClient(cacheBuilder);
            }
            // The client is set before the request queue and image loader are first fetched, so
            // both get created during startup.
            InternalNetworking.setClient(okHttpClient);
            ANRequestQueue.getInstance();
            ANImageLoader.getInstance();

        }

    }

    /**
     * Returns null if called before onCreate.
     */
    public static Context getAppContext() {
        return appContext;
    }

}
