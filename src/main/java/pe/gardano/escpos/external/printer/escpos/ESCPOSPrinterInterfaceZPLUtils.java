/*
 * Generates ZPL field commands for text, barcodes, QR codes and bitmaps and appends them as
 * strings to the command list it is given, which the printer interfaces also write to. Text and
 * bitmaps use currentX for x, while barcodes and QR codes use startX. Barcodes, QR codes and
 * bitmaps advance currentY by their own height, while text waits for advanceByFontHeight.
 * setFontStyle records the font so that advanceByFontHeight uses the matching line height.
 * endLabel closes the label and prepends empty label pairs to everything collected.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Map;
import java.util.Objects;

import pe.gardano.escpos.external.printer.CommandDataList;
import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.util.ZPLConverter;
import pe.gardano.escpos.util.ZPLImage;

/**
 * Builds ZPL text into a shared CommandDataList and tracks the print position in dots. currentY
 * starts again at 0 with each label that startLabel opens.
 */
public class ESCPOSPrinterInterfaceZPLUtils {
    /**
     * The same list the owning interface writes to, so raw and generated commands stay in call
     * order.
     */
    public final CommandDataList commandList;
    public int currentY = 0;
    /**
     * Starts at 10 dots, and startLabel sets it to 0. currentX takes this value only when the
     * interfaces' align or reset methods copy it.
     */
    public int startX = 10;
    public int currentX = startX;
    public PrinterFont.PrinterFontStyle fontStyle = PrinterFont.PrinterFontStyle.DEFAULT;

    public ESCPOSPrinterInterfaceZPLUtils(CommandDataList commandList) {
        this.commandList = commandList;
    }

    public void cutNow() {
        commandList.appendString("^CN1");
    }
    public void startLabel() {
        commandList.appendString("^XA");
        // ^CI28 selects UTF-8, so non-ASCII text in ^FD fields prints.
        commandList.appendString("^CI28");
        setFontStyle(PrinterFont.PrinterFontStyle.DEFAULT);
        // currentX is not reset here, so on a fresh instance text stays at x 10 until alignLeft or
        // resetPrinter copies the new startX.
        startX = 0;
        currentY = 0;
    }

