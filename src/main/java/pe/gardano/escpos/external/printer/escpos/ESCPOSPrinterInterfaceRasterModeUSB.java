/*
 * Sends raster jobs to a USB printer found through Android's UsbManager rather than through a
 * port. finishPrint ends the builder document, copies its bytes into commands and picks the device
 * whose vendor ID matches the configured one. It then calls getPrinterStatus and writes the bytes
 * by bulk transfer only when no problem is reported. getPrinterStatus may request USB permission
 * and block on permissionMonitor until permissionReceiver reports back through
 * notifyPermissionWaiter, or until 30 s pass. Failures are stored with setErrorMessage rather than
 * thrown.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class ESCPOSPrinterInterfaceRasterModeUSB extends ESCPOSPrinterInterfaceRasterModeEthernet {

	@Override
	public String getPrinterStatus(){
		// Returns null when the device named by printer.getName() is present and permitted, and a
		// message otherwise. The name must already hold the device name, which finishPrint sets.
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		try{
			UsbDevice device = deviceList.get(printer.getName());
			if(device != null){
				if(!manager.hasPermission(device)){ 
					// The receiver is registered before permission is requested so that it is
					// listening when the answer arrives; it is removed once the wait ends.
					String ACTION_USB_PERMISSION = context.getPackageName() + ".USB_PERMISSION";
					IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
					context.registerReceiver(permissionReceiver, filter);
					manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION), 0));
					 // The wait ends on notify or after 30 s. A timeout leaves permissionGranted
					 // unchanged, and finishPrint has already set it to false.
					 synchronized (permissionMonitor) {
		                 try {
		                     // Wait for permission to come in, at most 30 s
		                     permissionMonitor.wait(30000);
		                 } catch (InterruptedException e) {
		                     // In case of interruption, we just fall through and check the granted state.
		                 }
		             }
					context.unregisterReceiver(permissionReceiver);
					if (permissionMonitor.permissionGranted) {
						// After a grant, the method calls itself so that the device and permission
						// checks run again.
						return getPrinterStatus();
					}else {
		                 return "USB printer does not have permissions";
		             }
				}
			}else{
				return "USB Printer not found : "+printer.getName();
			}
		}catch(Exception elError){
			// Any exception clears the flag and is reported as the device not being found.
			permissionMonitor.permissionGranted = false;
            elError.printStackTrace();
			return "Can't find the USB device :"+printer.getName(); 
		}
		return null;
        
	}
	
	/**
	 * Acts both as the lock for wait and notify and as the carrier of the receiver's answer to the
	 * waiting thread.
	 */
	public MonitorUSBPermission permissionMonitor =  new MonitorUSBPermission();
    public class MonitorUSBPermission {
        public boolean permissionGranted;
    }
	
	 /**
	  * Sets the flag from EXTRA_PERMISSION_GRANTED, treating a missing extra as denied, then wakes
	  * the waiter; a broadcast with any other action also wakes it.
	  */
	 public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            String ACTION_USB_PERMISSION = ESCPOSPrinterInterfaceRasterModeUSB.this.context.getPackageName() + ".USB_PERMISSION";
	            if (ACTION_USB_PERMISSION.equals(action)) {
	            	synchronized (this) {
	                    UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
	                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
	                    	permissionMonitor.permissionGranted = true;
	                    }else{
	                    	permissionMonitor.permissionGranted = false;
	                    }
	                    notifyPermissionWaiter();
	                }
	            }else{
	            	notifyPermissionWaiter();
	            }
	        }
	    };
	    
	    /**
	     * Java requires the monitor's lock to be held when calling notify, otherwise it throws
	     * IllegalMonitorStateException.
	     */
	    public void notifyPermissionWaiter() {
	         synchronized (permissionMonitor) {
	             permissionMonitor.notify();
	         }
	     }
	    
	@Override
	public void finishPrint() {
		commandBuilder.endDocument();
		commands.appendBytes(commandBuilder.getCommands());
		// Cleared so that an earlier grant is not reused if the permission wait times out.
		permissionMonitor.permissionGranted = false;
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		 // Stores the device name of the first vendor-ID match in the printer, so the name lookups
		 // below and in getPrinterStatus find that device. A vendor ID that fails to parse is
		 // logged and the loop moves on.
		 for (UsbDevice device : deviceList.values()) {
		      try{
		    	  if(device.getVendorId() == Integer.parseInt(printer.getVendorIdUSB())){
		    		  printer.setName(device.getDeviceName());
		    		  break;
		    	  }
		      }catch(Exception elError){
		    	  elError.printStackTrace();
		      }
		 }
			
			UsbDevice device = deviceList.get(printer.getName());
		 String response_status=getPrinterStatus();
		if(response_status == null || response_status.length()<=0)
 		{
				
				try {
				byte[] commands_b = commands.getByteArray();
							
						    UsbInterface anInterface  = device.getInterface(0);
						    // Writes the job to every bulk OUT endpoint of interface 0, each
						    // through a newly opened, force-claimed connection with a 500 ms
						    // transfer timeout. A negative result or a device that cannot be
						    // opened is recorded as a connection error, and an open failure stops
						    // the loop.
						    for (int i = 0; i < anInterface.getEndpointCount(); i++) {
						      UsbEndpoint endpoint = anInterface.getEndpoint(i);
						      if ((endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) && (endpoint.getDirection() == UsbConstants.USB_DIR_OUT)) {
						        UsbDeviceConnection connection = manager.openDevice(device);
						        if (connection != null) {
						          System.out.println(" connected");     
						        } else {
						          setErrorMessage("Check the connection to the printer \"" + printer.getName() + "\"");
						          break;
						        }
						        boolean forceClaim = true;
						        connection.claimInterface(anInterface, forceClaim);
						        int result = connection.bulkTransfer(endpoint, commands_b, commands_b.length, 500);
						        
						        System.out.println("2Return Status b-->" + result);    
						        if (result < 0) {
						          setErrorMessage("Check the connection to the printer \"" + printer.getName() + "\"");
						        }
						        connection.releaseInterface(anInterface);
						        connection.close();
						    }      
						}
			}catch(Exception elError){
				elError.printStackTrace();
				setErrorMessage("Can't find the USB device :"+printer.getName());
			}
 		}else {
 			setErrorMessage(response_status);
		}
	}
}
