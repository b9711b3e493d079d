/*
 * Replaces the inherited text, barcode, image, alignment and cut commands with sequences for this
 * printer. Text goes out behind a header carrying its byte length, alignment and cutting are short
 * integer sequences, and images are converted by ESCPOSImageBitmap and flushed at once. Every
 * method appends to the shared commandList, so the bytes reach the buffer in the order the methods
 * are called.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.graphics.Bitmap;

import pe.gardano.escpos.external.printer.ESCPOSImageBitmap;
import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;
import pe.gardano.escpos.external.printer.PrinterFont;

public class ESCPOSPrinterInterfaceBTStarMPOP extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface
{
	
	@Override
	public final void printText(String text, int align, int fontSize) 
	{
		commandList.add(new byte[]{});
		commandList.add(new byte[]{});
		commandList.add(new byte[]{});

		String encoded = text;	    
		// getBytes() uses the platform default charset, so the length written below counts encoded
		// bytes, not chars.
		byte [] textdata = encoded.getBytes();

		// ESC GS y D 1 0, followed by the data length as low and high byte
		commandList.add(new byte[]{0x1b, 0x1d, 0x79, 0x44, 0x31,0x00, (byte)(textdata.length % 0x100), (byte)(textdata.length / 0x100)});
		commandList.add(textdata);

		commandList.add(new byte[]{});
	}

	@Override
	public final void printBarcode(String data, int size) 
	{
		
		// Each add returns an object that accepts the next add, so header, data and the closing 30
		// are appended in one chained expression.
		commandList.add(27,98,6,2,2,32).add(data).add(new int[]{30});		
	}
	
	@Override
	public final void printImage(Bitmap image, int maxWidth)
	{
		// Widths above 384 are clamped to 384 before conversion; smaller widths pass through
		// unchanged.
		if (maxWidth > 384) maxWidth = 384;
		ESCPOSImageBitmap escposImage = new ESCPOSImageBitmap(image, false, maxWidth);
		commandList.add(escposImage.getImageData(true));
		
		// flushBuffer() is called straight after the image data is appended instead of leaving it
		// queued with later commands.
		flushBuffer();

	}
	
	@Override
	public final void alignLeft()
	{
		// The last value picks the alignment after the same three-value prefix: 0 here, 2 for
		// right, 1 for center.
		commandList.add(27,29,97,0);
	}
	
	@Override
	public final void alignRight()
	{
		commandList.add(27,29,97,2);
	}
	
	@Override
	public final void alignCenter()
	{
		commandList.add(27,29,97,1);
	}
	
	@Override
	public final void cutPaper()
	{
		commandList.add(27,100,3);
	}

    @Override
    public final void openCashDrawer() {
		commandList.add(new int[]{});
	}

	@Override
	public void setFontStyle(PrinterFont.PrinterFontStyle fontStyle)
	{
		if(fontStyle == PrinterFont.PrinterFontStyle.BIG)
			commandList.add(new int[]{});
		else
			commandList.add(new int[]{});
	}
}
