/*
 * Stand-in for com.sunmi.sunmiv2.contracts.SunmiCallback (Sunmi printer helper, not served by any
 * Maven registry): the result callback SunmiPrinterv2 (pe.gardano.escpos.external.printer.sunmiv2)
 * takes; it calls only onRaiseException, to report an unreachable service.
 */
package com.sunmi.sunmiv2.contracts;

import android.os.RemoteException;

public interface SunmiCallback {

    void onRaiseException(int code, String msg) throws RemoteException;
}