    public void advanceByFontHeight() {
        // These steps mirror the ^CF heights in setFontStyle; for example, MEDIUM2 sets height 28
        // and advances 28. Change both together.
        if (fontStyle.equals(PrinterFont.PrinterFontStyle.BIG)) {
            currentY += 40;
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.SMALL)) {
            currentY += 18;
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM1)) {
            currentY += 24;
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM2)) {
            currentY += 28;
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM3)) {
            currentY += 33;
        } else {
            currentY += 20;
        }
    }

    public void printBitmap(Bitmap bmp) {
        Map<Integer, String> compressionCodes = ZPLConverter.compressionCodes;

        // The bitmap is redrawn with saturation 0 over white into an ARGB_8888 copy, so the
        // threshold sees grey levels and transparent pixels stay white.
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);

        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, 0, 0, paint);

        ZPLConverter converter = new ZPLConverter();
        converter.setCompressHex(true);

        StringBuilder sb = new StringBuilder();

        int bmpHeight = bitmap.getHeight();
        int bmpWidth = bitmap.getWidth();
        char[] bitChars = {'0', '0', '0', '0', '0', '0', '0', '0'};
        int padding;
        int bitIndex = 0;

        // converter.bytesPerRow is rounded up, and converter.totalBytes covers every row.
        // Example: 203 pixels wide gives 25 remainder 3, so 26 bytes per row; 100 rows give
        // 2600.
        converter.bytesPerRow = bmpWidth / 8;
        if (bmpWidth % 8 > 0) {
            converter.bytesPerRow++;
        }
        converter.totalBytes = converter.bytesPerRow * bmpHeight;

        // One hex byte per 8 pixels, one line per bitmap row; dark pixels become 1 bits
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                int pixel = bitmap.getPixel(j, i);
                // R, G and B are summed (0 to 765). A sum above blacknessLimit becomes a 0 (white)
                // bit and anything else a 1 (black) bit; alpha is ignored because the copy is
                // already on white.
                if (((pixel >> 16) & 0xff) + ((pixel >> 8) & 0xff) + (pixel & 0xff) > converter.blacknessLimit)
                    bitChars[bitIndex] = '0';
                else
                    bitChars[bitIndex] = '1';

                bitIndex++;

                // At the last pixel of a row, a partial byte is flushed with its unused low bits
                // left at 0; for example, a final "101" becomes 10100000, or A0.
                if (bitIndex == 8 || j == (bmpWidth - 1)) {
                    int y = Integer.parseInt(new String(bitChars), 2);
                    // Values 0 to 15 get a leading zero so that each byte is exactly two hex
                    // digits; for example, 11 gives "0B".
                    if (y > 15) {
                        sb.append(Integer.toString(y, 16).toUpperCase());
                    } else {
                        sb.append("0" + Integer.toString(y, 16).toUpperCase());
                    }
                    bitIndex = 0;
                    bitChars = new char[]{'0', '0', '0', '0', '0', '0', '0', '0'};
                }
            }

            // Row ends are marked so the compression pass can close runs per row.
            sb.append("\n");
        }

        String rawBitmapHex = sb.toString();

        // Needs at least one pixel, because an empty hex string would throw here.
        char lastLineChar = rawBitmapHex.charAt(0);
        char currentLineChar;
        int count = 1;
        boolean newLineFlag = false;

        // A row has bytesPerRow*2 hex digits, so a run this long fills the whole row.
        int maxLines = converter.bytesPerRow * 2;
        StringBuilder hexBuf = new StringBuilder();
        StringBuilder lineBuf = new StringBuilder();
        String lastCode = null;

        // ZPL run-length compression: repeat codes, "," / "!" for rows filled with 0 / F, ":" for a repeated row
        for (int i = 1; i < rawBitmapHex.length(); i++) {

            // The first digit after a newline starts a fresh run instead of extending the previous
            // row's run.
            if (newLineFlag) {
                lastLineChar = rawBitmapHex.charAt(i);
                newLineFlag = false;
            } else if (rawBitmapHex.charAt(i) == '\n') {

                // count reaches maxLines only when a whole row is one repeated digit.
                if (count >= maxLines && lastLineChar == '0') {
                    lineBuf.append(",");
                } else if (count >= maxLines && lastLineChar == 'F') {
                    lineBuf.append("!");
                } else {
                    // Runs longer than 20 are split into a multiple-of-20 code and a remainder
                    // code; for example, 47 gives the codes for 40 and 7, then the digit.
                    if (count > 20) {
                        padding = (int) (count / 20);
                        count = count % 20;
                        lineBuf.append(compressionCodes.get(padding * 20));
                        if (count != 0) {
                            lineBuf.append(compressionCodes.get(count));
                        }
                        lineBuf.append(lastLineChar);
                    } else {
                        lineBuf.append(compressionCodes.get(count));
                        lineBuf.append(lastLineChar);
                    }
                }

                // lastCode keeps the row's encoding rather than ":", so each row in a series of
                // identical rows becomes ":".
                if (lineBuf.toString().equals(lastCode)) {
                    hexBuf.append(":");
                } else {
                    hexBuf.append(lineBuf.toString());
                }

                lastCode = lineBuf.toString();
                lineBuf.setLength(0);
                count = 1;
                newLineFlag = true;
            } else {

                currentLineChar = rawBitmapHex.charAt(i);
                if (lastLineChar == currentLineChar) {
                    count++;
                } else {
                    // A digit change closes the current run the same way a row end does.
                    if (count > 20) {
                        padding = (int) (count / 20);
                        count = count % 20;
                        lineBuf.append(compressionCodes.get(padding * 20));
                        if (count != 0) {
                            lineBuf.append(compressionCodes.get(count));
                        }
                        lineBuf.append(lastLineChar);
                    } else {
                        lineBuf.append(compressionCodes.get(count));
                        lineBuf.append(lastLineChar);
                    }
                    lastLineChar = rawBitmapHex.charAt(i);
                    count = 1;
                }
            }
        }

        String tempRet = hexBuf.toString();
        ZPLImage image = new ZPLImage(converter.bytesPerRow, converter.totalBytes, tempRet);
        StringBuilder buf = new StringBuilder();

        // Uses currentX, so alignRight also moves bitmaps, unlike barcodes and QR codes.
        buf.append("^FO").append(currentX).append(",").append(currentY).append("^GFA,");
        buf.append(image.getBytes()).append(",").append(image.getBytes()).append(",");
        buf.append(image.getWidthBytes()).append(", ").append(image.getData());
        commandList.appendString(buf.toString());
        // One pixel row is one dot, so a 100-pixel-high bitmap moves currentY by 100.
        currentY += bmp.getHeight();
    }

    public void addBarcode(String barcode) {
        StringBuilder sb = new StringBuilder();
        // ^BY sets module width 5, ratio 2 and bar height 150; the same 150 is added to currentY
        // below.
        sb.append("^BY5,2,").append(150);
        sb.append("^FO").append(startX).append(",").append(currentY).append("^BC");
        sb.append("^FD").append(barcode).append("^FS");
        commandList.appendString(sb.toString());
        currentY += 150;
    }

    public void addQRCode(String qrCode, int size) {
        StringBuilder sb = new StringBuilder();
        sb.append("^FO").append(startX).append(",").append(currentY);
        sb.append("^BQN,2,10 ^FD");
        sb.append("MM,A").append(qrCode);
        sb.append("^FS");
        commandList.appendString(sb.toString());
        // The advance depends only on size: 1 to 3 give 100 dots, 4 to 6 give 150, and larger
        // values give 200.
        if (size <= 3) {
            currentY += 100;
        } else if (size <= 6) {
            currentY += 150;
        } else {
            currentY += 200;
        }
    }

    public void addText(String txt) {
        StringBuilder sb = new StringBuilder();
        // currentY is not advanced, so the next addText overprints this one unless
        // advanceByFontHeight runs in between.
        sb.append("^FO").append(currentX).append(",").append(currentY).append("^FD").append(txt);
        sb.append("^FS");
        commandList.appendString(sb.toString());
    }

    public int getMaxLength() {
        return 64;
    }

    public void moveToRightColumn() {
        StringBuilder sb = new StringBuilder();
        // Appended as a separate command with no ^FD; only later fields use the new currentX.
        sb.append("^FO").append(550).append(",").append(currentY).append(",").append(1);
        commandList.appendString(sb.toString());
        // Later text lands at column 550 until alignLeft, alignCenter or resetPrinter resets currentX to
        // startX.
        currentX = 550;
    }

    public void setFontStyle(PrinterFont.PrinterFontStyle fontStyle) {
        // fontStyle must be non-null because equals is called on it; the stored value drives
        // advanceByFontHeight.
        if (fontStyle.equals(PrinterFont.PrinterFontStyle.BIG)) {
            commandList.appendString("^CF0,40,35");
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.SMALL)) {
            commandList.appendString("^CF0,18,18");
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM1)) {
            commandList.appendString("^CF0,24,24");
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM2)) {
            commandList.appendString("^CF0,28,28");
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM3)) {
            commandList.appendString("^CF0,33,33");
        } else {
            commandList.appendString("^CF0,20,20");
        }
        this.fontStyle = fontStyle;
    }

    public void endLabel() {
        // ^XZ is appended before the prepend step, so the collected label is closed and the empty
        // pairs sit ahead of startLabel's ^XA.
        if (commandList != null) commandList.appendString("^XZ");
        Objects.requireNonNull(commandList);
        // Prepend empty label sequences in front of the collected commands
        byte[] bytes = "^XA^XZ^XA^XZ".getBytes();
        int index = 0;
        // The index increases with each byte, so the prepended bytes keep their order.
        for (byte b : bytes) {
            commandList.add(index, b);
            index++;
        }

        String zplCommands = new String(commandList.getByteArray());
        // The whole stream, including any raw text, is written to standard output.
        System.out.println("ZPL Commands: " + zplCommands);
    }

}
