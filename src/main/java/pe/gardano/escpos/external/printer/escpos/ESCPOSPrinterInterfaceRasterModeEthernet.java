/*
 * Prints by turning everything into bitmaps, which are collected in a StarIO command builder
 * running StarGraphic emulation. beginDocument creates a fresh builder. It, or attachPrinter,
 * which calls it, must run before any text, image, feed or cut call, because all of these use
 * commandBuilder. printText draws text with Android's StaticLayout, using the fontSize and bold
 * values that setFontStyle, setBold and alignRight change. finishPrint ends the builder document,
 * copies its bytes into commands and then runs the inherited finishPrint. sendToSocket writes the
 * bytes in commands to a TCP StarIO port. alignCenter, alignLeft, justification, spacing,
 * underline and inverse calls have no effect.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;

import rapid.decoder.BitmapDecoder;
import rapid.decoder.BitmapLoader;

public class ESCPOSPrinterInterfaceRasterModeEthernet extends ESCPOSPrinterInterfaceSTARSP700 {

    /**
     * Null until beginDocument runs. Each later beginDocument replaces it, so content that
     * finishPrint has not yet copied stays behind in the old builder.
     */
    public ICommandBuilder commandBuilder;

    private Typeface normalFont = Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL);
    private Typeface boldFont = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD);
    /**
     * printText reads fontSize; alignRight restores it from defaultFontSize.
     */
    public int defaultFontSize = 24;
    public int fontSize = 24;
    public boolean bold;

    @Override
    public void printImage(String path, int align, int bitmapWidth) {
        try {
            // The bitmap is centred only when align is 1; any other value appends it unaligned. A
            // null decode appends nothing, while an exception still appends a line feed.
            BitmapLoader loader = BitmapDecoder.from(path, true);
            loader.scale(align, bitmapWidth);
            Bitmap bitmap = loader.decode();
            if (bitmap != null) {
                if (align == 1) {
                    commandBuilder.appendBitmapWithAlignment(bitmap, true, ICommandBuilder.AlignmentPosition.Center);
                } else {
                    commandBuilder.appendBitmap(bitmap, false);
                }
                commandBuilder.appendLineFeed();
            }
        } catch (Exception elError) {
            elError.printStackTrace();
            commandBuilder.appendLineFeed();
        }
    }

    @Override
    public void printText(String text) {
        // fontSize serves as the pixel text size. StaticLayout wraps the text at 576 pixels and
        // the bitmap takes the layout's height, so long text becomes a taller image instead of
        // being cut off.
        int line_height = fontSize;
        Paint paint = new Paint();
        paint.setTextSize(line_height);
        paint.setTypeface(bold ? boldFont : normalFont);

        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        TextPaint tp = new TextPaint(paint);
        StaticLayout layout = new StaticLayout(text, tp, 576, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        Bitmap bmp = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // A new ARGB_8888 bitmap starts transparent, so it is filled white before the text is
        // drawn.
        canvas.drawColor(Color.WHITE);
        canvas.translate(0, 0);
        layout.draw(canvas);

        commandBuilder.appendBitmap(bmp, false);
    }

    @Override
    public void alignCenter() {

    }

    @Override
    public void printLine(String text) {
        printText(text);
    }

    @Override
    public void cutPaper() {
        commandBuilder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);
    }

    public void enableCentering() {
    }

    /**
     * Returns null when the bytes are written and the final status shows no open cover, empty
     * paper or offline state. Any failure, including failing to open the port within 10 s, yields
     * a message prefixed for the Ethernet raster path.
     */
    @Override
    public String sendToSocket(int timeOutMS, boolean isFinishPrint) {
        final int timeout = 10000;
        String process = null;

        StarIOPort port = null;
        try {
            port = StarIOPort.getPort("TCP:" + printer.getIp(), "", timeout, context);
            StarPrinterStatus status = port.beginCheckedBlock();

            if (status.offline) {
                throw new StarIOPortException("A printer is offline");
            }

            byte[] stream = commands.getByteArray();

            port.writePort(stream, 0, stream.length);

            // The end check can wait up to 30 s before returning the status tested below.
            port.setEndCheckedBlockTimeoutMillis(30000);

            status = port.endCheckedBlock();

            if (status.coverOpen) {
                throw new StarIOPortException("Printer cover is open");
            } else if (status.receiptPaperEmpty) {
                throw new StarIOPortException("Receipt paper is empty");
            } else if (status.offline) {
                throw new StarIOPortException("Printer is offline");
            }
        } catch (Exception e) {
            e.printStackTrace();
            process = "Ethernet - Raster Mode is available for some StarMicronics Printers :" + e.getMessage();
        } finally {
            if (port != null) {
                try {
                    StarIOPort.releasePort(port);
                } catch (StarIOPortException e) {
                    e.printStackTrace();
                }
            }
        }
        return process;
    }

    @Override
    public void alignLeft() {

    }

    @Override
    public void setLineSpacing(int spacing) {

    }

    @Override
    public void setUnderline(int isUnderlineOn) {

    }

    @Override
    public void setBold(Boolean isBoldFont) {
        // Unboxing means a null argument throws; the flag takes effect only when printText next
        // builds its paint.
        bold = isBoldFont;
    }

    @Override
    public void setInverse(Boolean isInverseOn) {
    }

    @Override
    public void setJustification(int justification) {

    }

    public void disableCentering() {

    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle fontStyle) {
        // Maps each style to a pixel size: BIG 34, SMALL 20, MEDIUM1 26, MEDIUM2 28, MEDIUM3 31,
        // anything else 24. A null style throws.
        this.fontSize = fontStyle.equals(PrinterFont.PrinterFontStyle.BIG) ? 34 :
                fontStyle.equals(PrinterFont.PrinterFontStyle.SMALL) ? 20 :
                        fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM1) ? 26 :
                                fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM2) ? 28 :
                                        fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM3) ? 31 :
                                                24;
    }

    @Override
    public void printBitmapRaster(Bitmap bitmap, int anchoFinal) {
        commandBuilder.appendBitmap(bitmap, false);
    }

    @Override
    public void finishPrint() {
        // The builder document is ended before its commands are taken, and the bytes reach
        // commands before the inherited finish step runs.
        commandBuilder.endDocument();
        commands.appendBytes(commandBuilder.getCommands());
        super.finishPrint();
    }

    @Override
    public void beginDocument() {
        commandBuilder = StarIoExt.createCommandBuilder(StarIoExt.Emulation.StarGraphic);
        commandBuilder.beginDocument();
    }

    @Override
    public void attachPrinter(PrinterPOS printer, Context context) {
        super.attachPrinter(printer, context);
        // a "<DRAWER>" job skips beginDocument, so the document starts here as well
        beginDocument();
    }

    @Override
    public void feedLine() {
        commandBuilder.appendLineFeed();
    }

    @Override
    public void alignRight() {
        // Resets text to plain weight and the default size; no alignment command is produced.
        bold = false;
        fontSize = defaultFontSize;
    }
}
