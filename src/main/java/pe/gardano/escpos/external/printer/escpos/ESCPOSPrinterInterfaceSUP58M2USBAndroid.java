/*
 * Sends the buffered print commands to a USB printer in one bulk transfer. It reuses the
 * permission check and receiver of ESCPOSPrinterInterfaceUSBAndroid but not its chunked sender.
 * finishPrint first resolves the printer's device name by vendor id. It then calls
 * getPrinterStatus, which may block while it waits for the user's permission answer. It writes
 * only when that call returns null or an empty string. Lines are capped at 32 characters.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;

public class ESCPOSPrinterInterfaceSUP58M2USBAndroid extends ESCPOSPrinterInterfaceUSBAndroid {

    @Override
    public void finishPrint() {

        // Cleared before the status check, so a grant left over from an earlier job cannot count
        // as an answer if the permission wait times out.
        this.permissionMonitor.granted = false;
        UsbManager usbManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = (UsbDevice)deviceIterator.next();
            try {
                // The vendor id is parsed as a decimal int. The first device with that vendor id
                // lends its device name, which is also its key in deviceList. A parse failure is
                // printed and the scan goes on. With no match the configured name is kept.
                if (device.getVendorId() == Integer.parseInt(printer.getVendorIdUSB())) {
                    this.printer.setName(device.getDeviceName());
                    break;
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }

        }
        UsbDevice device = (UsbDevice)deviceList.get(printer.getName());
        String error = getPrinterStatus();
        if (error != null && error.length() > 0) {
            setErrorMessage(error);
        } else {
            byte[] data = this.commands.getByteArray();
            // Only interface 0 is used. Each bulk OUT endpoint on it receives the whole buffer in
            // a single transfer with a 1000 ms timeout.
            UsbInterface intf = device.getInterface(0);
            int b = 0;
            for (int i = 0; i < intf.getEndpointCount(); ) {
                UsbEndpoint ep = intf.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection connection = usbManager.openDevice(device);
                    if (connection != null) {
                        System.out.println(" connected");
                    } else {
                        setErrorMessage("Check the connection to the printer \"" + this.printer.getName() + "\"");
                        break;
                    }
                    // Passing true forces the claim and detaches any kernel driver holding the
                    // interface.
                    connection.claimInterface(intf, true);
                    b = connection.bulkTransfer(ep, data, data.length, 1000);
                    System.out.println("2Return Status b-->" + b);
                    // bulkTransfer returns the byte count, or a negative value on failure. A
                    // failure records the error, but the interface is still released and the
                    // connection closed.
                    if (b < 0) {
                        setErrorMessage("Check the connection to the printer \"" + this.printer.getName() + "\"");
                    }
                    connection.releaseInterface(intf);
                    connection.close();
                }
                i++;
            }
        }
    }

    @Override
    public int getMaxLength() {
        return 32;
    }

}
