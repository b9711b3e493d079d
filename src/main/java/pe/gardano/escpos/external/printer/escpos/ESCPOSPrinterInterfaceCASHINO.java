/*
 * Turns a bitmap into raster print data. It is scaled so both sides are multiples of 8, grayscaled
 * and dithered to one value per pixel, then packed eight pixels per byte, one row at a time, each
 * row behind its own 8-byte header. The whole array is appended to commandList and flushed at
 * once.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.cashino.ImageProcessing;

public class ESCPOSPrinterInterfaceCASHINO extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface {


    @Override
    public final void printImage(Bitmap image, int align) 
    {
    	System.out.println("printing image cashino");

		// 列印圖片
		image = ImageProcessing.toGrayscale(
			ImageProcessing.resize(
				image,
				((image.getWidth() + 7) / 8) << 3,
				(((image.getHeight()*(((image.getWidth() + 7) / 8) << 3) / image.getWidth()) + 7) / 8) << 3));

		// The resize above rounds width up to a multiple of 8 and scales height by the same
		// factor, also rounded up: 380x200 becomes 384 wide, 202 scaled, 208 high. A zero width
		// makes the height division throw.
		int iMono[]    = new int[image.getWidth() * image.getHeight()];
		byte bDithered[] = new byte[image.getWidth() * image.getHeight()];

		image.getPixels(iMono, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
		// Each dithered entry must be 0 or 1, since it indexes the two-entry iBits tables and the
		// eighth is added directly as the lowest bit.
		ImageProcessing.dither(iMono, image.getWidth(), image.getHeight(), bDithered);

		// Bit1
		final int iBits1[] = {0x00, 0x80};

		// Bit2
		final int iBits2[] = {0x00, 0x40};

		// Bit3
		final int iBits3[] = {0x00, 0x20};

		// Bit4
		final int iBits4[] = {0x00, 0x10};

		// Bit5
		final int iBits5[] = {0x00, 0x08};

		// Bit6
		final int iBits6[] = {0x00, 0x04};

		// Bit7
		final int iBits7[] = {0x00, 0x02};

		// 圖片高度(point)
		int iHeight = bDithered.length / ((image.getWidth() + 7) / 8 << 3);

		// 圖片寬度(byte)
		int iWidth = ((image.getWidth() + 7) / 8 << 3) / 8;

		// 圖檔列印資料
		byte[] bImage = new byte[iHeight * (iWidth + 8)];

		// 圖檔列印資料索引
		int iIndex = 0;

		for (int i = 0; i < iHeight; i++) 
		{
		    // Each row takes iWidth + 8 bytes: 384 pixels give 48 data bytes plus the header, 56
		    // in all. iIndex is never reset between rows, which works because every row consumes
		    // exactly the resized width.
		    int iOffset = i * (iWidth + 8);

		    bImage[iOffset + 0] = 0x1D;
		    bImage[iOffset + 1] = 0x76;
		    bImage[iOffset + 2] = 0x30;
		    bImage[iOffset + 3] = 0x00;
		    // Bytes 4 and 5 hold the row width in bytes, low byte first.
		    bImage[iOffset + 4] = (byte)(iWidth%256);
		    bImage[iOffset + 5] = (byte)(iWidth/256);
		    bImage[iOffset + 6] = 0x01;
		    bImage[iOffset + 7] = 0x00;

		    for (int j = 0; j < iWidth; j++) 
		    {
		        // The first pixel of each group lands in bit 0x80 and the eighth in 0x01, keeping
		        // left-to-right order within the byte.
		        bImage[iOffset + 8 + j] = (byte) (iBits1[bDithered[iIndex]] +  // Bit1
		                iBits2[bDithered[iIndex + 1]] +   // Bit2
		                iBits3[bDithered[iIndex + 2]] +   // Bit3
		                iBits4[bDithered[iIndex + 3]] +   // Bit4
		                iBits5[bDithered[iIndex + 4]] +   // Bit5
		                iBits6[bDithered[iIndex + 5]] +   // Bit6
		                iBits7[bDithered[iIndex + 6]] +   // Bit7
		                bDithered[iIndex + 7]);           // Bit8

		        iIndex += 8;
		    }
		}

		commandList.add(bImage);

		flushBuffer();	
		
    }
    

}
