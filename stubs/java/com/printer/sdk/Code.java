/*
 * Stand-in for com.printer.sdk.Code of the Deli printer SDK (not served by any Maven registry).
 * Used by ESCPOSPrinterInterfaceDELIDL885Bluetooth.printBitmapRaster and
 * ESCPOSPrinterInterfaceEthernet.printBitmap (type 1): compresses the packed 1-bpp image rows; the
 * callers write the result's length after the 1F 00 01 header. zlib deflate, as the DL-886 driver
 * uses for its label bitmaps.
 */
package com.printer.sdk;

import java.io.ByteArrayOutputStream;
import java.util.zip.Deflater;

public class Code {

    public static byte[] code(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }
}
