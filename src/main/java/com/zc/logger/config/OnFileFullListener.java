/*
 * Single-method callback interface that hands a File to the implementer, so it can be written as a
 * lambda.
 */
package com.zc.logger.config;

import java.io.File;

public interface OnFileFullListener {
    void onFileFull(File file);
}
