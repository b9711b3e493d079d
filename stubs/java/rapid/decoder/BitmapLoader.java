/*
 * Stand-in for rapid.decoder.BitmapLoader of the RapidDecoder library (not served by any Maven
 * registry): what BitmapDecoder.from returns. Used by ESCPOSPrinterInterfaceEthernet (printImage,
 * printImage with a printer type) and ESCPOSPrinterInterfaceRasterModeEthernet.printImage: scale(...) then decode().
 */
package rapid.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapLoader {

    private final String uri;
    private final byte[] data;
    private final boolean useCache;
    private int width;
    private int height;

    BitmapLoader(String uri, byte[] data, boolean useCache) {
        this.uri = uri;
        this.data = data;
        this.useCache = useCache;
    }

    /**
     * Asks for the decoded bitmap to be width x height; 0 in one dimension keeps the aspect ratio.
     */
    public BitmapLoader scale(int width, int height) {
        if (width < 0 || height < 0 || (width == 0 && height == 0)) {
            throw new IllegalArgumentException("Invalid size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * Returns the decoded (and scaled) bitmap, or null when the image cannot be read or decoded.
     */
    public Bitmap decode() {
        String key = uri + "#" + width + "x" + height;
        if (useCache) {
            synchronized (BitmapDecoder.sMemCacheLock) {
                if (BitmapDecoder.sMemCache != null) {
                    Bitmap cached = BitmapDecoder.sMemCache.get(key);
                    if (cached != null && !cached.isRecycled()) {
                        return cached;
                    }
                }
            }
        }
        Bitmap bitmap;
        try {
            if (data != null) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } else if (uri.startsWith("file://")) {
                bitmap = BitmapFactory.decodeFile(Uri.parse(uri).getPath());
            } else if (uri.contains("://")) {
                byte[] bytes = download();
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } else {
                bitmap = BitmapFactory.decodeFile(uri);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (width > 0 || height > 0) {
            int w = width > 0 ? width : Math.round((float) height * bitmap.getWidth() / bitmap.getHeight());
            int h = height > 0 ? height : Math.round((float) width * bitmap.getHeight() / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        if (useCache && data == null) {
            synchronized (BitmapDecoder.sMemCacheLock) {
                if (BitmapDecoder.sMemCache != null) {
                    BitmapDecoder.sMemCache.put(key, bitmap);
                }
            }
        }
        return bitmap;
    }

    // The bytes at the http(s) address; with useCache read from and stored in the disk cache.
    private byte[] download() throws IOException {
        if (useCache) {
            synchronized (BitmapDecoder.sDiskCacheLock) {
                if (BitmapDecoder.sDiskCache != null) {
                    byte[] cached = BitmapDecoder.sDiskCache.get(uri);
                    if (cached != null) {
                        return cached;
                    }
                }
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] bytes = out.toByteArray();
            if (useCache) {
                synchronized (BitmapDecoder.sDiskCacheLock) {
                    if (BitmapDecoder.sDiskCache != null) {
                        BitmapDecoder.sDiskCache.put(uri, bytes);
                    }
                }
            }
            return bytes;
        } finally {
            connection.disconnect();
        }
    }
}
