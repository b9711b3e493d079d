/*
 * Converts a bitmap into a black-and-white one by thresholding each pixel's gray value at 128. It
 * spreads each pixel's rounding error to neighbours not yet visited, scanning row by row from the
 * top left.
 */
package pe.gardano.escpos.util;

import android.graphics.Bitmap;

public class BitmapFlex {

    // 在黑白图中像素的值
    private static final int BLACK_RGB = 0xff000000;
    private static final int WHITE_RGB = 0xffffffff;

    /*
    	* 二值化处理图像，传入源位图对象，返回一个单色黑白位图 */
    public static Bitmap ditherToBlackWhite(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        System.out.println("width:" + w + ",height:" + h);

        int[] inPixels = new int[w * h];
        source.getPixels(inPixels, 0, w, 0, 0, w, h);


        // Only the red channel is used as the gray level; green and blue are ignored.
        int[] grayPixels = new int[w * h];
        for (int i = 0; i < h; i++)
            for (int j = 0; j < w; j++)
                grayPixels[i * w + j] = ((inPixels[i * w + j] & 0xff0000) >> 16);

        int e, y;
        for (int i = 0; i < h; i++)
            for (int j = 0; j < w; j++) {
                y = i * w + j;
                if (grayPixels[y] >= 0x80) {
                    inPixels[y] = WHITE_RGB;
                    // Gray 200 becomes white with e = -55, so the right neighbour gets -55*3/8 =
                    // -20 after truncation toward zero and the diagonal neighbour gets -13.
                    e = grayPixels[y] - 0xff;
                } else {
                    e = grayPixels[y] - 0x00;
                    inPixels[y] = BLACK_RGB;
                }
                // Edge pixels pass error only to neighbours inside the image; the bottom-right
                // pixel passes none.
                if (j < w - 1 && i < h - 1) {
                    grayPixels[y + 1] += e * 3 / 8;
                    grayPixels[(i + 1) * w + j] += e * 3 / 8;
                    grayPixels[(i + 1) * w + j + 1] += e / 4;
                } else if (j == w - 1 && i < h - 1) {
                    grayPixels[(i + 1) * w + j] += e * 3 / 8;
                } else if (j < w - 1 && i == h - 1) {
                    grayPixels[y + 1] += e / 4;
                }
            }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(inPixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
