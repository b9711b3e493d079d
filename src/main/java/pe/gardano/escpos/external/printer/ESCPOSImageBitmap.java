/*
 * Converts an Android Bitmap into monochrome printer bytes. The constructor shrinks images wider
 * than the printer and copies their pixels into a row-major ARGB array. Optional serpentine
 * error-diffusion dithering then makes every pixel pure black or white, and a builder packs dark
 * pixels into bits. Each builder caches its output in rasterData and returns that cache on later
 * calls, so the first builder called on an instance decides what all three return. Dithering runs
 * inside that first builder call and overwrites pixels.
 */
package pe.gardano.escpos.external.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 将位图转换为字节数据，我们可以将图像数据发送到Android对象上的打印机端口
 */
public class ESCPOSImageBitmap {
    /**
     * Pixel size after any scaling in the constructor; all index arithmetic and byte widths derive
     * from these.
     */
    public int width;
    public int height;

    /**
     * Holds one ARGB value per pixel, read through pixelIndex; applyDithering replaces the values
     * in place with opaque black or white.
     */
    public int[] pixels; // The actual pixels
    /**
     * Checked by each builder just before its first build, with dithering brightness fixed at 1.5.
     */
    public boolean dither; // If the image should be dithered
    /**
     * Null until a builder fills it; after that every builder returns this same array.
     */
    public byte[] rasterData; // Store the raster image data

