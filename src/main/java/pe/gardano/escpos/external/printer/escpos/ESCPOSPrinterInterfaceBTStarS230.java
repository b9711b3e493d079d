/*
 * Overrides the barcode, alignment, cut and drawer commands for this printer. The barcode method
 * packs its header, a one-byte length and the data into one array before appending it to
 * commandList. alignRight and every method not declared here keep their inherited behaviour.
 */
package pe.gardano.escpos.external.printer.escpos;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;

public class ESCPOSPrinterInterfaceBTStarS230 extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface
{

	@Override
	public final void printBarcode(String data, int size)
	{
		
		commandList.add(new byte[]{});
		commandList.add(new byte[]{});
		commandList.add(new byte[]{});
		commandList.add(new byte[]{});
		// 加入待列印的資料區
		byte[] code93Bytes = data.getBytes();
		// Four header bytes are followed by the data bytes, so the packet is exactly 4 + data
		// length long.
		byte[] packet = new byte[4 + code93Bytes.length];
		packet[0] = 0x1D;
		packet[1] = 0x6B;
		packet[2] = 0x49;
		// The cast keeps only the low eight bits: data of 300 bytes stores 44, so lengths above
		// 255 wrap.
		packet[3] = (byte)code93Bytes.length;
		for(int i=0;i<code93Bytes.length;i++)
		{
			packet[4 + i] = code93Bytes[i];
		}
		commandList.add(packet);	
	}

	@Override
	public final void alignLeft() {
		// The third value selects the alignment, 0 for left and 1 for center.
		commandList.add(0x1B, 0x61, 0);
	}

	@Override
	public final void alignCenter() {
		commandList.add(0x1B, 0x61, 1);
	}

	@Override
	public final void cutPaper()
	{
        commandList.add(new int[]{});
        commandList.add(new int[]{});
        commandList.add(new int[]{});
	}

	@Override
	public final void openCashDrawer()
	{
        commandList.add(new int[]{});
        commandList.add(new int[]{});
    	commandList.add(new int[]{});
        commandList.add(new int[]{});
        commandList.add(new int[]{});
	}
}
