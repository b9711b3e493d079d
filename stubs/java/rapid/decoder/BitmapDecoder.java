/*
 * Stand-in for rapid.decoder.BitmapDecoder of the RapidDecoder library (not served by any Maven
 * registry). Used by ESCPOSPrinterInterfaceEthernet.loadBitmap and
 * ESCPOSPrinterInterfaceRasterModeEthernet.printImage (from) and by PrinterConfigApp.onCreate
 * (initMemoryCache, initDiskCache). Only those members.
 */
package rapid.decoder;

import android.content.Context;

import rapid.decoder.cache.BitmapLruCache;
import rapid.decoder.cache.DiskLruCache;

public final class BitmapDecoder {

    static final Object sMemCacheLock = new Object();
    static BitmapLruCache sMemCache;

    static final Object sDiskCacheLock = new Object();
    static DiskLruCache sDiskCache;

    private BitmapDecoder() {
    }

    /**
     * Replaces the memory cache of decoded bitmaps by one holding up to size bytes; the old one is
     * emptied first.
     */
    public static void initMemoryCache(int size) {
        synchronized (sMemCacheLock) {
            if (sMemCache != null) {
                sMemCache.evictAll();
            }
            sMemCache = new BitmapLruCache(size);
        }
    }

    /**
     * Keeps downloaded images in the directory "agu" under the cache directory of context, up to
     * size bytes.
     */
    public static void initDiskCache(Context context, long size) {
        synchronized (sDiskCacheLock) {
            sDiskCache = new DiskLruCache(context, "agu", size);
        }
    }

    /**
     * Decodes an encoded image (PNG, JPEG...) held in data.
     */
    public static BitmapLoader from(byte[] data) {
        return new BitmapLoader(null, data, false);
    }

    /**
     * Decodes the image at an http(s) address, a "file://" address or a plain file path. With
     * useCache the decoded bitmap goes through the memory cache and a downloaded image through the
     * disk cache (when they were set up).
     */
    public static BitmapLoader from(String uriOrPath, boolean useCache) {
        if (uriOrPath.contains("://")) {
            String scheme = uriOrPath.substring(0, uriOrPath.indexOf("://")).toLowerCase();
            if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("file")) {
                throw new IllegalArgumentException("Unsupported scheme: " + scheme);
            }
        }
        return new BitmapLoader(uriOrPath, null, useCache);
    }
}
