/*
 * Builds raw byte sequences for a Bluetooth printer. printBarcode appends a mod-10 check digit to
 * the text, frames it with fixed setup bytes and a length byte, and joins the pieces with
 * concatBytes into one array handed to commands. computeCheckDigit and concatBytes are static
 * helpers that share no state. beginDocument and finishPrint add empty byte arrays around the
 * inherited steps.
 */
package pe.gardano.escpos.external.printer.escpos;

import java.io.UnsupportedEncodingException;

public class ESCPOSPrinterInterfaceIposBluetooth extends ESCPOSPrinterInterfaceBluetooth {

	public ESCPOSPrinterInterfaceIposBluetooth() {
		super();
	}


	@Override
	public void printBarcode(String barcodeText, int barcodeType,
			int barcodeAncho, int barcodeAltura, int barcodeFuente, int barcodePosicionTexto) {

		byte[] init = new byte[] {};
		byte[] fontNormal = new byte[] {};
		byte[] optionTEXTFontA = new byte[] { 0x1D, 0x48, 0x03 };
		byte[] optionTEXTFontHRI = new byte[] { 0x1D, 0x68, 0x05 };	
		byte[] optionBARCODEWidth = new byte[] { 0x1D, 0x77, 0x0C };
		byte[] LIST_BAR_CODE = new byte[] { 0x1D, 0x6B };
		byte[] CMD_BAR_CODE = new byte[] { 0x43 };
		byte[] LENTGH = new byte[1];
		
		
		// The check digit is appended as decimal text, so the payload is always at least one
		// character longer than barcodeText.
		int j = computeCheckDigit(barcodeText);
		String BARCODE_TXT = barcodeText+String.valueOf(j)+"";
		// A narrowing cast keeps only the low 8 bits, so payloads longer than 255 characters wrap;
		// for "12345" plus check digit 7 the byte is 6.
		LENTGH[0] = (byte) BARCODE_TXT.length();
		byte[] TEXT = new byte[BARCODE_TXT.length()];
		try {
						TEXT = BARCODE_TXT.getBytes("");
					} catch (UnsupportedEncodingException elError) {

						elError.printStackTrace();
					}
		
		byte[] componenteTotal = null;
		if(LENTGH[0] == 0){
			componenteTotal = concatBytes(CMD_BAR_CODE,TEXT,LENTGH);
		}else {
			componenteTotal = concatBytes(CMD_BAR_CODE,LENTGH,TEXT);
		}
		
		byte[] enter = new byte[1];
		for(int i =0; i<enter.length; i++){
			enter[i]=10;
		}
		byte[] BARCODE = concatBytes(init,fontNormal,optionTEXTFontA,optionTEXTFontHRI,optionBARCODEWidth,LIST_BAR_CODE,componenteTotal,enter);
		
		commands.appendBytes(BARCODE);
	}
	@Override
	public void finishPrint() {
		byte[] list_beep = new byte[] {  };
		commands.appendBytes(list_beep);
		super.finishPrint();
	}

	@Override
	public void beginDocument() {
		super.beginDocument();
		byte[] list = concatBytes();
		commands.appendBytes(list);

	}

	/**
	 * Weights characters from the right alternately by 3 and 1 and returns what tops the sum up to
	 * a multiple of 10. For "12345": 5+3+1=9, times 3 is 27, plus 4+2 gives 33, so the result is
	 * 10-3=7. An empty string gives 0.
	 */
	public static int computeCheckDigit(String aBarcodeStr) {
		int aModulo = 10;
		   
		     int sum = 0;
		     for (int i = (aBarcodeStr.length() - 1); i >= 0;i -= 2) {
		         sum += aBarcodeStr.charAt(i) - '0';
		     }
		     sum *= 3;
		     for (int i = (aBarcodeStr.length() - 2); i >= 0; i -= 2) {
		         sum += aBarcodeStr.charAt(i) - '0';
		     }
		     int check = sum % aModulo;
		     return check == 0 ? 0 : aModulo - check;
		}
	
	  /**
	   * Copies the arrays end to end, in argument order, into one new array sized by their total
	   * length; no arguments yield an empty array.
	   */
	  public static byte[] concatBytes(byte[] ... bytes)
	    {
	        int totalLength = 0;
	                int i;
	                for (i = 0; i < bytes.length; i++)
	                {
	            totalLength += bytes[i].length;
	          }
	                byte[] output = new byte[totalLength];

		        int offset = 0;
		        for (i = 0; i < bytes.length; i++)
		        {
	            byte[] parcial = bytes[i];
	            for(int j = 0; j < bytes[i].length; j++)
	            {
	                output[offset++] = parcial[j];
	            }
	        }
	        int j;
	        for (j = 0; j < output.length; j++);
	         
	        return output;
	    }



}
