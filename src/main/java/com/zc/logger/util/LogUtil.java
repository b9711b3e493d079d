/*
 * Writes warnings to the Android log only while the shared enabled flag is true.
 */
package com.zc.logger.util;

import android.util.Log;

/**
 * 日志工具类，可以启停内部日志
 */
public final class LogUtil {
    public static volatile boolean enabled = true;

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
}
