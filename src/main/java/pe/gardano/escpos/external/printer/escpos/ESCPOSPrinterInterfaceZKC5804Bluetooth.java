/*
 * Converts Android bitmaps into a 1-bit raster, framed row by row, for the ZKC5804 Bluetooth
 * printer and appends it to the inherited commands buffer. convertBitmapToBytes fits the image to
 * a 384-pixel-wide bitmap and thresholds each pixel by luma. It then packs eight pixels per byte,
 * pads the height to a multiple of 24 rows and prefixes every row with a 4-byte header.
 * printBitmapRaster appends the result and a line feed.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.UnsupportedEncodingException;

public class ESCPOSPrinterInterfaceZKC5804Bluetooth extends ESCPOSPrinterInterfaceBluetooth{

    public byte[] convertBitmapToBytes(Bitmap src) {
        int Width_max = 384;
        byte[] Bit = null;

        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap bit2;
        // Wider images are scaled uniformly by 384 / w, so a 768×400 image becomes 384×200.
        if(w > Width_max) {
            float float_num1 = (float)Width_max;
            float float_num2 = (float)w;
            float float_num3 = float_num1 / float_num2;
            int i_h = h / h;
            Matrix matrix_imge = new Matrix();
            matrix_imge.postScale(float_num3, float_num3);
            bit2 = Bitmap.createBitmap(src, 0, 0, w, h, matrix_imge, true);
        } else {
            int s_temp = 24;
            // Narrower images are drawn unscaled and centred on a 384-pixel-wide RGB_565 canvas
            // that is 24 rows taller than the source. A 200-pixel-wide image starts at x = (384 -
            // 200) / 2 = 92.
            bit2 = Bitmap.createBitmap(Width_max, h + s_temp, Bitmap.Config.RGB_565);
            Canvas cas = new Canvas(bit2);
            Paint pt = new Paint();
            // -1 is opaque white as an ARGB int, so the area the source does not cover thresholds
            // to bit 0.
            cas.drawColor(-1);
            float x_loc = (float)((Width_max - w) / 2);
            float y_loc = 0.0F;
            cas.drawBitmap(src, x_loc, y_loc, pt);
        }

        if(bit2 != null) {
            w = bit2.getWidth();
            h = bit2.getHeight();
            int i_size = w * h;
            int[] int_bit = new int[i_size];
            bit2.getPixels(int_bit, 0, w, 0, 0, w, h);
            bit2.recycle();
            byte[] byt_new = new byte[i_size];

            int i_color;
            int i_gray;
            int i_index;
            for(i_index = 0; i_index < h; ++i_index) {
                for(i_color = 0; i_color < w; ) {
                    int i_red = (int_bit[i_index * w + i_color] & 16711680) >> 16;
                    int i_green = (int_bit[i_index * w + i_color] & '\uff00') >> 8;
                    i_gray = int_bit[i_index * w + i_color] & 255;
                    // Integer luma is computed from red, green and blue, with i_gray holding blue
                    // at this point; black gives 16 and white gives 235.
                    i_red = (i_red * 66 + i_green * 129 + i_gray * 25 + 128 >> 8) + 16;
                    if(i_red < 0) {
                        i_red = 0;
                    } else if(i_red > 255) {
                        i_red = 255;
                    }

                    // The byte cast turns 128 and above negative. Pixels with luma 16 to 127
                    // therefore become 1, and those with 128 to 235 become 0, so black gives 1 and
                    // white gives 0.
                    byt_new[i_index * w + i_color] = (byte)((byte)i_red > 0?1:0);
                    ++i_color;
                }
            }

            i_index = 0;
            i_color = 0;
            i_gray = i_size / 8;
            byte[] byt_packed = new byte[i_gray];
            byte s_bit = 7;
            byte totle = 0;

            int i;
            for(i = 0; i < i_size; ++i) {
                // Pixels fill each byte from the most significant bit down, eight per byte, in
                // row-major order.
                totle = (byte)(totle + (byte)(byt_new[i] << s_bit));
                --s_bit;
                if(s_bit < 0) {
                    s_bit = 7;
                }

                ++i_color;
                if(i_color % 8 == 0) {
                    byt_packed[i_index] = totle;
                    totle = 0;
                    ++i_index;
                }
            }

            if(s_bit != 7) {
                byt_packed[i_index] = totle;
            }

            // pad the height with blank rows up to the next multiple of 24
            s_bit = 24;
            i_color = 0;
            // When h is already a multiple of 24, a full 24 blank rows are added: h = 48 gives 72
            // rows, and h = 100 gives 100 + 20 = 120.
            i_index = s_bit - h % s_bit;
            i_gray = w / 8;
            i = 0;
            int i_count = i_gray * i_index;
            byte[] byt_pad = new byte[i_count];
            byte[] byt_padded = new byte[byt_packed.length + i_count];
            System.arraycopy(byt_packed, i_color, byt_padded, i, byt_packed.length);
            System.arraycopy(byt_pad, i_color, byt_padded, i + byt_packed.length, i_count);
            // Each output row is w / 8 pixel bytes plus 4 header bytes, so a 384-pixel row takes
            // 48 + 4 = 52 bytes.
            int s_byt_temp = i_gray + 4;
            int i_rows = h + i_index;
            byte[] byt_out = new byte[s_byt_temp * i_rows];
            // The third header byte carries the row's byte count, 48 for a 384-pixel width; the
            // other header bytes are fixed.
            byte[] s_head = {31, 16, (byte) i_gray, 0};

            // every row gets a 4-byte header followed by its pixel bytes
            for(int i_loop = 0; i_loop < i_rows; ++i_loop) {
                int s_n = i_loop * s_byt_temp;
                System.arraycopy(s_head, 0, byt_out, s_n, 4);
                System.arraycopy(byt_padded, i_loop * i_gray, byt_out, s_n + 4, i_gray);
            }

            Bit = byt_out;
        }

        bit2.recycle();
        return Bit;
    }


    @Override
    public void printImage(String imageData,int printerWidthForCode, int additionalUpDown) {
        byte[] bb;
        try {
            bb = imageData.getBytes("");
        } catch (UnsupportedEncodingException e) {
            bb = imageData.getBytes();
        }
        int img_h = bb.length;
        commands.appendBytes(new byte[]{});
    }


    @Override
    public void  printBitmapRaster(Bitmap bitmap, int maxWidth) {
        // maxWidth is ignored, since the output width is set by convertBitmapToBytes. The rows are
        // followed by a single 0x0A byte, the ASCII line feed.
        byte[] imgPos = this.convertBitmapToBytes(bitmap);
        commands.appendBytes(imgPos);
        commands.appendInts(0x0A);
    }
}
