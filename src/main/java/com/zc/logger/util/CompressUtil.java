/*
 * Writes files into a ZipOutputStream the caller supplies. addDirectory walks a directory tree
 * recursively and passes each regular file to addFile. addFile creates one entry for the file and
 * copies its bytes in 1024-byte chunks. Neither method closes or finishes the zip stream, so the
 * caller opens it, makes all the add calls, then closes it.
 */
package com.zc.logger.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩
 */
public final class CompressUtil {
    /**
     * 打包目录
     */
    public static void addDirectory(ZipOutputStream zos, File dir) throws IOException {
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null on an I/O error, and that directory is then silently skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            // Directories get no entry of their own, so an empty directory adds nothing to the
            // archive.
            if (file.isFile()) {
                addFile(zos, file);
            } else {
                addDirectory(zos, file);
            }
        }
    }

    /**
     * 打包文件
     */
    public static void addFile(ZipOutputStream zos, File file) throws IOException {
        // A missing path or a directory passed here is ignored without error.
        if (!file.exists() || file.isDirectory()) { return; }
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // The entry name is the file's path as given, including any parent directories, not a
            // name relative to the directory being packed.
            ZipEntry entry = new ZipEntry(file.getPath());
            zos.putNextEntry(entry);

            byte[] buffer = new byte[1024];
            int len;
            while((len = bis.read(buffer)) > 0) {
                zos.write(buffer, 0, len);
            }
        } catch (FileNotFoundException | IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
