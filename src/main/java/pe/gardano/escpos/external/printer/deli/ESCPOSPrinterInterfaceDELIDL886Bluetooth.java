/*
 * Builds a text based label program in a LabelCommand and passes it to the inherited Bluetooth
 * command buffer only when printing finishes. beginDocument must come first: it replaces
 * labelCommand and writes the label size, reference point, response mode and direction.
 * printBitmapRaster converts an image to pure black and white and widens it to a multiple of 8
 * pixels. It then cuts the image into horizontal slices and compresses each one with
 * ZOutputStream. Each slice becomes a BITMAP line followed by raw bytes, and the image ends with
 * one print request. feedLabel adds a gap setting and another print request. finishPrint appends
 * all of labelCommand to commands and then calls the parent. Text, barcode, alignment and style
 * calls have empty bodies, so they add nothing.
 */
package pe.gardano.escpos.external.printer.deli;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.deli.dl886.GpUtils;
import pe.gardano.escpos.external.printer.deli.dl886.LabelCommand;
import pe.gardano.escpos.external.printer.deli.dl886.ZOutputStream;
import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBluetooth;

public class ESCPOSPrinterInterfaceDELIDL886Bluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * Holds the whole label program between beginDocument and finishPrint; it is public and
     * replaced on each beginDocument.
     */
    public LabelCommand labelCommand = new LabelCommand();

    @Override
    public void alignCenter() {
    }

    @Override
    public void printBarcode(String text, int x, int y, int fontSize, int orientation, int density) {
    }

    @Override
    public void finishPrint() {
        // The label program reaches the printer only through this copy into the inherited buffer,
        // so anything added to labelCommand after this line is not sent.
        commands.addAll(labelCommand.getCommand());

        // Decodes the bytes with the platform default charset only for logging; the compressed
        // bitmap bytes show up as arbitrary characters.
        String data = new String(commands.getByteArray());
        System.out.println("COMMANDS DL886: " + data);

        super.finishPrint();
    }

    @Override
    public void feedLine() {

    }

    @Override
    public void feedLabel() {
        // Sets a 2 mm gap before requesting a print, so each fed label is printed with that gap
        // setting.
        labelCommand.addCommand("GAP 2 mm,0 mm\r\n");
        labelCommand.addPrint(1);
    }

    @Override
    public void resetPrinter() {

    }

    @Override
    public void cutPaper() {

    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int alignment) {

        int grayWidth = bitmap.getWidth();
        int grayHeight = bitmap.getHeight();
        System.out.println("bitmap2Gray,width:" + grayWidth + ",height:" + grayHeight);
        Bitmap bmpGray = Bitmap.createBitmap(grayWidth, grayHeight, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(bmpGray);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bitmap, 0, 0, paint);
        int widthBmp = bmpGray.getWidth(),heightBmp = bmpGray.getHeight();
        Bitmap bitmapOrg = bmpGray.copy(Bitmap.Config.ARGB_8888, true);
        for(int i=0;i<widthBmp;i++){
            for(int j=0;j<heightBmp;j++){
                int col = bitmapOrg.getPixel(i, j);
                // Alpha is kept unchanged while the colour channels are replaced by the threshold
                // result.
                int alpha = col & 0xFF000000;
                int red = (col & 0x00FF0000)>>16;
                int green = (col & 0x0000FF00)>>8;
                int blue = (col & 0x000000FF);
                // Weighted luminance with 0.3, 0.59 and 0.11; a mid grey of 200 becomes black,
                // because only values above 250 turn white.
                int gray = (int)((float)blue * 0.11 + ((float)green * 0.59 + (float)red * 0.3));
                // only pure white stays white, everything else turns black
                gray = gray > 250 ? 255 : 0;
                col = alpha | (gray << 16) | (gray << 8) | gray;
                bitmapOrg.setPixel(i, j, col);
            }
        }


        // Picks the DENSITY constant by position in the enum, so reordering that enum changes the
        // density sent.
        LabelCommand.DENSITY density = LabelCommand.DENSITY.values()[7];
        labelCommand.addCommand("DENSITY " + density.getValue() + "");

        // the width has to be a multiple of 8, the height is scaled proportionally
        int orgWidth = bitmapOrg.getWidth();
        // Rounds the width up to the next multiple of 8 and scales the height by the same ratio
        // using integer division; 203 by 100 becomes 208 by 102.
        int alignedWidth = orgWidth % 8 != 0 ? orgWidth / 8 * 8 + 8 : orgWidth;
        int alignedHeight = bitmapOrg.getHeight() * alignedWidth / bitmapOrg.getWidth();
        int utilsValue = GpUtils.value;
        // Rescales only when a dimension changed, with filtering enabled; an image that is already
        // aligned is used as is.
        if (bitmapOrg.getWidth() != alignedWidth || bitmapOrg.getHeight() != alignedHeight) {
            int scaleWidth = bitmapOrg.getWidth();
            int scaleHeight = bitmapOrg.getHeight();
            Matrix scaleMatrix = new Matrix();
            scaleMatrix.postScale((float) alignedWidth / scaleWidth, (float) alignedHeight / scaleHeight);
            System.out.println("WIDTH: " + scaleWidth);
            System.out.println("HEIGHT: " + scaleHeight);
            bitmapOrg = Bitmap.createBitmap(bitmapOrg, 0, 0, scaleWidth, scaleHeight, scaleMatrix, true);
        }

        // split the image into horizontal slices of at most 147456 pixels each
        int sliceRows = 147456 / alignedWidth;
        ArrayList<Bitmap> slices = new ArrayList<>();
        if (bitmapOrg != null && sliceRows >= 1) {
            int nextTop;
            for (int sliceTop = 0; sliceTop < bitmapOrg.getHeight(); sliceTop = nextTop) {
                nextTop = sliceTop + sliceRows;
                // The last slice takes whatever rows remain, so it can be shorter than the others.
                slices.add(Bitmap.createBitmap(bitmapOrg, 0, sliceTop, bitmapOrg.getWidth(),
                        (nextTop > bitmapOrg.getHeight() ? bitmapOrg.getHeight() : nextTop) - sliceTop));
            }
        }

        int offsetY = 0;
        for (Bitmap slice : slices) {
            Bitmap graySlice = Bitmap.createBitmap(slice.getWidth(), slice.getHeight(), slice.getConfig());
            Canvas sliceCanvas = new Canvas(graySlice);
            Paint slicePaint = new Paint();
            ColorMatrix sliceMatrix = new ColorMatrix();
            sliceMatrix.setSaturation(0.0F);
            slicePaint.setColorFilter(new ColorMatrixColorFilter(sliceMatrix));
            sliceCanvas.drawBitmap(slice, 0.0F, 0.0F, slicePaint);
            int sliceWidth = graySlice.getWidth();
            int sliceHeight = graySlice.getHeight();
            int pixelCount = sliceWidth * sliceHeight;
            int[] pixels = new int[pixelCount];
            graySlice.getPixels(pixels, 0, sliceWidth, 0, 0, sliceWidth, sliceHeight);
            int[] grayLevels = new int[pixelCount];
            for (int row = 0; row < sliceHeight; row++) {
                for (int column = 0; column < sliceWidth; column++) {
                    int pixelIndex = sliceWidth * row + column;
                    // The slice was desaturated, so the red channel serves as the grey level.
                    grayLevels[pixelIndex] = (pixels[pixelIndex] & 0xff0000) >> 16;
                }
            }
            for (int row = 0; row < sliceHeight; row++) {
                for (int column = 0; column < sliceWidth; column++) {
                    int pixelIndex = sliceWidth * row + column;
                    if (grayLevels[pixelIndex] >= 128) {
                        // -1 is opaque white (0xFFFFFFFF) and -16777216 is opaque black
                        // (0xFF000000).
                        pixels[pixelIndex] = -1;
                    } else {
                        pixels[pixelIndex] = -16777216;
                    }
                }
            }
            Bitmap monoSlice = Bitmap.createBitmap(sliceWidth, sliceHeight, graySlice.getConfig());
            monoSlice.setPixels(pixels, 0, sliceWidth, 0, 0, sliceWidth, sliceHeight);

            // pack the pixels into bytes, 8 pixels per byte, most significant bit first
            int bytesPerRow = (int) Math.ceil(monoSlice.getWidth() / 8.0);
            int dataSize = monoSlice.getHeight() * bytesPerRow;
            byte[] data = new byte[dataSize];
            int monoHeight = monoSlice.getHeight();
            int monoWidth = monoSlice.getWidth();
            int[] monoPixels = new int[monoWidth * monoHeight];
            monoSlice.getPixels(monoPixels, 0, monoWidth, 0, 0, monoWidth, monoHeight);
            int dataIndex = 0;
            for (int row = 0; row < monoHeight; row++) {
                for (int byteIndex = 0; byteIndex < bytesPerRow; byteIndex++) {
                    for (int bit = 0; bit < 8; bit++) {
                        int column = byteIndex * 8 + bit;
                        if (column < monoWidth) {
                            if (Color.red(monoPixels[row * monoWidth + column]) < 128) {
                                // A dark pixel shifts in a 0 bit and a light pixel a 1 bit,
                                // leftmost pixel first; after 8 shifts the byte is complete, and
                                // the width is a multiple of 8, so no byte is partial.
                                data[dataIndex] = (byte) (data[dataIndex] << 1 & 0xfe);
                            } else {
                                data[dataIndex] = (byte) (data[dataIndex] << 1 | 1);
                            }
                        }
                    }
                    dataIndex++;
                }
            }
            for (int k = 0; k < dataSize; k++) {
                // Flips every bit, so dark pixels end as 1 bits; the light-dark-light-light...
                // pattern 0b10111111 becomes 0b01000000.
                data[k] ^= 0xffffffff;
            }
            try {
                byte[] compressed;
                try {
                    ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                    // Compresses the packed slice at level 9. zStream is closed before byteStream
                    // is read, so any output it holds until close is included.
                    ZOutputStream zStream = new ZOutputStream(byteStream, 9);
                    DataOutputStream dataStream = new DataOutputStream(zStream);
                    dataStream.write(data);
                    dataStream.flush();
                    zStream.close();
                    compressed = byteStream.toByteArray();
                    byteStream.flush();
                    byteStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // The rethrow reaches the outer catch, which skips this slice without
                    // advancing offsetY, so the next slice is placed at the same height.
                    throw e;
                }
                // x is 0 and y is the running offset of earlier slices; the width is given in
                // bytes, for example 48 for 384 pixels, and the last field is the compressed
                // length so the printer knows how many raw bytes follow.
                String bitmapHeader = "BITMAP 0," + offsetY + "," + alignedWidth / 8 + "," + slice.getHeight() + ",3," + compressed.length + ",";
                offsetY += slice.getHeight();
                labelCommand.addCommand(bitmapHeader);
                for (byte value : compressed) {
                    // The compressed bytes are added one by one to the command list rather than
                    // through addCommand, which takes a String.
                    labelCommand.command.add(value);
                }
                // CR and LF end the binary BITMAP payload.
                byte[] lineEnd = {13, 10};
                for (int k = 0; k < 2; k++) {
                    byte value = lineEnd[k];
                    labelCommand.command.add(value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // One print request follows all slices, so a sliced image still prints as a single label.
        labelCommand.addPrint(1);
    }

    @Override
    public int getMaxLength() {
        return 30;
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle style) {

    }

    @Override
    public void setBold(Boolean bold) {

    }

    @Override
    public void beginDocument() {
        // Replaces any earlier program, so commands added before beginDocument are lost.
        labelCommand = new LabelCommand();
        labelCommand.addCommand("\r\n");
        // Fixes the label at 52 by 76 mm regardless of the image size.
        labelCommand.addCommand("SIZE 52 mm,76 mm\r\n");
        labelCommand.addCommand("REFERENCE 0,0\r\n");
        LabelCommand.RESPONSE_MODE response_mode = LabelCommand.RESPONSE_MODE.ON;
        labelCommand.addCommand("SET RESPONSE " + response_mode.getValue() + "\r\n");
        LabelCommand.DIRECTION direction = LabelCommand.DIRECTION.FORWARD;
        LabelCommand.MIRROR mirror = LabelCommand.MIRROR.NORMAL;
        labelCommand.addCommand("DIRECTION " + direction.getValue() + "," + mirror.getValue() + "\r\n");
        labelCommand.addCommand("");
    }

    @Override
    public void printPdf417(String message, int x, int y, int fontSize, int rotation, int density, int mode) {

    }

    @Override
    public void printText(String text) {

    }

    @Override
    public void printImage(String base64Image, int x, int y) {

    }

    @Override
    public void alignLeft() {

    }
}
