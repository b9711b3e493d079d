/*
 * Prints a bitmap as one GS v 0 raster command, preceded by a feed and ended by a line feed. The
 * image is compressed to PNG bytes and decoded again before its size and raster bytes are taken.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

import pe.gardano.escpos.external.printer.BitmapConvertUtil;

public class ESCPOSPrinterInterfaceBellaVisionBluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * alignDirection is not used.
     */
    @Override
    public void printBitmapRaster(Bitmap image, int alignDirection) {
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 50, outstr);
        byte [] byte_arr = outstr.toByteArray();

        // feedLine runs first so its bytes come before the raster header.
        feedLine();

        // Write the image width and height
        Bitmap new_Bitmap = BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length);
        // Width is sent in bytes, ceil(width / 8), split low/high. For example, 384 px gives 48,
        // so xL=48 and xH=0, and a height of 600 gives yL=88 and yH=2.
        byte xL = (byte) (((new_Bitmap.getWidth() - 1) / 8 + 1) % 256);
        byte xH = (byte) (((new_Bitmap.getWidth() - 1) / 8 + 1) / 256);
        byte yL = (byte) (new_Bitmap.getHeight() % 256);
        byte yH = (byte) (new_Bitmap.getHeight() / 256);
        byte[] imgArray = BitmapConvertUtil.toRasterBytes(new_Bitmap);
        commands.appendInts(0x1D);
        commands.appendInts(0x76);
        commands.appendInts(0x30);
        commands.appendInts(0x00); // mode
        commands.appendInts(xL, xH, yL, yH);
        commands.appendBytes(imgArray);
        commands.appendInts(0x0A);

    }

}
