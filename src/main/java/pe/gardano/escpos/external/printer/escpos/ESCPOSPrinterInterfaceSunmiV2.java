/*
 * Drives a Sunmi V2 built-in printer by calling the SunmiPrinterv2 singleton for each operation
 * instead of building an ESC/POS byte buffer, so finishPrint has nothing left to send.
 * attachPrinter must run first: it sets printer2, binds the printer service if none is connected
 * and initializes the printer. Every other method dereferences printer2. Lines are capped at 32
 * characters.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.escpos.external.printer.sunmiv2.SunmiPrinterv2;

public class ESCPOSPrinterInterfaceSunmiV2 extends ESCPOSPrinterInterfaceEthernet {

    /**
     * Null until attachPrinter assigns the SunmiPrinterv2 singleton.
     */
    public SunmiPrinterv2 printer2;

    @Override
    public void printImage(String imageData, int errorLevel, int moduleSize) {
        // imageData is printed as a QR code. printQRCode receives moduleSize before errorLevel,
        // the reverse of this method's parameter order.
        printer2.printQRCode(imageData, moduleSize, errorLevel,null);
    }

    @Override
    public void printText(String data) {
        printer2.printText(data,null);
    }

    @Override
    public void attachPrinter(PrinterPOS printerPOS, Context contxt) {
        super.attachPrinter(printerPOS, contxt);
        try {
            printer2 = SunmiPrinterv2.getInstance();

            // The service is started and bound only while the singleton has no printerService. The
            // binding reports back through printer2.serviceConnection.
            if(printer2.printerService == null) {
                Intent intent = new Intent();
                intent.setPackage("");
                intent.setAction("");

                contxt.startService(intent);
                contxt.bindService(intent, printer2.serviceConnection, Context.BIND_AUTO_CREATE);
            }
            printer2.printerInit(null);
            System.out.println("PRINTING sunmiv2");
        } catch (Throwable e) {
            System.out.println("" + e.getMessage());
            e.getMessage();
            e.printStackTrace();
        }

    }

    @Override
    public void alignCenter() {
        // The alignment codes are 0 left, 1 center and 2 right.
        printer2.setAlignment(1,null );
    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int maxWidth) {
        // maxWidth is ignored; the bitmap is handed to the service unchanged.
        printer2.printBitmap(bitmap,null);
    }

    @Override
    public int getMaxLength() {
        return 32;
    }


    @Override
    public void printBarcode(String text, int positionX, int positionY, int factorX, int factorY, int textPosition) {
        // Only text and textPosition come from the caller. The position and factor arguments are
        // ignored, and the other barcode settings are fixed at 8, 93 and 2.
        printer2.printBarCode(text,8,93,2,textPosition,null);
    }

    @Override
    public void finishPrint() {
    }


    @Override
    public void alignLeft() {
        printer2.setAlignment(0,null);
    }

    @Override
    public void feedLine() {
        printer2.feedLines(1,null);
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle st){
        final float SAMPLE= (float)30;
        final float BIG=(float) 42;
        final float MEDIUM=(float) 32;
        final float MEDIUM2=(float) 34;
        final float MEDIUM3=(float) 36;
        final float SMALL=(float) 24;


        // 30 is the default for any style not matched below; for example, MEDIUM2 maps to 34. st
        // must be non-null because equals is called on it.
        float fontSize = SAMPLE;

        if ( st.equals(PrinterFont.PrinterFontStyle.BIG)){ fontSize = BIG;             }
        else if ( st.equals(PrinterFont.PrinterFontStyle.SMALL)){ fontSize = SMALL;                     }
        else if ( st.equals(PrinterFont.PrinterFontStyle.MEDIUM1)){ fontSize = MEDIUM;                 }
        else if ( st.equals(PrinterFont.PrinterFontStyle.MEDIUM2)) {fontSize = MEDIUM2;                }
        else if ( st.equals(PrinterFont.PrinterFontStyle.MEDIUM3)){fontSize = MEDIUM3;                 }

        printer2.setFontSize(fontSize,null);
    }

    @Override
    public void alignRight() {
       printer2.setAlignment(2,null); //right
    }

}
