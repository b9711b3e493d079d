/*
 * Stand-in for the AIDL callback interface woyou.aidlservice.jiuiv5.ICallback of the Sunmi printer
 * service (only on Sunmi devices). Used by SunmiPrinterv2 (pe.gardano.escpos.external.printer.sunmiv2),
 * which passes it to IWoyouService calls and creates it as `new ICallback.Stub() {}`. No result
 * method is called or overridden there, so none is declared. In-process only: Stub is a local
 * Binder, with no transaction marshalling.
 */
package woyou.aidlservice.jiuiv5;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICallback extends IInterface {

    abstract class Stub extends Binder implements ICallback {

        public Stub() {
            attachInterface(this, ICallback.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