    public ESCPOSImageBitmap(Bitmap bitmap,boolean dither,int printerWidth) {
        Bitmap imageToPrint;
        // Only images wider than printerWidth are scaled, keeping the aspect ratio with integer
        // math; 800x600 with printerWidth 384 gives height 384*600/800 = 288. Narrower images are
        // never enlarged.
        if (bitmap.getWidth()>printerWidth){
            int newheight= printerWidth*bitmap.getHeight()/bitmap.getWidth();
            imageToPrint=Bitmap.createScaledBitmap(bitmap,printerWidth,newheight,false);
            this.height=imageToPrint.getHeight();
            this.width=imageToPrint.getWidth();
            this.pixels = new int[width*height];
            for(int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    this.pixels[this.pixelIndex(x, y)] = imageToPrint.getPixel(x, y);
                }
            }
        }else{
            imageToPrint=bitmap;
            this.height=imageToPrint.getHeight();
            this.width=imageToPrint.getWidth();
            this.pixels = new int[width*height];
            for(int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    this.pixels[this.pixelIndex(x, y)] = imageToPrint.getPixel(x, y);
                }
            }
        }

        this.dither = dither;
        this.rasterData = null;
    }

    // Return 1D index into pixel array for x, y
    public final int pixelIndex(int x, int y) {
        // Row-major: x = 3, y = 2 on a 10-pixel-wide image gives 2 * 10 + 3 = 23; there is no
        // bounds check, so callers keep x below width and y below height.
        return y * this.width + x;
    }

    /**
     * Each pixel's darkness (255 minus its adjusted grey) is added to what neighbours passed on. A
     * total of 255 or more makes the pixel black and keeps the excess; the remainder spreads as 7,
     * 5, 3 and 1 sixteenths to the next pixel in scan order and three pixels below. Pixels are
     * overwritten, so a second call works on data that is already black and white.
     */
    public final void applyDithering(float brightness) {
        // Indexed [x][y], the reverse of the pixel order. Starts at zero and holds the darkness
        // carried to each pixel.
        int[][] dithmap = new int[this.width][this.height];

        // Even rows run left to right and odd rows right to left, so the forward neighbour swaps
        // sides on each row.
        for (int y = 0; y < this.height; y++) {
            // Reverse the scan direction on alternate rows
            if ((y & 1) == 0) {
                // LTR
                for (int x = 0; x < this.width; x++) {
                    int index = this.pixelIndex(x, y);
                    int grey = this.getAdjustedGray(this.pixels[index], brightness);

                    int error = 255 - grey;

                    dithmap[x][y] += error;
                    // Example: a grey of 128 contributes 127, stays white, and passes 127 / 16 = 7
                    // per sixteenth, so the next pixel gains 49.
                    if (dithmap[x][y] >= 255) {
                        dithmap[x][y] -= 255;
                        this.pixels[index] = 0xFF000000; // Black
                    } else {
                        this.pixels[index] = 0xFFFFFFFF; // White
                    }

                    // Integer division drops up to 15 units of carried error at each pixel.
                    int errorBy16 = dithmap[x][y] / 16;
                    // Edge checks keep writes inside the array; shares that would land outside the
                    // image are discarded.
                    if (x < this.width - 1) {
                        dithmap[x + 1][y] = dithmap[x + 1][y] + errorBy16 * 7;
                    }
                    if (y < this.height - 1) {
                        dithmap[x][y + 1] = dithmap[x][y + 1] + errorBy16 * 5;
                        if (x > 0)
                            dithmap[x - 1][y + 1] = dithmap[x - 1][y + 1] + errorBy16 * 3;
                        if (x < this.width - 1)
                            dithmap[x + 1][y + 1] = dithmap[x + 1][y + 1] + errorBy16;
                    }
                }
            } else {
                // RTL
                for (int x = this.width - 1; x >= 0; x--) {
                    int index = this.pixelIndex(x, y);
                    int grey = this.getAdjustedGray(this.pixels[index], brightness);

                    int error = 255 - grey;

                    dithmap[x][y] += error;
                    if (dithmap[x][y] >= 255) {
                        dithmap[x][y] -= 255;
                        this.pixels[index] = 0xFF000000; // Black
                    } else {
                        this.pixels[index] = 0xFFFFFFFF; // White
                    }

                    int errorBy16 = dithmap[x][y] / 16;
                    // Mirrors the left-to-right weights: the 7/16 share goes to x - 1, the pixel
                    // scanned next on this row.
                    if (x > 0)
                        dithmap[x - 1][y] = dithmap[x - 1][y] + errorBy16 * 7;
                    if (y < this.height - 1) {
                        dithmap[x][y + 1] = dithmap[x][y + 1] + errorBy16 * 5;
                        if (x < this.width - 1)
                            dithmap[x + 1][y + 1] = dithmap[x + 1][y + 1] + errorBy16 * 3;
                        if (x > 0)
                            dithmap[x - 1][y + 1] = dithmap[x - 1][y + 1] + errorBy16;
                    }
                }
            }
        }
    }

    public final int getAdjustedGray(int pixel, float brightness) {
        // Averages the three channels and scales by brightness, clamping at 255; with brightness
        // 1.5, a grey of 200 becomes 300 and is clamped, so light tones turn white before
        // dithering.
        int grey = (int) (brightness * (float) ((((float) Color.red(pixel)) + Color.green(pixel)
            + Color.blue(pixel)) / 3.0));

        if (grey > 255)
            return 255;

        return grey;
    }

    public final int averageRgb(int red,int green,int blue) {
        int average= (red+green+blue)/3;
        return average;
    }

    /**
     * Builds one raster line command per image row, replacing runs of blank rows
     * with feed commands; trailing white bytes decide whether a row is blank when requested.
     */
    public byte[] getImageRasterDataForPrinting(boolean trimTrailingWhite) {
        // Returns whichever builder's output was cached first, even if trimTrailingWhite differs
        // from that call.
        if (this.rasterData != null) {
            return this.rasterData;
        }

        if (this.dither) {
            this.applyDithering(1.5F);
        }
        // Rounds up to whole bytes: width 10 gives 10 / 8 = 1, plus 1 for the remainder, so 2
        // bytes and a line of 11.
        int bytewidth = this.width / 8;
        if (this.width % 8 != 0) bytewidth += 1;
        List<byte[]> lines = new ArrayList<byte[]>();
        // Each row is a nine-byte header followed by the row bytes; this one buffer is refilled
        // for every row.
        int lineLength = bytewidth + 9;
        byte[] line = new byte[lineLength];
        line[0] = 27;
        line[1] = 29;
        line[2] = 83;
        line[3] = 1;
        line[4] = 0;
        line[5] = 0;
        line[6] = 1;
        line[7] = 0;
        line[8] = 0;
        // totalLength sizes the final array; blankLines counts rows held back since the last
        // emitted row.
        int totalLength = 0;
        int blankLines = 0;
        for (int y = 0; y < this.height; y++) {
            int x = 0;
            for (int byteX = 0; byteX < bytewidth; byteX++) {
                byte tempByte = 0;
                // Packs most significant bit first: the shift before each pixel puts the group's
                // leftmost pixel in bit 7, and positions past width stay 0.
                for (int bit = 0; bit < 8; bit++) {
                    tempByte <<= 1;
                    if (x < this.width) {
                        int pixel = this.pixels[this.pixelIndex(x, y)];
                        if (averageRgb(Color.red(pixel), Color.green(pixel), Color.blue(pixel)) < 127) {
                            tempByte |= 1;
                        }
                    }
                    x++;
                }
                line[byteX + 9] = tempByte;
            }
            int usedBytes = bytewidth;
            // Trimming only decides whether a row counts as blank; a row with any dark pixel is
            // still emitted at full bytewidth. Without trimming, usedBytes stays at bytewidth, so
            // every row is emitted and no feed commands are written.
            if (trimTrailingWhite) {
                while (usedBytes != 0 && line[usedBytes - 1 + 9] == 0) {
                    usedBytes--;
                }
            }
            if (usedBytes != 0) {
                for (; blankLines >= 255; blankLines -= 255) {
                    lines.add(new byte[]{});
                    totalLength += 3;
                }
                // A pending run of blank rows is written as one three-byte command whose last byte
                // is the count. For example, three blank rows before an inked row give a command
                // ending in 3, then the row itself.
                if (blankLines != 0) {
                    lines.add(new byte[]{27, 73, (byte) blankLines});
                    totalLength += 3;
                }
                // Little-endian row byte count: bytewidth 300 gives 44 then 1.
                line[4] = (byte) (bytewidth % 256);
                line[5] = (byte) (bytewidth / 256);
                // Cloned because the buffer is overwritten for the next row; without the copy,
                // every list entry would share the last row's bytes.
                lines.add(line.clone());
                totalLength += lineLength;
                blankLines = 0;
            } else {
                blankLines++;
            }
        }
        for (; blankLines >= 255; blankLines -= 255) {
            lines.add(new byte[]{});
            totalLength += 3;
        }
        // Blank rows at the bottom of the image are flushed the same way once the loop ends.
        if (blankLines != 0) {
            lines.add(new byte[]{27, 73, (byte) blankLines});
            totalLength += 3;
        }
        // Joins the pieces in list order, advancing offset by each piece's own length.
        this.rasterData = new byte[totalLength];
        int offset = 0;
        for (int i = 0; i < lines.size(); i++) {
            System.arraycopy(lines.get(i), 0, this.rasterData, offset, lines.get(i).length);
            offset += lines.get(i).length;
        }
        return this.rasterData;
    }

    /**
     * Emits the image as one continuous block of bytewidth bytes per row, top row first, using the
     * same below-127 dot test.
     */
    public byte [] getImageESCPOSRasterDataForPrinting(){
        if (this.rasterData != null) {
            return this.rasterData;
        }

        if (this.dither) {
            this.applyDithering(1.5F);
        }
        int bytewidth = this.width / 8;
        if (this.width % 8 != 0) bytewidth += 1;
        List<Byte> rasterData=new  ArrayList<Byte>();
        byte b1,b2,b3;

        int dataLength = bytewidth * this.height;
        int lowPart = dataLength - dataLength / 65536 * 65536;
        int highCount = dataLength / 16777216;
        int highPart = 16777216 * highCount;
        int lowValue = lowPart - highPart;
        b1= (byte)(lowValue % 256);
        b2= (byte)(lowValue / 256);
        b3= (byte)((dataLength - highPart) / 65536);
        int imageWidth = this.width;

        byte[] header = {};
        for (int i = 0; i < 17; i++) {
            rasterData.add(header[i]);
        }

        for(int y = 0; y < this.height; y++) {
            for (int byteX = 0; byteX < bytewidth; byteX++) {
                byte tempByte = 0;
                for (int bit = 0; bit < 8; bit++) {
                    tempByte <<= 1;
                    // x is rebuilt from the byte and bit position; byteX 1, bit 2 is column 10.
                    int x = byteX * 8 + bit;

                    int index;
                    // Padding bits past the image width use opaque white, whose average of 255
                    // never sets a dot.
                    if(x < this.width){
                        index = this.pixels[this.pixelIndex(x, y)];
                    } else {
                        // White
                        index = 0xFFFFFFFF;
                    }
                    //如果灰度足够小，添加一个点
                    if(averageRgb(Color.red(index), Color.green(index), Color.blue(index)) < 127) {
                        tempByte |= 1;
                    }
                }
                rasterData.add(tempByte);
            }
        }
        this.rasterData = new byte[rasterData.size()];
        for (int i = 0; i < rasterData.size(); i++) {
            this.rasterData[i] = rasterData.get(i);
        }
        return this.rasterData;
    }

    /**
     * Builds the image in eight-row bands; each band is a four-byte command followed by one byte
     * per column.
     */
    public byte [] getImageImpactPrinterForPrinting() {
        if (this.rasterData != null) {
            return this.rasterData;
        }

        if (this.dither) {
            this.applyDithering(1.5F);
        }

        // Rounds the band count up: height 20 gives 2 plus 1, so 3 bands, with rows 20 to 23 of
        // the last band treated as white.
        int calculated = (this.height / 8);
        if (this.height % 8 != 0) calculated++;
        List<Byte> rasterData = new ArrayList<Byte>();
        int columns = this.width;
        // Capping at 199 cuts wider images off on the right and keeps the count within the single
        // byte written into each band command.
        if (columns > 199) {
            columns = 199;
        }
        byte[] tbrBytes = {};
        for (int i=0;i<4;i++){
            rasterData.add(tbrBytes[i]);
        }
        byte tempByte = 0;
        int tempByteBit = 0;
        for(int bandY = 0; bandY < calculated; bandY++) {

            byte[] zeroBytes = {0x1b, 0x4b, (byte)columns, 0x00};
            for (int i=0;i<zeroBytes.length;i++){
                rasterData.add(zeroBytes[i]);
            }

            for(int x = 0; x < columns; x++) {
                // Bits run down the column with the top row in bit 7. Each column supplies exactly
                // eight bits, so tempByteBit returns to 0 and one byte is added per column.
                for (int bitY = 0; bitY < 8; bitY++) {
                    int y = bandY * 8 + bitY;
                    int index;
                    if (y < this.height) {
                        index = this.pixels[this.pixelIndex(x, y)];
                    } else {
                        // White
                        index = 0xFFFFFFFF;
                    }

                    if (averageRgb(Color.red(index), Color.green(index), Color.blue(index)) < 127) {
                        tempByte |= (1 << (7 - tempByteBit));
                    }
                    tempByteBit++;
                    if (tempByteBit == 8) {
                        rasterData.add(tempByte);
                        tempByte = 0;
                        tempByteBit = 0;
                    }
                }
            }
            byte[] zeroBytes2 = {};
            for (int i=0;i<3;i++){
                rasterData.add(zeroBytes2[i]);
            }

        }
        this.rasterData = new byte[rasterData.size()];
        for (int i = 0; i < this.rasterData.length; i++) {
            this.rasterData[i] = rasterData.get(i);
        }
        return this.rasterData;
    }
}
