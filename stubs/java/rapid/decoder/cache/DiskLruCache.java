/*
 * Stand-in for rapid.decoder.cache.DiskLruCache of the RapidDecoder library (not served by any
 * Maven registry): the disk cache of downloaded images that BitmapDecoder.initDiskCache sets up
 * (called from PrinterConfigApp) and BitmapLoader reads and fills. One file per address in a
 * directory under the app's cache directory; the least recently used files go first when the
 * total passes the size limit.
 */
package rapid.decoder.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskLruCache {

    private final File directory;
    private final long maxSize;

    public DiskLruCache(Context context, String name, long maxSize) {
        this.directory = new File(context.getCacheDir(), name);
        this.maxSize = maxSize;
    }

    /**
     * The bytes stored for key, or null when there are none.
     */
    public synchronized byte[] get(String key) {
        File file = fileFor(key);
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    return null;
                }
                read += n;
            }
        } catch (IOException e) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return bytes;
    }

    /**
     * Stores bytes for key, then drops the least recently used files beyond the size limit.
     */
    public synchronized void put(String key, byte[] bytes) {
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return;
        }
        File file = fileFor(key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        while (total > maxSize) {
            File oldest = null;
            for (File f : files) {
                if (f.exists() && (oldest == null || f.lastModified() < oldest.lastModified())) {
                    oldest = f;
                }
            }
            if (oldest == null) {
                return;
            }
            long length = oldest.length();
            if (!oldest.delete()) {
                return;
            }
            total -= length;
        }
    }

    private File fileFor(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
