/*
 * Turns a bitmap into a raster block for a Bluetooth printer and appends it to the inherited
 * commands buffer. The image is dithered to black and white, packed into rows of one bit per
 * pixel, and passed through Code.code. A header carrying the bytes per row, the row count and the
 * length of the encoded data goes in front of it. printBitmapRaster drives this path, calling
 * toMonochromeBytes for the packing and concatBytes to join header and body. beginDocument and
 * feedLabel write into the same commands buffer, and finishPrint hands it to the parent.
 */
package pe.gardano.escpos.external.printer.deli;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.printer.sdk.Code;

import pe.gardano.escpos.external.printer.escpos.ESCPOSPrinterInterfaceBluetooth;
import pe.gardano.escpos.util.BitmapFlex;

public class ESCPOSPrinterInterfaceDELIDL885Bluetooth extends ESCPOSPrinterInterfaceBluetooth {


    @Override
    public void beginDocument() {
        commands.appendBytes(new byte[]{});
        commands.appendBytes(new byte[]{});
        commands.appendBytes(new byte[]{});
    }


    @Override
    public void printBitmapRaster(Bitmap bmp, int alignment) {
        System.out.println("Print bitmap");

        Bitmap binaryBitmap = BitmapFlex.ditherToBlackWhite(bmp);

        commands.appendBytes(new byte[]{});

        int w = binaryBitmap.getWidth(), h = binaryBitmap.getHeight();

        // Rounds the width up to whole bytes, so a 10 pixel wide image gives 2 bytes per row with
        // the last 6 bits unused.
        int bytesByLine = w % 8 != 0 ? w / 8 + 1 : w / 8;

        byte[] imageCompressed = Code.code(toMonochromeBytes(binaryBitmap, w, h));
        // After the three leading bytes come the bytes per row and the height, each as a quotient
        // and remainder of 256, then the encoded length as four bytes, most significant first; for
        // example, 48 bytes per row and 300 rows give 0x00,0x30 and 0x01,0x2C.
        byte[] imageHeader = new byte[]{0x1F, (byte) 0x00, (byte) 0x01,
                (byte) ((bytesByLine / 256)), (byte) ((bytesByLine % 256)),
                
        (byte) ((h / 256)), (byte) ((h % 256)),
                (byte) ((imageCompressed.length >> 24) & 0xff),
                (byte) ((imageCompressed.length >> 16) & 0xff),
                (byte) ((imageCompressed.length >> 8) & 0xff),
                (byte) ((imageCompressed.length >> 0) & 0xff)};

        byte[] imageData = concatBytes(imageHeader, imageCompressed);

        commands.appendBytes(imageData);
    }


    /**
     * Packs the rows at one bit per pixel with the leftmost pixel in the most significant bit,
     * setting a bit for each dark pixel; each row starts on a fresh byte, so the trailing bits of
     * a row stay zero. Returns null if an exception is raised while reading pixels.
     */
    public byte[] toMonochromeBytes(Bitmap bitmap, int bitmapWidth, int bitmapHeight) {
        try {
            int widthBytes = bitmapWidth % 8 == 0 ? bitmapWidth / 8 : (bitmapWidth / 8 + 1);
            int dataByteSize = bitmapHeight * widthBytes;
            byte[] data = new byte[dataByteSize];
            //为了使byte数据默认是空白的
            for (int i = 0; i < dataByteSize; i++) {
                data[i] = (byte) 0x00;
            }
            int pix[] = new int[bitmapWidth];
            int r = 0;
            int g = 0;
            int b = 0;
            int index = 0;
            int xbit = 0x00;
            for (int y = 0; y < bitmapHeight; y++) {
                // Reads one row at a time into pix, which holds exactly one row.
                bitmap.getPixels(pix, 0, bitmapWidth, 0, y, bitmapWidth, 1);
                // position of the pixel inside the current byte, 1..8, most significant bit first
                int bitPosition = 0;
                for (int x = 0; x < bitmapWidth; x++) {
                    bitPosition++;
                    // After 8 pixels the index moves to the next byte; with width 10, x = 8 lands
                    // in the second byte with mask 0x80.
                    if (bitPosition > 8) {
                        index++;
                        bitPosition = 1;
                    }
                    // Pure white is skipped at once; any other pixel counts as dark only when the
                    // plain average of red, green and blue is below 128, so (100, 120, 140),
                    // averaging 120, sets its bit.
                    if (pix[x] != Color.WHITE) {
                        r = Color.red(pix[x]);
                        g = Color.green(pix[x]);
                        b = Color.blue(pix[x]);
                        if ((r + g + b) / 3 < 128) {
                            xbit = 1 << (8 - bitPosition);
                            data[index] |= xbit;
                        }
                    }
                }
                // Jumps to the start of the next row rather than incrementing, which skips the
                // unused bits of a partial last byte.
                index = widthBytes * (y + 1);
            }
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Returns a new array with the header first and the body right after it, and leaves both
     * inputs unchanged.
     */
    public byte[] concatBytes(byte[] header, byte[] body) {
        byte[] result = new byte[header.length + body.length];
        System.arraycopy(header, 0, result, 0, header.length);
        System.arraycopy(body, 0, result, header.length, body.length);
        return result;
    }

    @Override
    public void resetPrinter() {

    }

    @Override
    public void feedLabel() {
        commands.appendBytes(new byte[]{});
    }

    @Override
    public void finishPrint() {
        super.finishPrint();
    }
}
