package pe.gardano.escpos.external.printer.cashino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Image preparation for the Cashino drivers: gray conversion, scaling, white padding and the
 * 16x16 ordered-dither thresholds (gray levels 0-255) that their drivers compare pixels with.
 */
public class ImageProcessing {

    public static final int[][] THRESHOLD_MATRIX = new int[16][16];

    static {
        // Bayer matrix built by doubling: each step puts 4 shifted copies of the smaller one.
        int[][] bayer = {{0}};
        for (int size = 1; size < 16; size *= 2) {
            int[][] next = new int[size * 2][size * 2];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int v = bayer[y][x] * 4;
                    next[y][x] = v;
                    next[y][x + size] = v + 2;
                    next[y + size][x] = v + 3;
                    next[y + size][x + size] = v + 1;
                }
            }
            bayer = next;
        }
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                THRESHOLD_MATRIX[x][y] = bayer[y][x];
            }
        }
    }

    public static Bitmap toGrayscale(Bitmap source) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(gray);
        canvas.drawColor(Color.WHITE);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(source, 0, 0, paint);
        return gray;
    }

    public static Bitmap resize(Bitmap source, int width, int height) {
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    /**
     * Draws the image scaled to the given width, keeping its aspect ratio, on a white bitmap of
     * the given size; rows below the image stay white.
     */
    public static Bitmap padBitmap(Bitmap source, int width, int height) {
        Bitmap padded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(padded);
        canvas.drawColor(Color.WHITE);
        int scaledHeight = Math.min(height, source.getHeight() * width / source.getWidth());
        canvas.drawBitmap(source, null, new Rect(0, 0, width, scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return padded;
    }
}
