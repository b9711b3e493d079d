/*
 * Stand-in for rapid.decoder.cache.BitmapLruCache of the RapidDecoder library (not served by any
 * Maven registry): the memory cache of decoded bitmaps that BitmapDecoder.initMemoryCache sets up
 * (called from PrinterConfigApp) and BitmapLoader.decode reads and fills.
 */
package rapid.decoder.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class BitmapLruCache extends LruCache<String, Bitmap> {

    /**
     * @param maxSize the most bytes of bitmap pixels kept
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
