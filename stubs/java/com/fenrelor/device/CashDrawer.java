/*
 * Stand-in for CashDrawer of the POS device SDK (com.fenrelor.device; the device's own package
 * provides the implementation, as for its siblings Mifare and SerialPort). Used by
 * ESCPOSPrinterInterfaceECLINEPOS.openDrawer. newInstance asks the loaded SDK for the device's
 * implementation, so it fails unless an SDK implementation is installed.
 */
package com.fenrelor.device;

import android.content.pm.PackageManager;

import java.lang.reflect.InvocationTargetException;

public abstract class CashDrawer {

	public static CashDrawer newInstance() throws PackageManager.NameNotFoundException, ClassNotFoundException,
				IllegalAccessException, InstantiationException, NoSuchMethodException,
				InvocationTargetException {
		return (CashDrawer) SDK.getInstance().newInstance(CashDrawer.class.getName());
	}

	public abstract boolean isOpened();
	public abstract void kickOutPin2(int duration);
}
