/*
 * Stand-in for the AIDL interface woyou.aidlservice.jiuiv5.IWoyouService of the Sunmi printer
 * service (only on Sunmi devices). Used by SunmiPrinterv2 (pe.gardano.escpos.external.printer.sunmiv2):
 * Stub.asInterface in its ServiceConnection, then the calls below. In-process only: a service
 * implements Stub (a local Binder) and hands it out from onBind; there is no transaction
 * marshalling, so a binder from another process is not reachable (asInterface gives null).
 */
package woyou.aidlservice.jiuiv5;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IWoyouService extends IInterface {

    void printerInit(ICallback callback) throws RemoteException;

    String getPrinterSerialNo() throws RemoteException;

    String getPrinterVersion() throws RemoteException;

    String getServiceVersion() throws RemoteException;

    String getPrinterModal() throws RemoteException;

    void lineWrap(int n, ICallback callback) throws RemoteException;

    void setAlignment(int alignment, ICallback callback) throws RemoteException;

    void setFontSize(float fontSize, ICallback callback) throws RemoteException;

    void printText(String text, ICallback callback) throws RemoteException;

    void printBitmap(Bitmap bitmap, ICallback callback) throws RemoteException;

    void printBarCode(String data, int symbology, int height, int width, int textPosition, ICallback callback)
            throws RemoteException;

    void printQRCode(String data, int moduleSize, int errorLevel, ICallback callback) throws RemoteException;

    int getFirmwareStatus() throws RemoteException;

    abstract class Stub extends Binder implements IWoyouService {

        public Stub() {
            attachInterface(this, IWoyouService.class.getName());
        }

        /**
         * The service behind binder when it lives in this process, else null.
         */
        public static IWoyouService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(IWoyouService.class.getName());
            return local instanceof IWoyouService ? (IWoyouService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
