/*
 * Lists the Bluetooth devices already paired with this phone as printers; it does no radio
 * discovery. The constructor keeps the context, and then discoverBluetooth checks the package and
 * the adapter state. It reports either one error or the whole list to the listener, synchronously
 * on the caller's thread.
 */
package pe.gardano.escpos.external.printer.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Set;

public class PrinterManagerBluetooth extends PrinterManager {

    public PrinterManagerBluetooth(Context context) {
        this.context = context;
    }

    public void discoverBluetooth(PrinterSearchListener searchListener) {

        this.searchListener = searchListener;

        // A non-null text means validation failed, so no listing is attempted.
        String error = PrinterPOS.validatePackage(context);
        if (error != null) {
            this.searchListener.onError(error);
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Set<BluetoothDevice> pairedDevices;
        ArrayList<PrinterPOS> list = new ArrayList<PrinterPOS>();

        // A null default adapter means the device has no Bluetooth hardware, which leads to the
        // else branch.
        if (bluetoothAdapter != null) {

            //check if bluetooth is enabled
            if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                this.searchListener.onError("El Bluetooth está apagado");
                return;
            }

            pairedDevices = bluetoothAdapter.getBondedDevices();

            // Every bonded device is added whatever its class, so an empty bonded set still yields
            // onResult with an empty list.
            for (BluetoothDevice btd : pairedDevices) {
                print("DEVICE NAME: " + btd.getName());
                print("MAJOR DEVICE CLASS: " + btd.getBluetoothClass().getMajorDeviceClass());
                print("DEVICE CLASS: " + btd.getBluetoothClass().getDeviceClass());

                PrinterPOS printerPOS = new PrinterPOS();
                printerPOS.setName(btd.getName());
                printerPOS.setMacAddress(btd.getAddress());
                printerPOS.setPrinterType(PrinterPOS.PrinterType.PRINTER_TYPE_BLUETOOTH.getValue());
                // Brand is the device name, so the description reads as name, a dash, then the MAC
                // address.
                printerPOS.setBrand(btd.getName());
                printerPOS.setDescription(printerPOS.getBrand() + " - " + printerPOS.getMacAddress());

                list.add(printerPOS);
            }

            this.searchListener.onResult(list);

        } else {
            //Bluetooth adapter isn't available.
            this.searchListener.onError("Please turn on your bluetooth");
        }
    }
}
