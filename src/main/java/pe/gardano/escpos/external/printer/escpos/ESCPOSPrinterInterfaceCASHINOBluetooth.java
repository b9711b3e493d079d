/*
 * Prints a bitmap in four steps: pad it to a multiple of 8 pixels, make it grayscale, dither it to
 * one byte per pixel, and pack each pixel row into its own one-dot-high GS v 0 command.
 * toBinaryPixels and toEscBitImage are public but expect the sizes printBitmapRaster prepares.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.cashino.ImageProcessing;

public class ESCPOSPrinterInterfaceCASHINOBluetooth extends ESCPOSPrinterInterfaceBluetooth {

    /**
     * Returns one byte per pixel in row order, 1 for dark and 0 for light. It compares the low 8
     * bits of each color to a threshold chosen by x and y modulo 16, so the matrix must be at
     * least 16 by 16.
     */
    public byte[] toBinaryPixels(Bitmap grayScaleImage) {
        int[] pixels = new int[grayScaleImage.getWidth() * grayScaleImage.getHeight()];
        // uninitialized values are 0
        // 0 is OFF
        byte[] binaryPixels = new byte[grayScaleImage.getWidth() * grayScaleImage.getHeight()];
        grayScaleImage.getPixels(pixels, 0, grayScaleImage.getWidth(), 0, 0, grayScaleImage.getWidth(), grayScaleImage.getHeight());
        int width = grayScaleImage.getWidth();
        int height = grayScaleImage.getHeight();
        int pixelPosition = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                //return 1 for black pixels, 0 for white pixels
                if ((pixels[pixelPosition] & 0xFF) > ImageProcessing.THRESHOLD_MATRIX[x&0xF][y&0xF]) {
                    binaryPixels[pixelPosition] = 0;
                } else {
                    binaryPixels[pixelPosition] = 1;
                }

                pixelPosition++;
            }
        }
        return binaryPixels;
    }


    @Override
    public void printBitmapRaster(Bitmap image, int alignDirection) {
        System.out.println("printing image cashino");
        // Width rounds up to a multiple of 8, and height scales by the same ratio and then rounds
        // up. For example, 380x100 gives width 384 and height (101 + 7) / 8 * 8 = 104.
        int width = ((image.getWidth() + 7) / 8) * 8;
        int height = (image.getHeight() * width / image.getWidth() + 7) / 8 * 8;
        image = ImageProcessing.padBitmap(image, width, height);
        image = ImageProcessing.toGrayscale(image);

        byte[] data = toBinaryPixels(image);

        data = toEscBitImage(data, width, 0);

        commands.appendBytes(data);
    }

    /**
     * Each row is an 8-byte header followed by imageWidth/8 packed bytes. The header is GS v 0,
     * the mode bit, the byte width low/high, and a height of 1, 0. Output length is rows *
     * (imageWidth/8 + 8). rasterData entries must be 0 or 1, since they index two-entry tables.
     */
    public byte[] toEscBitImage(byte[] rasterData, int imageWidth, int mode) {
        int[] nL8_l = {0x0, 0x80};

        int[] nL8 = {0x0, 0x40};

        int[] nL4_l = {0x0, 0x20};

        int[] nL4 = {0x0, 0x10};

        int[] nL2_l = {0x0, 0x08};

        int[] nL2 = {0x0, 0x04};

        int[] nL1_l = {0x0, 0x02};

        int hightPixels = rasterData.length/imageWidth;

        int byteWidthImg = imageWidth/8;

        byte[] row = new byte[hightPixels*(byteWidthImg+8)];
        int inc = 0; //iterator for converting bool[] to byte[]
        for (int hp=0; hp < hightPixels; hp++) {
            // початок рядка зображення, вибираємо 8 точок в інтервалі горизонтального
            int s = hp*(byteWidthImg+8);
            row[s + 0] = 0x1D;
            row[s + 1] = 0x76;
            row[s + 2] = 0x30;
            row[s + 3] = (byte)(mode & 0x01);
            row[s + 4] = (byte) (byteWidthImg%256);
            row[s + 5] = (byte) (byteWidthImg/256);
            row[s + 6] = (byte) 1;
            row[s + 7] = (byte) 0;
            for(int i=0; i < byteWidthImg; i++) {
                // The tables give 0x80 down to 0x02 for pixels 0 to 6, and the eighth pixel adds
                // its own 0 or 1. For example, 1,0,0,0,0,0,0,1 packs to 0x81.
                row[s + 8 + i] = (byte) (nL8_l[rasterData[inc]] + nL8[rasterData[inc+1]] + nL4_l[rasterData[inc+2]]
                        + nL4[rasterData[inc+3]] + nL2_l[rasterData[inc+4]] + nL2[rasterData[inc+5]] + nL1_l[rasterData[inc+6]] + rasterData[inc+7]);
                inc += 8;
            }
        }
        return row;
    }
}
