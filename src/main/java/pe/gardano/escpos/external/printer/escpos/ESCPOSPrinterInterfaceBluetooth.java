/*
 * Sends the accumulated ESC/POS buffer to a paired printer over Bluetooth and supplies default
 * drawer, cut, alignment and line-width bytes for Bluetooth subclasses. finishPrint calls
 * printViaBluetooth, which returns null on success or an error text, and stores that result with
 * setErrorMessage. A secure RFCOMM socket is tried first. On any exception, an insecure socket is
 * tried once with the same bytes. Every attempt ends in closeStreams, which waits before closing.
 */
package pe.gardano.escpos.external.printer.escpos;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;

import java.io.DataOutputStream;
import java.util.UUID;

/**
 * finishPrint sends the whole command buffer over one RFCOMM connection.
 */
public class ESCPOSPrinterInterfaceBluetooth extends ESCPOSPrinterInterfaceEthernet {
    /**
     * The Serial Port Profile UUID, used for both the secure and insecure socket.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");


    /**
     * Sleeps 1.8 s, then flushes and closes the stream and closes the socket, skipping nulls and
     * printing any exception. A print pays this delay at least once. A failed first attempt
     * followed by a failed retry pays it three times.
     */
    public void closeStreams(DataOutputStream outputStream, BluetoothSocket bluetoothSocket) {
        try {
            Thread.sleep(1800);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

        if (outputStream != null) {
            try {
                outputStream.flush();
                outputStream.close();
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }

        if (bluetoothSocket != null) {
            try {
                bluetoothSocket.close();
            } catch (Exception ex) {
                ex.toString();
            }
        }

    }

    /**
     * Returns null once bytes are written. Otherwise it returns a message for no adapter, adapter
     * off, missing permission or a failed retry.
     */
    public String printViaBluetooth() {
        String error = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter == null) {
            error = "Your device doesn't support bluetooth";
        } else {
            if (bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                DataOutputStream outputStream = null;
                BluetoothSocket bluetoothSocket = null;
                BluetoothDevice bluetoothDevice = null;
                try {

                    // This call is inside the try, so if it throws, bluetoothDevice stays null and
                    // the retry fails too, giving the connection error.
                    bluetoothDevice = bluetoothAdapter.getRemoteDevice(this.printer.getMacAddress());
                    // BLUETOOTH_CONNECT is checked from API 31 on; without it the method returns
                    // before any socket is opened.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

                        if (this.context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)

                        {
                            return "You should enable the Bluetooth/Nearby Permissions";

                        }
                    }

                    // Discovery is cancelled first because an active scan slows the connection.
                    bluetoothAdapter.cancelDiscovery();
                    bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                    // The stream is taken before connect; bytes are written only after connect
                    // returns.
                    outputStream = new DataOutputStream(bluetoothSocket.getOutputStream());
                    bluetoothSocket.connect();
                    System.out.println("Connect");
                    outputStream.write(this.commands.getByteArray());
                    System.out.println("Write commands :" + this.commands.size());

                    closeStreams(outputStream, bluetoothSocket);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.getMessage();
                    // Closes the secure attempt, then retries once with an insecure RFCOMM socket,
                    // resending the whole buffer.
                    closeStreams(outputStream, bluetoothSocket);
                    try {
                        bluetoothSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                        outputStream = new DataOutputStream(bluetoothSocket.getOutputStream());
                        bluetoothSocket.connect();
                        outputStream.write(this.commands.getByteArray(), 0, this.commands.getByteArray().length);
                        closeStreams(outputStream, bluetoothSocket);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Only a failed retry sets error; a null printer gives an empty name in
                        // the message.
                        error = "Check the connection to the printer \"" + (this.printer != null ? this.printer.getName() : "") + "\"";
                        closeStreams(outputStream, bluetoothSocket);
                    }

                }
            } else {
                error = "The bluetooth is off";
            }
        }

        return error;
    }

    /**
     * A successful print stores null and clears the error; a null commands list stores "There is
     * no command to print".
     */
    @Override
    public void finishPrint() {

        String error = "There is no command to print";
        if (this.commands != null) {
            this.printer.getMacAddress();
            this.commands.size();
            error = this.printViaBluetooth();
        }

        this.setErrorMessage(error);
    }

    /**
     * ESC p with pin byte 0x00 and both pulse bytes 0x32.
     */
    @Override
    public void openDrawer() {
        commands.appendInts(0x1B);
        commands.appendInts(0x70);
        commands.appendInts(0x00);
        commands.appendInts(0x32);
        commands.appendInts(0x32);
    }

    @Override
    public void cutPaper() {
        commands.appendInts(0x1D);
        commands.appendInts(0x56);
        commands.appendInts(0x00); //Full Cut. 1=partial cut
    }






    /**
     * ESC a takes 0, 1 or 2 for left, center and right in these overrides.
     */
    @Override
    public void alignCenter() {
        commands.appendInts(0x1B);
        commands.appendInts(0x61);
        commands.appendInts(0x01); //using EPSON commands for text alignment
    }

    @Override
    public int getMaxLength() {
        return 32;
    }


    /**
     * Returns null when the adapter exists and is on; the printer itself is not checked.
     */
    public String getPrinterBluetoothStatus() {
        String error = null;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            error = "Your device doesn't support bluetooth";

        } else {
            if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                error = "The bluetooth is off";
            }
        }
        return error;
    }

    /**
     * Stores the status as the error message, so a null status clears any earlier error.
     */
    @Override
    public String getPrinterStatus() {
        this.setErrorMessage(this.getPrinterBluetoothStatus());
        return this.getErrorMessage();
    }

    @Override
    public void alignLeft() {
        commands.appendInts(0x1B);
        commands.appendInts(0x61);
        commands.appendInts(0x00); //using EPSON commands for text alignment
    }

    /**
     * "a" is the byte 0x61, so this emits the same ESC a 2 as the other alignments use.
     */
    @Override
    public void alignRight() {
        commands.appendInts(0x1B);
        commands.appendString("a");
        commands.appendInts(0x02);
    }
}
