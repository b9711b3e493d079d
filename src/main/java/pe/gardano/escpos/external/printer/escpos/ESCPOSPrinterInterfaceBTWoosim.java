/*
 * Supplies this printer's alignment, paper-cut and cash-drawer sequences. Each method only appends
 * to commandList, and the cut and drawer methods add one value per call, so the order of the add
 * calls is the order of the bytes.
 */
package pe.gardano.escpos.external.printer.escpos;

import pe.gardano.escpos.external.printer.ESCPOSPrinterInterface;

public class ESCPOSPrinterInterfaceBTWoosim extends ESCPOSPrinterInterfaceBluetooth implements ESCPOSPrinterInterface
{

	@Override
	public final void alignLeft() {
		// The final value picks the alignment: 0 here, 1 for center.
		commandList.add(0x1B, 0x61, 0);	
	}

	@Override
	public final void alignCenter() {
		commandList.add(0x1B, 0x61, 1);
	}

	@Override
	public final void cutPaper(){
		commandList.add(0x1D);//29
		commandList.add(0x56);//86
		commandList.add(0x00);//0
	}

	@Override
	public final void openCashDrawer() {
		commandList.add(0x1B);//27
		commandList.add(0x70);//112
		commandList.add(0x00);//0
		commandList.add(0x32);//50
		commandList.add(0x32);//50
	}
}
