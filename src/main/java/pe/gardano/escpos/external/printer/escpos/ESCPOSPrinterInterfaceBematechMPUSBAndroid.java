/*
 * Sends the command buffer to a USB printer found by vendor ID, using the Android USB host API.
 * finishPrint finds the device and checks its status. For each bulk OUT endpoint it then opens and
 * claims the interface, stores the connection, and sends a line setup request and flow-control
 * requests. It then writes the bytes in chunks under lock and releases and closes the connection.
 * controlTransfer and the flow-control setters all act on the stored connection. Errors in flow
 * control or sending are only printed and never become the error message.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.HashMap;

public class ESCPOSPrinterInterfaceBematechMPUSBAndroid extends ESCPOSPrinterInterfaceUSBAndroid {

    /**
     * connection is set only inside finishPrint; controlTransfer and the flow-control setters use
     * it, so it must be set first.
     */
    public final Object lock = new Object();
    /**
     * Holds the last connection opened in finishPrint; it is not cleared after close.
     */
    public UsbDeviceConnection connection;
    /**
     * Remembered line states; updateFlowControl puts DTR in bit 0 and RTS in bit 1 of the request
     * value.
     */
    public boolean dtrEnabled = false;
    public boolean rtsEnabled = false;

    @Override
    public void finishPrint() {
        permissionMonitor.granted = false;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        String deviceName = "";
        HashMap<String, UsbDevice> mDeviceList = usbManager.getDeviceList();

        // Picks the first device whose vendor ID equals printer.getVendorIdUSB parsed as decimal.
        // A value that fails to parse is caught and that device is skipped. With no match, the
        // printer name stays as it was.
        for (UsbDevice device : mDeviceList.values()) {
            try {
                if (device.getVendorId() == Integer.parseInt(printer.getVendorIdUSB())) {
                    deviceName = device.getDeviceName();
                    printer.setName(deviceName);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // getDeviceList is keyed by device name, so this finds the matched device; with no match
        // device can be null.
        UsbDevice device = mDeviceList.get(printer.getName());
        String error = this.getPrinterStatus();

        // A non-empty status stops the print and becomes the error message.
        if (error != null && error.length() > 0) {
            this.setErrorMessage(error);
        } else {
            byte[] bytes = this.commands.getByteArray();
            UsbInterface usbInterface = device.getInterface(0);
            UsbEndpoint endpoint = null;

            boolean forceClaim = true;

            // Each bulk OUT endpoint of interface 0 gets its own open, setup, send and close
            // cycle. A failed openDevice sets the error and ends the loop.
            for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                endpoint = usbInterface.getEndpoint(i);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK &&
                        endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {

                    UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
                    if (usbDeviceConnection != null) {
                        System.out.println(" connected");
                    } else {
                        this.setErrorMessage("Check the connection to the printer \"" + printer.getName() + "\"");
                        break;
                    }

                    // forceClaim true lets Android detach a kernel driver that holds the
                    // interface.
                    usbDeviceConnection.claimInterface(usbInterface, forceClaim);

                    connection = usbDeviceConnection;

                    controlTransfer(0x20, 0, new byte[]{
                            (byte) 0,
                            (byte) 0xc2,
                            (byte) 0x01,
                            (byte) 0,
                            (byte) 0,
                            (byte) 0,
                            (byte) 8
                    });
                    // setDTR and setRTS each send a request, then setCTS sends one more. After
                    // both flags are true the value is 1 | 2 = 3.
                    try {
                        this.setDTR(true);
                        this.setRTS(true);
                        this.setCTS(true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // An empty buffer skips the write, but the line setup above has already
                        // run.
                        boolean sendNeeded = bytes.length > 0;
                        if (sendNeeded) {

                            synchronized (lock) {
                                sendChunks(bytes, connection, endpoint);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    usbDeviceConnection.releaseInterface(usbInterface);
                    usbDeviceConnection.close();

                }
            }
        }
    }

    /**
     * Request type is fixed at 0x21; the argument named requestType is sent as the request code,
     * with index 0 and a 5000 ms timeout. A null buffer sends zero length. Returns Android's
     * result: bytes transferred, or a negative value on failure.
     */
    public final int controlTransfer(int requestType, int value, byte[] buffer) {
        return connection.controlTransfer(
                0x21,      // requestType
                requestType,                       // request
                value,                       // value
                0,                       // index
                buffer, buffer != null ? buffer.length : 0,                          // length
                5000);   // timeout
    }


    /**
     * Rebuilds the value from both stored flags, so it reflects every earlier setDTR and setRTS.
     */
    public final void updateFlowControl() {
        controlTransfer(0x22, (dtrEnabled ? 1 : 0) | (rtsEnabled ? 2 : 0), null);
    }


    /**
     * value sets bit 1 for this request only and is not stored; the next updateFlowControl uses
     * rtsEnabled again. With dtrEnabled true and value false it sends 1.
     */
    public void setCTS(boolean value) throws IOException {
        controlTransfer(0x22, (dtrEnabled ? 1 : 0) | (value ? 2 : 0), null);
    }

    /**
     * The flag is stored before sending so the request includes it.
     */
    public void setDTR(boolean value) throws IOException {
        dtrEnabled = value;
        updateFlowControl();
    }

    public void setRTS(boolean value) throws IOException {
        rtsEnabled = value;
        updateFlowControl();
    }

}
