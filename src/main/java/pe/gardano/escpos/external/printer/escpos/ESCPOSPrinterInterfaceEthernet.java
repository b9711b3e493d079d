/*
 * Collects ESC/POS commands for a network receipt printer into a shared CommandDataList and then
 * sends the whole buffer over TCP. attachPrinter or initCommands must run first, because every
 * formatting, text, image and barcode method appends to that buffer. finishPrint then opens a
 * socket to port 9100 on the attached IP, writes the bytes and records any failure in
 * errorMessage, where null means success. Images are loaded from a URL or a base64 PNG data URI,
 * scaled, converted to 1-bit dots and emitted either as 24-dot column bands or through one of
 * several per-printer encodings chosen by an integer type.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import com.printer.sdk.Code;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import pe.gardano.escpos.external.printer.BitmapConvertUtil;
import pe.gardano.escpos.external.printer.CommandDataList;
import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterEncoding;
import pe.gardano.escpos.external.printer.PrinterFont;
import pe.gardano.escpos.external.printer.cashino.ImageProcessing;
import pe.gardano.escpos.external.printer.deli.ESCPOSPrinterInterfaceDELIDL885Bluetooth;
import pe.gardano.escpos.external.printer.manager.PrinterPOS;
import pe.gardano.escpos.util.BitmapFlex;

import rapid.decoder.BitmapDecoder;
import rapid.decoder.BitmapLoader;

public class ESCPOSPrinterInterfaceEthernet implements ESCPOSPrinterInterface {

    /**
     * Accumulated command bytes for the current job; replaced by attachPrinter and initCommands
     * and read by both socket senders, which do not clear it afterwards.
     */
    public CommandDataList commands;
    /**
     * Reassigned on every connection attempt; getPrinterStatus sets it to null after closing it in
     * the error path.
     */
    public Socket socket;
    public DataOutputStream outputStream;
    /**
     * Host that both socket senders connect to; only attachPrinter sets it, from the attached
     * printer.
     */
    public String ip;
    public PrinterPOS printer;
    public Context context;
    /**
     * Null after a successful send or status check; otherwise a message naming the printer.
     */
    public String errorMessage;

    /**
     * Follows HTTP 301 and 302 responses by hand, recursing on each Location header, and returns
     * the first URL that answers with anything else or with a redirect that has no Location. For
     * example, a 302 to B, then a 200 from B, returns B. The headers are only logged.
     */
    public final String getFinalURL(String url) throws IOException {
        System.out.println("getFinalURL: " + url);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        // Automatic following is turned off so the redirect status and Location header can be seen
        // here and each hop logged.
        con.setInstanceFollowRedirects(false);
        con.setDoOutput(true);
        con.setUseCaches(false);
        con.setRequestMethod("GET");
        con.connect();
        System.out.println("con.getResponseCode(): " + con.getResponseCode());
        StringBuilder headers = new StringBuilder();
        headers.append("\n");
        for (String key : con.getHeaderFields().keySet()) {
            headers.append("\n");
            headers.append("[" + key + "]:");
            headers.append(con.getHeaderField(key));
        }
        headers.append("\n").append("</HEADERS>");
        System.out.println("headers: \n" + headers.toString());
        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            final String redirectUrl = con.getHeaderField("Location");
            if (redirectUrl != null) {
                System.out.println("redirectUrl: " + redirectUrl);
                con.disconnect();
                return getFinalURL(redirectUrl);
            }
        }
        con.disconnect();
        return url;
    }

    /**
     * A string containing the PNG data-URI prefix is decoded from the base64 text after its first
     * comma; any other string is handed to the decoder library as a URL or path, together with the
     * flag.
     */
    public final BitmapLoader loadBitmap(String imageUrl, boolean removeTransparency) {
        return imageUrl.contains("data:image/png;base64") ? BitmapDecoder.from(Base64.decode(imageUrl.substring(imageUrl.indexOf(",") + 1), Base64.DEFAULT)): BitmapDecoder.from(imageUrl, removeTransparency);
    }

    @Override
    public void alignCenter() {
        // Alignment value 1 follows the escape byte and string; alignLeft and alignRight use 0 and
        // 2 with the same prefix.
        commands.appendInts(27);
        commands.appendString("");
        commands.appendInts(1);
    }

    public void initCommands() {
        // Discards anything queued so far; attachPrinter does the same when it accepts a printer.
        commands = new CommandDataList();
    }

    @Override
    public void setJustification(int type) {
        // The caller's type is written as the value byte, so it should be 0, 1 or 2 as in the
        // three align methods.
        commands.appendInts(27);
        commands.appendString("");
        commands.appendInts(type);
    }

    @Override
    public void setFontStyle(PrinterFont.PrinterFontStyle fontStyle) {
        // Each style maps to one ESC ! mode byte; BIG sends 48, which sets both the double-height
        // (0x10) and double-width (0x20) bits, and any unknown style falls back to 0, clearing
        // every mode bit.
        if (fontStyle.equals(PrinterFont.PrinterFontStyle.BIG)) {
            commands.appendInts(27, 33, 48);
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.SMALL)) {
            commands.appendInts(27, 33, 1);
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM1)) {
            commands.appendInts(27, 33, 33);
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM2)) {
            commands.appendInts(27, 33, 18);
        } else if (fontStyle.equals(PrinterFont.PrinterFontStyle.MEDIUM3)) {
            commands.appendInts(27, 33, 49);
        } else{
            commands.appendInts(27, 33, 0);
        }
    }

    @Override
    public void printLine(String message) {
        commands.appendUtf8String(message);
    }

    @Override
    public void printText(String message) {
        // Spaces are removed only for the script check; the message that is printed keeps them.
        String trimmed = message.trim().replaceAll(" ", "");

        boolean isArabic = true;
        // Walks code points, not chars, so a surrogate pair is tested once; any code point outside
        // the Arabic blocks 0x0600–0x06FF and 0xFE70–0xFEFF stops the scan and marks the text as
        // not Arabic.
        for (int i = 0; i < trimmed.length(); ) {
            int codepoint = trimmed.codePointAt(i);
            if ((codepoint >= 0x0600 && codepoint <= 0x06FF) || (codepoint >= 0xFE70 && codepoint <= 0xFEFF)) {
                // Do nothing
            }
            else {
                isArabic = false;
                break;
            }
            i += Character.charCount(codepoint);
        }

        // An empty or all-space message leaves isArabic true, so it is reversed, a no-op, and
        // still emits right alignment.
        if (isArabic) {
            // Reverse text if in Arabic
            message = new StringBuilder(message).reverse().toString();
            this.alignRight();
        }

        // With no encoding on the printer a default is set first, so the next getPrinterEncoding
        // call is expected to return non-null.
        if (printer.getPrinterEncoding() == null) {
            printer.setDefaultPrinterEncoding();
        }

        PrinterEncoding printerEncoding = printer.getPrinterEncoding();
        // The name NONE, in any case, skips the code-page command and writes the message as UTF-8.
        if(printerEncoding.getName() != null && printerEncoding.getName().equalsIgnoreCase("NONE")) {
            this.printLine(message);
        } else  {
            // ESC t selects the printer's code page by number before the text is encoded with the
            // matching Java charset, so the two must describe the same table.
            commands.appendInts(27, 116, printerEncoding.getValue());
            commands.appendStringWithCharset(message, printerEncoding.getEncoding());
        }
    }

    @Override
    public void printText(String text, String charset) {
        try {
            // An unknown charset name throws; the exception is printed and nothing is appended.
            byte[] render = text.getBytes(charset);
            commands.appendBytes(render);
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    @Override
    public void beginDocument() {
        // ESC @ resets the printer's modes to defaults; resetPrinter emits the same two bytes.
        commands.appendInts(27, 64);
    }

    @Override
    public void printNvBitImage() {
        // FS p prints stored NV bit image number 1 in normal mode (48).
        commands.appendInts(28, 112, 1, 48);
        feedLine();
    }

    @Override
    public void openDrawer() {
        // ESC p on pin 0 with on and off times 25 and 250, each counted in 2 ms steps: a 50 ms
        // pulse, then a 500 ms pause.
        commands.appendInts(27);
        commands.appendInts(112);
        commands.appendInts(0);
        commands.appendInts(25);
        commands.appendInts(250);
    }

    /**
     * Sends the whole command buffer in one connection and returns null on success or an error
     * message; any failure closes what was opened, waits two seconds and tries exactly once more
     * with the same bytes.
     */
    public String sendToSocket(int port, boolean breakLast) {
        byte[] sendData = commands.getByteArray();
        String mensaje = null;
        commands.size();
        try {
            socket = new Socket();
            // Connection attempts give up after 6000 ms.
            socket.connect(new InetSocketAddress(ip, port), 6000);
            socket.setKeepAlive(true);
            socket.setReuseAddress(false);
            // Writes to socket
            outputStream = new DataOutputStream(socket.getOutputStream());
            // Writes in three-byte pieces rather than one block; a flush and close follow before
            // the socket is closed.
            writeChunked(sendData, outputStream);
            outputStream.flush();
            outputStream.close();
            socket.close();
        } catch (Exception e) {
            // The printer name is added to the message only when a printer is attached; otherwise
            // the quotes are empty.
            String id = "";
            if (printer != null) {
                id += printer.getName();
            }
            mensaje = "Check the connection to the printer \"" + id + "\"";
            e.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException ex) { ex.printStackTrace(); }
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ex) { ex.printStackTrace(); }
            }

            try {
                // Pause before the single retry; an interruption is ignored and the retry starts
                // at once.
                Thread.sleep(2000L);
            } catch (Exception ex) {}

            // Retry once
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(ip, port), 6000);
                socket.setKeepAlive(true);
                socket.setReuseAddress(false);
                // Writes to socket
                outputStream = new DataOutputStream(socket.getOutputStream());
                writeChunked(sendData, outputStream);
                outputStream.flush();
                outputStream.close();
                socket.close();
                // A successful retry clears the message set by the first failure, so the caller
                // sees success.
                mensaje = null;
            } catch (Exception ex2) {
                mensaje = "Check the connection to the printer \"" + id + "\"";
                ex2.printStackTrace();
                if (outputStream != null) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException ex3) { ex3.printStackTrace(); }
                }
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ex3) { ex3.printStackTrace(); }
                }
            }
        }

        // Null means the bytes were written, not that the printer printed them.
        return mensaje;
    }

    @Override
    public void finishPrint() {
        String mensaje;
        if (commands != null) {
            // Port 9100 is the usual raw printing port; the result, null or a message, becomes
            // errorMessage.
            mensaje = this.sendToSocket(9100, false);
        } else {
            mensaje = "There is no command to print";
        }
        this.setErrorMessage(mensaje);
    }

    @Override
    public void cutPaper() {
        // GS V in mode 65 feeds the paper by 3 motion units and then cuts.
        commands.appendInts(29);
        commands.appendInts(86);
        commands.appendInts(65);
        commands.appendInts(3);
    }

    @Override
    public String getLine() {
        String line = "";
        // Builds a separator as wide as getMaxLength, 40 dashes, then adds CRLF so the next text
        // starts on a new line.
        for(int i = 0; i < getMaxLength(); i++) {
            line += "-";
        }
        return line + "\r\n";
    }

    @Override
    public String getLineWithoutBreakline() {
        String line = "";
        for(int i = 0; i < getMaxLength(); i++) {
            line += "-";
        }
        return line;
    }

    @Override
    public String getDoubleLine() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<getMaxLength(); i++) {
            sb.append("=");
        }
        return sb.toString() + "\r\n";
    }

    @Override
    public String getDoubleLineWithoutBreakline() {
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<getMaxLength(); i++) {
            sb.append("=");
        }
        return sb.toString();
    }

    @Override
    public int getMaxLength() {
        // Fixed at 40 characters; all four separator builders use this width.
        return 40;
    }

    // Writes the data in chunks of three bytes
    public void writeChunked(byte[] byteData, DataOutputStream outputStream) throws IOException {
        // Splits byteData into full three-byte pieces and writes each, then writes the remainder.
        // For 7 bytes: totalChunks is 3, so the loop writes bytes 0–2 and 3–5, and the final write
        // covers 6 up to 7 because 7 % 3 is 1. For 6 bytes, the final write covers 3 up to 6.
        int maxChunkBytes = 3;
        // Rounding up counts a short last piece as a chunk; an empty array gives 0.
        int totalChunks = (int) Math.ceil((double) byteData.length / maxChunkBytes);

        try {
            // Starts at 1 and stops before totalChunks so the last chunk, which may be short, is
            // left for the final write.
            for (int i = 1; i < totalChunks; i++) {
                outputStream.write(Arrays.copyOfRange(byteData, (i - 1) * maxChunkBytes, ((i - 1) * maxChunkBytes) + maxChunkBytes));
            }

            // With zero bytes the start index is -3, so copyOfRange throws a runtime exception; it
            // is caught and printed and nothing is written.
            outputStream.write(Arrays.copyOfRange(byteData, (totalChunks - 1) * maxChunkBytes, byteData.length % maxChunkBytes == 0 ? byteData.length : ((byteData.length % maxChunkBytes) + ((totalChunks - 1) * maxChunkBytes))));
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void printImage(String url, int newWidth, int newHeight) {
        try {
            System.out.println("printImageFromURL url: " + url);
            System.out.println("width=" + newWidth + ", height=" + newHeight);
            System.out.println("newHeight=" + newHeight);

            Bitmap localbitmap = null;
            // A height of zero or less means: keep the aspect ratio and derive the height from
            // newWidth.
            if (newHeight <= 0) {
                // The first decode is done only to learn the original size; the bitmap is then
                // decoded again, scaled.
                localbitmap = this.loadBitmap(url, true).decode();
                System.out.println("bitmap=" + localbitmap);
                if (localbitmap != null) {
                    int heightFinal = calculateScaledHeight(localbitmap, newWidth);
                    System.out.println("heightFinal=" + heightFinal);
                    BitmapLoader loader = this.loadBitmap(url, false);
                    loader.scale(newWidth, heightFinal);
                    localbitmap = loader.decode();
                } else {
                    // When the direct decode fails, redirects are resolved and the final URL is
                    // decoded, measured and rescaled through the same loader.
                    String resolvedUrl = getFinalURL(url);
                    BitmapLoader loader = this.loadBitmap(resolvedUrl, true);
                    localbitmap = loader.decode();
                    if (localbitmap != null) {
                        int heightFinal = calculateScaledHeight(localbitmap, newWidth);
                        loader.scale(newWidth, heightFinal);
                        localbitmap = loader.decode();
                    }
                }
            } else {
                // With an explicit height the image is scaled straight to newWidth × newHeight,
                // with no aspect check.
                BitmapLoader loader = this.loadBitmap(url, true);
                loader.scale(newWidth, newHeight);
                localbitmap = loader.decode();
                if (localbitmap == null) {
                    // Only a null result triggers the redirect lookup; the retry passes false as
                    // the loader flag.
                    String resolvedUrl = getFinalURL(url);
                    loader = this.loadBitmap(resolvedUrl, false);
                    loader.scale(newWidth, newHeight);
                    localbitmap = loader.decode();
                }
            }

            if (localbitmap != null) {
                // The width argument is passed but not read by printBitmapRaster.
                this.printBitmapRaster(localbitmap, 500);
            } else {
                System.out.println("Image not available ... null");
                this.printText("Image couldn't be decoded\n");
            }
        } catch (Exception e) {
            // Any exception while fetching or decoding appends a placeholder line through
            // printText, which needs an attached printer for its encoding.
            this.printText("Image not available\n");
            e.printStackTrace();
            System.out.println("Image not available");
        }
    }

    /**
     * Turns a bitmap into ESC * 24-dot column bands: each band covers 24 pixel rows and sends
     * three bytes per column, top to bottom, with the most significant bit as the highest dot.
     * Line spacing is set to 24 dots during the bands so they join up, and reset to 30 afterwards.
     */
    public void printBitmapRaster(Bitmap bmp, int imgWidth) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG ignores the quality value, so this round trip yields an equivalent decoded copy of
        // the bitmap.
        bmp.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
        byte[] binaryBitmap = byteArrayOutputStream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(binaryBitmap, 0, binaryBitmap.length);

        int[][] pixels;
        int x;
        int y;
        int[] colors;

        feedLine();
        // ESC 3 24: line spacing of 24 dots
        commands.appendInts(0x1B);
        commands.appendInts(0x33);
        commands.appendInts(24);

        colors = new int[3];
        x = bitmap.getWidth();
        y = bitmap.getHeight();
        int row = 0;
        // Indexed [row][column], so pixels.length is the image height and pixels[row].length its
        // width.
        pixels = new int[y][x];

        for (int h = 0; h < y; h++) {
            int pixel;
            for (int w = 0; w < x; w++) {
                pixel = bitmap.getPixel(w, h);
                colors[0] = Color.red(pixel);
                colors[1] = Color.green(pixel);
                colors[2] = Color.blue(pixel);
                // Color.rgb always sets alpha to 255, so the alpha test later never rejects a
                // pixel and only brightness decides.
                pixels[h][w] = Color.rgb(colors[0], colors[1], colors[2]);
            }
        }

        // Each band is 24 dots high, sent as three bytes per column
        while (row < pixels.length) {
            // ESC * 33: 24-dot bit image mode
            commands.appendInts(0x1B, 0x2A, 0x21);

            // nL and nH hold the dot width in little-endian order; for 384 columns they are 128
            // and 1.
            byte[] arrayC = {(byte) ((int) pixels[row].length & 0xff), (byte) (((int) pixels[row].length & 0xff00) >> 8)};
            commands.appendBytes(arrayC);

            for (int x_pos = 0; x_pos < pixels[row].length; x_pos++) {
                byte[] slice = new byte[]{0x00, 0x00, 0x00};
                int rows = 0;
                // Both limits stop after three 8-row groups, so each column slice spans rows row
                // to row+23.
                for (int leed = row; leed < row + 24 && rows < 3; leed += 8, rows++) {
                    byte text = 0;
                    for (int y_pos = 0; y_pos < 8; y_pos++) {
                        // Rows past the bottom of the image stay 0, so the last band is padded
                        // with white dots.
                        if (leed + y_pos < pixels.length) {
                            int pixel = pixels[leed + y_pos][x_pos];
                            int alpha = (pixel >> 24) & 0xFF; // Alpha
                            int r = (pixel >> 16) & 0xFF; // Red
                            int g = (pixel >> 8) & 0xFF; // Green
                            int b = pixel & 0xFF; // Blue
                            // Weighted luminance; a pixel with r=g=b=100 gives 100 and prints
                            // black, while pure white gives 255 and stays blank.
                            int grayscale = (int) (0.114 * b + (0.587 * g + 0.299 * r));
                            boolean black_threshold = alpha == 255 && grayscale < 127;
                            text |= (byte) ((black_threshold ? 1 : 0) << (7 - y_pos));
                        }
                    }
                    slice[rows] = text;
                }
                commands.appendBytes(slice);
            }
            // Each band is followed by a line feed, which with 24-dot spacing moves exactly one
            // band down.
            row += 24;
            feedLine();
        }
        // ESC 3 30: restore line spacing
        commands.appendInts(0x1B);
        commands.appendInts(0x33);
        commands.appendInts(30);
    }

    public void printBitmap(int printerType, Bitmap bitmap, int imgWidth) {
        // Chooses the bitmap encoding by printerType: 0 uses the 24-dot bands, 1 to 4 use other
        // encodings, and any other value appends nothing.
        if (printerType == 0) {
            printBitmapRaster(bitmap, imgWidth);
        } else if (printerType == 1) {
            ESCPOSPrinterInterfaceDELIDL885Bluetooth deliPrinter = new ESCPOSPrinterInterfaceDELIDL885Bluetooth();
            Bitmap flexBitmap = BitmapFlex.ditherToBlackWhite(bitmap);
            commands.appendBytes(new byte[]{});
            int width = flexBitmap.getWidth();
            int height = flexBitmap.getHeight();
            int bytesPerRow;
            // Rounds the width up to whole bytes; 500 pixels gives 63 bytes per row.
            if (width % 8 != 0) {
                bytesPerRow = width / 8 + 1;
            } else {
                bytesPerRow = width / 8;
            }
            byte[] data = Code.code(deliPrinter.toMonochromeBytes(flexBitmap, width, height));
            // Header followed by the data: bytes-per-row and height each as high byte then low
            // byte, then the data length as four big-endian bytes.
            commands.appendBytes(deliPrinter.concatBytes(new byte[]{31, 0, 1, (byte) (bytesPerRow / 256), (byte) (bytesPerRow % 256), (byte) (height / 256),
                    (byte) (height % 256), (byte) (data.length >> 24 & 0xff), (byte) (data.length >> 16 & 0xff),
                    (byte) (data.length >> 8 & 0xff), (byte) (data.length & 0xff)}, data));
        } else if (printerType == 2) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            byte[] binaryBitmap = byteArrayOutputStream.toByteArray();
            feedLine();
            Bitmap decoded = BitmapFactory.decodeByteArray(binaryBitmap, 0, binaryBitmap.length);
            // Width in bytes, rounded up, split low and high; 500 pixels gives (499/8)+1 = 63, so
            // 63 and 0. Height is split the same way.
            byte widthLow = (byte) (((decoded.getWidth() - 1) / 8 + 1) % 256);
            byte widthHigh = (byte) (((decoded.getWidth() - 1) / 8 + 1) / 256);
            byte heightLow = (byte) (decoded.getHeight() % 256);
            byte heightHigh = (byte) (decoded.getHeight() / 256);
            byte[] rasterData = BitmapConvertUtil.toRasterBytes(decoded);
            // GS v 0: raster bit image
            commands.appendInts(29, 118, 48, 0, widthLow, widthHigh, heightLow, heightHigh);
            commands.appendBytes(rasterData);
            commands.appendInts(10);
        } else if (printerType == 3) {
            ESCPOSPrinterInterfaceCASHINOBluetooth cashinoPrinter = new ESCPOSPrinterInterfaceCASHINOBluetooth();
            // Rounds the width up to a multiple of 8; 500 becomes 504.
            int alignedWidth = (bitmap.getWidth() + 7) / 8 * 8;
            // Height is scaled by the same factor in integer math, then rounded up to a multiple
            // of 8: 500×300 gives 300×504/500 = 302, then (302+7)/8×8 = 304.
            byte[] data = cashinoPrinter.toEscBitImage(cashinoPrinter.toBinaryPixels(ImageProcessing.toGrayscale(ImageProcessing.resize(bitmap, alignedWidth,
                    (bitmap.getHeight() * alignedWidth / bitmap.getWidth() + 7) / 8 * 8))), alignedWidth, 0);
            commands.appendBytes(data);
        } else if (printerType == 4) {
            // Encoding is left entirely to the ZKC5804 interface; a line feed follows the data.
            byte[] data = new ESCPOSPrinterInterfaceZKC5804Bluetooth().convertBitmapToBytes(bitmap);
            commands.appendBytes(data);
            commands.appendInts(10);
        }
    }

    @Override
    public void printTextWithCodePage(String text, int codePage, String charset) {
        // Same code-page command as printText, but the page number and charset come from the
        // caller instead of the printer's stored encoding.
        commands.appendInts(27, 116, codePage);
        commands.appendStringWithCharset(text, charset);
    }

    @Override
    public String getPrinterStatus() {
        // DLE EOT 1 asks for real-time printer status; it is appended to the shared buffer, so
        // everything queued before it is sent in the same write.
        commands.appendInts(16, 4, 1);

        String mensaje = null;
        byte[] sendData = commands.getByteArray();
        String id = (printer != null) ? printer.getName() : "";
        DataInputStream inputStream = null;
        commands.size();

        try {
            socket = new Socket();
            // Connect and read timeouts are both 5000 ms, so a silent printer ends in the error
            // path with a status message.
            socket.connect(new InetSocketAddress(ip, 9100), 5000);
            socket.setKeepAlive(false);
            socket.setReuseAddress(false);
            socket.setSoTimeout(5000);

            outputStream = new DataOutputStream(socket.getOutputStream());
            inputStream = new DataInputStream(socket.getInputStream());
            outputStream.write(sendData);

            // Only the first reply byte is read; readByte throws at end of stream, which lands in
            // the catch.
            int status = inputStream.readByte();
            // Only the exact value 0x1e is reported as a paper problem; every other byte counts as
            // healthy and clears the message.
            if (status == 0x1e) {
                mensaje = "Check if the printer has paper \"" + id + "\"";
            } else {
                mensaje = null;
            }
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            socket.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a timeout, is reported as a generic status message naming the
            // printer.
            mensaje = "Check the printer status \"" + id + "\"";
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex2) { ex2.printStackTrace(); }
            }
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (IOException ex2) { ex2.printStackTrace(); }
            }
            if (socket != null) {
                try {
                    socket.close();
                    socket = null;
                } catch (IOException ex2) { ex2.printStackTrace(); }
            }
        }
        setErrorMessage(mensaje);
        return this.getErrorMessage();
    }

    @Override
    public void alignLeft() {
        commands.appendInts(27);
        commands.appendString("");
        commands.appendInts(0);
    }

    @Override
    public void printRaw(int[] bytes) {
        commands.appendInts(bytes);
    }

    @Override
    public void setLineSpacing(int value) {
        // ESC 3 sets line spacing to value dots; printBitmapRaster uses the same command and
        // leaves spacing at 30.
        commands.appendInts(27, 51, value);
    }

    @Override
    public void setLocale(int value) {
        // ESC R selects the international character set by number.
        commands.appendInts(27, 82, value);
    }

    @Override
    public void setUnderline(int value) {
        commands.appendInts(27);
        // ESC - turns underline off with 0 and sets thickness with 1 or 2.
        commands.appendString("-");
        commands.appendInts(value);
    }

    @Override
    public void setBold(Boolean isBold) {
        commands.appendInts(27);
        commands.appendString("");
        // A null Boolean throws on unboxing before the value byte is appended.
        commands.appendInts((isBold) ? 1 : 0);
    }

    @Override
    public void setInverse(Boolean isInverse) {
        // Like setBold but prefixed by 29 instead of 27; null also fails on unboxing.
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts((isInverse) ? 1 : 0);
    }

    @Override
    public void printNvGraphic() {
        // GS ( L with pL=6, pH=0, m=48, fn=69: prints the stored NV graphic with key codes 32 and
        // 32 at scale 1 × 1, then feeds a line.
        commands.appendInts(29);
        commands.appendInts(40);
        commands.appendInts(76);
        commands.appendInts(6);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(69);
        commands.appendInts(32);
        commands.appendInts(32);
        commands.appendInts(1);
        commands.appendInts(1);
        feedLine();
    }

    @Override
    public void resetPrinter() {
        commands.appendInts(27, 64);
    }

    @Override
    public void feedLine() {
        // A single LF prints the buffered line and advances by the current line spacing.
        commands.appendInts(10);
    }

    @Override
    public void feedLabel() {
    }

    @Override
    public void printDownloadedImage() {
        // GS / 0 prints the previously downloaded bit image in normal mode.
        commands.appendInts(29, 47, 0);
        feedLine();
    }

    @Override
    public void alignRight() {
        commands.appendInts(27);
        commands.appendString("");
        commands.appendInts(2);
    }

    @Override
    public void printImage(int printerType, String url, int newWidth, int newHeight) {
        // Same loading and scaling steps as the three-argument printImage, but the result goes
        // through printBitmap so printerType picks the encoding.
        try {
            System.out.println("printImageFromURL url: " + url);
            System.out.println("width=" + newWidth + ", height=" + newHeight);

            Bitmap localbitmap = null;
            System.out.println("newHeight=" + newHeight);
            if (newHeight <= 0) {
                localbitmap = this.loadBitmap(url, true).decode();
                System.out.println("bitmap=" + localbitmap);
                if (localbitmap != null) {
                    int heightFinal = calculateScaledHeight(localbitmap, newWidth);
                    System.out.println("heightFinal=" + heightFinal);
                    BitmapLoader loader = this.loadBitmap(url, false);
                    loader.scale(newWidth, heightFinal);
                    localbitmap = loader.decode();
                } else {
                    String resolvedUrl = getFinalURL(url);
                    BitmapLoader loader = this.loadBitmap(resolvedUrl, true);
                    localbitmap = loader.decode();
                    if (localbitmap != null) {
                        int heightFinal = calculateScaledHeight(localbitmap, newWidth);
                        loader.scale(newWidth, heightFinal);
                        localbitmap = loader.decode();
                    }
                }
            } else {
                BitmapLoader loader = this.loadBitmap(url, true);
                loader.scale(newWidth, newHeight);
                localbitmap = loader.decode();
                if (localbitmap == null) {
                    String resolvedUrl = getFinalURL(url);
                    loader = this.loadBitmap(resolvedUrl, false);
                    loader.scale(newWidth, newHeight);
                    localbitmap = loader.decode();
                }
            }

            if (localbitmap != null) {
                // The width argument is passed through but is not read by printBitmap's branches.
                this.printBitmap(printerType, localbitmap, 500);
            } else {
                System.out.println("Image not available ... null");
                this.printText("Image couldn't be decoded\n");
            }
        } catch (Exception e) {
            this.printText("Image not available\n");
            e.printStackTrace();
            System.out.println("Image not available");
        }
    }

    @Override
    public void printQrCode(int printerType, String data, int errorLevel, int moduleSize) {
        // Each type builds a temporary interface with its own buffer, lets it encode the QR code
        // and copies its bytes into this buffer; types outside 0–7 append nothing.
        if (printerType == 0) {
            // Type 0 uses a fresh instance of this class, whose three-argument printQrCode is the
            // one below.
            ESCPOSPrinterInterfaceEthernet escposPrinter = new ESCPOSPrinterInterfaceEthernet();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 1){
            ESCPOSPrinterInterface5802DDBluetooth escposPrinter = new ESCPOSPrinterInterface5802DDBluetooth();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 2) {
            ESCPOSPrinterInterfaceBematechMP4200Ethernet escposPrinter = new ESCPOSPrinterInterfaceBematechMP4200Ethernet();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 3) {
            ESCPOSPrinterInterfaceIMP001Bluetooth escposPrinter = new ESCPOSPrinterInterfaceIMP001Bluetooth();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 4) {
            ESCPOSPrinterInterfaceOCOMBluetooth escposPrinter = new ESCPOSPrinterInterfaceOCOMBluetooth();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 5) {
            ESCPOSPrinterInterfaceStarL200Bluetooth escposPrinter = new ESCPOSPrinterInterfaceStarL200Bluetooth();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 6) {
            ESCPOSPrinterInterfaceStarMPOPBluetooth escposPrinter = new ESCPOSPrinterInterfaceStarMPOPBluetooth();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        } else if (printerType == 7) {
            ESCPOSPrinterInterfaceZKC5804Bluetooth escposPrinter = new ESCPOSPrinterInterfaceZKC5804Bluetooth();
            escposPrinter.initCommands();
            escposPrinter.printQrCode(data, errorLevel, moduleSize);
            commands.appendBytes(escposPrinter.getCommands().getByteArray());
        }
    }

    @Override
    public void printRaw(String text) {
    }

    @Override
    public void printPdf417(String text, int options, int rowHeight, int moduleWidth, int columns, int rows, int errorLevel) {
        // GS ( k, symbol type 48: store data
        commands.appendInts(29);
        commands.appendString("");
        // The stored-data length is the text's character count plus 3 for the cn, fn and m bytes,
        // sent as pL with pH fixed at 0.
        commands.appendInts(text.length() + 3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(80);
        commands.appendInts(48);
        commands.appendString(text);
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(65);
        // Functions 65 to 70 set columns, rows, module width, row height, error level with mode
        // 48, and options before the print call.
        commands.appendInts(columns);
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(66);
        commands.appendInts(rows);
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(67);
        commands.appendInts(moduleWidth);
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(68);
        commands.appendInts(rowHeight);
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(4);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(69);
        commands.appendInts(48);
        commands.appendInts(errorLevel);
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(70);
        commands.appendInts(options);
        // Print the stored symbol
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(48);
        commands.appendInts(81);
        commands.appendInts(48);
    }

    @Override
    public void printQrCode(String barcode, int errorLevel, int moduleSize) {
        // GS ( k, symbol type 49: store data
        commands.appendInts(29);
        commands.appendString("");
        // The byte count is the barcode's character count plus 3, and the high length byte is
        // fixed at 0.
        commands.appendInts(barcode.length() + 3);
        commands.appendInts(0);
        commands.appendInts(49);
        commands.appendInts(80);
        commands.appendInts(48);

        commands.appendString(barcode);

        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(49);
        commands.appendInts(69);

        commands.appendInts(errorLevel);

        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(49);
        commands.appendInts(67);

        commands.appendInts(moduleSize);

        // Print the stored symbol
        commands.appendInts(29);
        commands.appendString("");
        commands.appendInts(3);
        commands.appendInts(0);
        commands.appendInts(49);
        commands.appendInts(81);
        commands.appendInts(48);
    }

    @Override
    public void printBarcode(String text, int x, int y, int width, int height, int textPosition) {
        String message = "" + text;
        // GS h 80 sets a bar height of 80 dots.
        byte[] data = new byte[3];
        data[0] = 29;
        data[1] = 104;
        data[2] = 80;
        commands.appendBytes(data);
        byte[] dataWidth = new byte[3];
        dataWidth[0] = 29;
        dataWidth[1] = 119;
        // Shorter codes get wider bars: 9 characters or fewer use width 3, 10–14 use 2, longer
        // ones 1; a 12-character code gets 2.
        if (message.length() <= 9) dataWidth[2] = 3;
        else if (message.length() <= 14) dataWidth[2] = 2;
        else dataWidth[2] = 1;
        commands.appendBytes(dataWidth);
        int alignint = 0;
        // Positions 1 to 3 pass through as the human-readable text position; any other value
        // becomes 0, no text.
        if (textPosition == 1) alignint = 1;
        else if (textPosition == 2) alignint = 2;
        else if (textPosition == 3) alignint = 3;
        byte[] dataAgn = new byte[3];
        dataAgn[0] = 29;
        dataAgn[1] = 72;
        dataAgn[2] = (byte) alignint;
        commands.appendBytes(dataAgn);
        commands.appendBytes(new byte[]{});
        byte[] codeBarra = message.getBytes();
        // GS k in mode 73 takes a length byte and then the data; the count is of getBytes in the
        // platform charset, not of characters.
        byte[] barCode = new byte[codeBarra.length + 4];
        barCode[0] = 29;
        barCode[1] = 107;
        barCode[2] = 73;
        // The length is cast to one byte, so data longer than 255 bytes wraps.
        barCode[3] = (byte) codeBarra.length;

        for (int i = 0; i < codeBarra.length; i++) {
            barCode[i + 4] = codeBarra[i];
        }
        commands.appendBytes(barCode);
    }

    @Override
    public String readStatus() {
        return null;
    }

    @Override
    public void attachPrinter(PrinterPOS printer, Context context) {
        // When package validation returns anything non-null, the method returns at once and leaves
        // printer, ip, context and commands untouched.
        if (PrinterPOS.validatePackage(context) != null) {
            return;
        }
        this.printer = printer;
        this.ip = printer.getIp();
        this.context = context;
        // A fresh buffer, so nothing from an earlier printer carries over.
        this.commands = new CommandDataList();
    }

    @Override
    public CommandDataList getCommands() {
        return commands;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final int calculateScaledHeight(Bitmap originalBitmap, int targetWidth) {
        // Scales the height by the same factor as the width; a 1000×600 bitmap at width 500 gives
        // a factor of 2.0 and a height of 300.
        double aspectRatio = (double) originalBitmap.getWidth() / targetWidth;
        System.out.println("aspectRatio=" + aspectRatio);
        System.out.println("bitmap.getHeight()=" + originalBitmap.getHeight());
        // A targetWidth of 0 makes the factor infinite, so the height comes out as 0.
        double d = originalBitmap.getHeight() / aspectRatio;
        double result = Math.round(d);
        System.out.println("result=" + result);
        return (int)result;
    }
}
