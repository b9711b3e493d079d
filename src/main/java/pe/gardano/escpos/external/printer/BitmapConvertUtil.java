package pe.gardano.escpos.external.printer;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.deli.ESCPOSPrinterInterfaceDELIDL885Bluetooth;

/**
 * Raster data for GS v 0: row-major 1-bit pixels, most significant bit first, 1 = dark. The Deli
 * driver already packs an image this way.
 */
public class BitmapConvertUtil {

    public static byte[] toRasterBytes(Bitmap bitmap) {
        return new ESCPOSPrinterInterfaceDELIDL885Bluetooth().toMonochromeBytes(bitmap, bitmap.getWidth(), bitmap.getHeight());
    }
}
