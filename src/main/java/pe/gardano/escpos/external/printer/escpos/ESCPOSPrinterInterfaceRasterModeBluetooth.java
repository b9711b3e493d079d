/*
 * Sends the raster bytes built by the inherited Ethernet class over Bluetooth, through a StarIO
 * port addressed as "BT:" plus the printer's MAC address. Only sendToSocket differs: it returns
 * null on success and an error string otherwise, and it releases any port it opened.
 */
package pe.gardano.escpos.external.printer.escpos;

import com.starmicronics.stario.StarIOPort;
import com.starmicronics.stario.StarIOPortException;
import com.starmicronics.stario.StarPrinterStatus;

public class ESCPOSPrinterInterfaceRasterModeBluetooth extends ESCPOSPrinterInterfaceRasterModeEthernet {

	@Override
	public String sendToSocket(int timeOutMS, boolean isFinishPrint) {
		final int timeout = 10000;
		String process = null;	
		
		StarIOPort port = null;
		try{
			port = StarIOPort.getPort("BT:" +printer.getMacAddress(), "", timeout, context);
			// Status is checked before the write and again after endCheckedBlock, which may take
			// up to 30 s. An offline, cover-open or paper-empty state is thrown and becomes the
			// returned message.
			StarPrinterStatus status = port.beginCheckedBlock();
				
			if (status.offline == true) {
				throw new StarIOPortException("A printer is offline");
			}
			
			byte[] stream = commands.getByteArray();
			
			port.writePort(stream, 0, stream.length);
			
			port.setEndCheckedBlockTimeoutMillis(30000);
			status = port.endCheckedBlock();
				
			if (status.coverOpen == true) {
				throw new StarIOPortException("Printer cover is open");
			} else if (status.receiptPaperEmpty == true) {
				throw new StarIOPortException("Receipt paper is empty");
			} else if (status.offline == true) {
				throw new StarIOPortException("Printer is offline"); 
			}
		}catch(Exception e){				
			e.printStackTrace();
			process = "Bluetooth - Raster Mode is available for some StarMicronics Printers :" + e.getMessage();
		}finally{		
			if (port != null) {
				try{
				StarIOPort.releasePort(port);
				}catch(StarIOPortException e){
					e.printStackTrace();
				}
			}
		}
		return process;
	}	
}
