/*
 * Prints through a device SDK rather than a socket. attachPrinter runs the base attach and then
 * SDK.init. openDrawer and finishPrint create a CashDrawer or Printer instance on each call.
 * Images become one GS v 0 command, with init, line feed and center bytes before it and a
 * feed-and-cut after. SDK calls catch Throwable, so missing classes or native failures are printed
 * instead of thrown.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.graphics.Bitmap;

import com.fenrelor.device.CashDrawer;
import com.fenrelor.device.Printer;
import com.fenrelor.device.SDK;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.ByteBuffer;

import pe.gardano.escpos.external.printer.manager.PrinterPOS;

/**
 * Drawer, print stream and init all go through the com.fenrelor device SDK classes.
 */
public class ESCPOSPrinterInterfaceECLINEPOS extends ESCPOSPrinterInterfaceEthernet {

    public static final byte[] LINE_FEED = new byte[] {0x0A};
    public static final byte[] INIT_PRINTER = new byte[]{0x1B, 0x40};
    public static final byte[] ALIGN_CENTER = new byte[]{0x1B, 0x61, 0x01};
    /**
     * Four line feeds, then GS V 1.
     */
    public static final byte[] CUT_PAPER = new byte[]{0x0A, 0x0A, 0x0A, 0x0A, 0x1D, 0x56, 0x01};

    /**
     * alignDirection is ignored; the image is always centered and followed by a cut.
     */
    @Override
    public void printBitmapRaster(Bitmap image, int alignDirection) {

        commands.appendBytes(INIT_PRINTER);
        commands.appendBytes(LINE_FEED);
        commands.appendBytes(ALIGN_CENTER);

        int width = image.getWidth();
        int height = image.getHeight();


        // Columns beyond 576 are dropped, not scaled.
        if (width > 576) {
            width=576;
        }

        // Equals ceil(width / 8), since the * 8 / 8 cancels. For example, 100 px gives 13 and 576
        // gives 72.
        int widthBytes = ((width + 7) / 8 ) * 8 / 8;
        byte[] output = new byte[8+widthBytes*height];
        output[0] = (byte)0x1D;
        output[1] = (byte)0x76;
        output[2] = 0x30;
        output[3] = 0x00;

        output[4] = (byte) (widthBytes & 0xFF);
        output[5] = (byte) ((widthBytes >> 8) & 0xFF);
        output[6] = (byte) (height & 0xFF);
        output[7] = (byte) ((height >> 8) & 0xFF);

        int x, y;

        // output starts all zero, so only dark pixels set bits; a pixel is dark when the low 8
        // bits of its color are below 128.
        for (y = 0; y < height; y++) {
            for (x = 0; x < width; x++) {
                int color = image.getPixel(x, y) & 0xff;
                int bit = 0;

                if (color < 128) { // dark pixel on a 0 - 255 scale
                    // MSB first: pixel x sets bit 7 - x % 8 of its byte.
                    bit = 0x80 >> (x % 8);

                    output[8 + y*widthBytes + x / 8] |= bit;
                }
            }
        }

        // The buffer holds the same bytes as output, so the appended array equals output.
        ByteBuffer buffer = ByteBuffer.allocate(output.length);

        buffer.put(output);
        commands.appendBytes(buffer.array());
        commands.appendBytes(CUT_PAPER);

    }

    /**
     * Kicks only when the SDK reports the drawer closed, passing 100 to kickOutPin2.
     */
    @Override
    public void openDrawer() {
        try {
            CashDrawer cashDrawer = CashDrawer.newInstance();
            if(!cashDrawer.isOpened()){
                cashDrawer.kickOutPin2(100);
            }

        } catch (Throwable err) {
            err.printStackTrace();
            err.getMessage();
        }
    }

    /**
     * Writes all bytes in one call and closes the Printer in finally. On failure the error message
     * is the throwable's message, which can be null. Success leaves any earlier error message in
     * place.
     */
    @Override
    public void finishPrint() {
        if (this.commands != null) {
            Printer mPrinter = null;
            try {
                mPrinter = Printer.newInstance();
                OutputStream outputStream = mPrinter.getOutputStream();
                outputStream.write(this.commands.getByteArray());

            } catch (Throwable err) {
                StringWriter errors = new StringWriter();
                err.printStackTrace(new PrintWriter(errors));
                errors.toString();
                err.printStackTrace();
                this.setErrorMessage(err.getMessage());
            } finally {
                if (mPrinter != null) {
                    mPrinter.close();
                }
            }
        } else {
            this.setErrorMessage("There are no commands to print");
        }
    }

    /**
     * Base attach runs first; an SDK.init failure is printed and ignored.
     */
    @Override
    public void attachPrinter(PrinterPOS printerPOS, Context context) {
        super.attachPrinter(printerPOS, context);
        try {
            SDK.init(context);

        } catch (Throwable err) {
            err.getMessage();
            err.printStackTrace();
        }
    }

    /**
     * Appends content as-is, without calling the base printText.
     */
    @Override
    public void printText(String content) {
        commands.appendString(content);
    }
}
