/*
 * Sends buffered print commands to a USB printer through Android's UsbManager, requesting USB
 * permission at run time when needed. finishPrint resolves the device by vendor id and then calls
 * getPrinterStatus. That call may register permissionReceiver, request permission and block on
 * permissionMonitor until the receiver calls wakeWaiter or 30 s pass. Afterward the command bytes
 * go to every bulk OUT endpoint of interface 0 in 3-byte chunks through sendChunks. Errors are
 * reported through setErrorMessage rather than thrown.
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class ESCPOSPrinterInterfaceUSBAndroid extends ESCPOSPrinterInterfaceEthernet {

    /**
     * Lock and result holder shared by getPrinterStatus, which waits on it, and
     * permissionReceiver, which sets granted and notifies. The constructor creates it, so it is
     * never null.
     */
    public MonitorUSBPermission permissionMonitor;

    public class MonitorUSBPermission {
        /**
         * Set only by the receiver from the permission answer; finishPrint clears it before each
         * job.
         */
        public boolean granted;
    }

    public ESCPOSPrinterInterfaceUSBAndroid() {
        this.permissionMonitor = new MonitorUSBPermission();
    }

    @Override
    public String getPrinterStatus() {
        UsbManager usbManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        try {
            // deviceList is keyed by device name, so printer.getName() must hold a device name,
            // such as the one finishPrint stores.
            UsbDevice device = (UsbDevice)deviceList.get(this.printer.getName());
            if (device != null) {
                if (!usbManager.hasPermission(device)) {
                    // permissionReceiver builds the same action string from the package name; the
                    // two must match or the answer is never recognised.
                    String ACTION_USB_PERMISSION = this.context.getPackageName() + ".USB_PERMISSION";
                    IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
                    // The receiver is registered only for this request and unregistered after the
                    // wait, whether an answer arrived or the wait timed out.
                    this.context.registerReceiver(this.permissionReceiver, filter);
                    PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_USB_PERMISSION), 0);
                    usbManager.requestPermission(device, mPermissionIntent);
                    // block until the permission receiver reports the user's answer, at most 30 s
                    synchronized (this.permissionMonitor) {
                        try {
                            // wait releases the monitor while blocked. It returns on notify, on
                            // timeout or on interrupt, and the interrupt is ignored.
                            this.permissionMonitor.wait(30000);
                        } catch (InterruptedException exception) {

                        }
                    }
                    this.context.unregisterReceiver(this.permissionReceiver);
                    // After a grant the method calls itself; the second pass finds hasPermission
                    // true and returns null.
                    if (this.permissionMonitor.granted)
                        return getPrinterStatus();
                    return "USB printer does not have permissions";
                }
                // null means the printer is ready; finishPrint treats null and an empty string
                // alike as no error.
                return null;
            }
            return "USB Printer not found : " + this.printer.getName();
        } catch (Exception ex) {
            this.permissionMonitor.granted = false;
            ex.printStackTrace();
            return "Can't find the USB device :" + this.printer.getName();
        }
    }

    public void wakeWaiter() {
        synchronized (this.permissionMonitor) {
            // notify wakes a single thread waiting on the monitor; if none is waiting, the signal
            // is lost.
            this.permissionMonitor.notify();
        }
    }

    public final BroadcastReceiver permissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing EXTRA_PERMISSION_GRANTED extra counts as denied.
            if ((ESCPOSPrinterInterfaceUSBAndroid.this.context.getPackageName() + ".USB_PERMISSION").equals(action)) {
                // This locks the receiver object, not permissionMonitor; wakeWaiter takes the
                // monitor's lock itself.
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        ESCPOSPrinterInterfaceUSBAndroid.this.permissionMonitor.granted = true;
                    } else {
                        ESCPOSPrinterInterfaceUSBAndroid.this.permissionMonitor.granted = false;
                    }
                    ESCPOSPrinterInterfaceUSBAndroid.this.wakeWaiter();
                }
            } else {
                // Any other action still wakes the waiter, which then finds granted unchanged.
                ESCPOSPrinterInterfaceUSBAndroid.this.wakeWaiter();
            }
        }
    };

    /**
     * Writes finalCommandsData in pieces of MAX_LENGTH_CHUNK bytes with a 5000 ms timeout each. A
     * negative bulkTransfer result skips the remaining pieces, and it and any other exception are
     * turned into the connection error message.
     */
    public void sendChunks(byte[] finalCommandsData,UsbDeviceConnection connection, UsbEndpoint mEndpoint){
        int MAX_LENGTH_CHUNK = 3;

        // Ceiling division: 10 bytes give 10 / 3 = 3 plus 1 for the remainder, so 4 chunks; 9
        // bytes give exactly 3.
        int nChunk = finalCommandsData.length / MAX_LENGTH_CHUNK;
        if (finalCommandsData.length % MAX_LENGTH_CHUNK != 0) nChunk++;

        byte[] currChunk = null;

        int b=0;
        //All, but the last one needs a buffer of MAX_LENGTH_CHUNK elements
        try {
            // These are the full chunks; for 10 bytes they are [0,3), [3,6) and [6,9).
            for (int iChunk = 1; iChunk < nChunk; iChunk++) {
                currChunk = Arrays.copyOfRange(finalCommandsData, ( (iChunk - 1) * MAX_LENGTH_CHUNK ), MAX_LENGTH_CHUNK * iChunk);
                b = connection.bulkTransfer(mEndpoint, currChunk, currChunk.length, 5000);
                System.out.println("2Return Status b-->" + b);
                if (b < 0) throw new IllegalStateException("bulkTransfer returned " + b);
            }

            //We prepare the copy for the last one
            currChunk = Arrays.copyOfRange(finalCommandsData, (nChunk - 1) * MAX_LENGTH_CHUNK, (finalCommandsData.length % MAX_LENGTH_CHUNK == 0) ? finalCommandsData.length : MAX_LENGTH_CHUNK * (nChunk - 1) + (finalCommandsData.length % MAX_LENGTH_CHUNK));
            b = connection.bulkTransfer(mEndpoint, currChunk, currChunk.length, 5000);
            System.out.println("2Return Status b-->" + b);
            if (b < 0) throw new IllegalStateException("bulkTransfer returned " + b);
        } catch(Exception ex){
            ex.printStackTrace();
            setErrorMessage("Check the connection to the printer \"" + this.printer.getName() + "\"");
        }
    }


    @Override
    public void finishPrint() {

        // Cleared so that only a grant received during this job's status check counts.
        this.permissionMonitor.granted = false;
        UsbManager usbManager = (UsbManager)this.context.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        Iterator deviceIterator = deviceList.values().iterator();
        while (deviceIterator.hasNext()) {
            UsbDevice device = (UsbDevice)deviceIterator.next();
            try {
                // The first device whose vendor id matches the configured one, parsed as a decimal
                // int, has its name stored as the printer name for this lookup and later ones. A
                // vendor id string that is not a number is printed, and the scan continues.
                if (device.getVendorId() == Integer.parseInt(this.printer.getVendorIdUSB())) {
                    this.printer.setName(device.getDeviceName());
                    break;
                }
            } catch(Exception ex) {
                ex.printStackTrace();
            }

        }
        UsbDevice device = (UsbDevice)deviceList.get(this.printer.getName());
        // This call can block for up to 30 s while it waits for the permission answer.
        String error = getPrinterStatus();
        if (error != null && error.length() > 0) {
            setErrorMessage(error);
        } else {
            try {
                byte[] data = this.commands.getByteArray();
                // Only interface 0 is used, and each bulk OUT endpoint on it receives the full
                // data.
                UsbInterface intf = device.getInterface(0);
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
                        // Passing true forces the claim and disconnects a kernel driver if one
                        // holds the interface.
                        connection.claimInterface(intf, true);
                        this.sendChunks(data, connection, ep);
                        connection.releaseInterface(intf);
                        connection.close();
                    }
                    i++;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                setErrorMessage("Can't find the USB device :" + this.printer.getName());
            }
        }
    }

}
