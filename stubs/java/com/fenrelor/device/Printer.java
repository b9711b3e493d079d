/*
 * Stand-in for Printer of the POS device SDK (com.fenrelor.device; the device's own package
 * provides the implementation, as for its siblings Mifare and SerialPort). Used by
 * ESCPOSPrinterInterfaceECLINEPOS.finishPrint, which writes the job to getOutputStream and then
 * closes. newInstance asks the loaded SDK for the device's implementation, so it fails unless an
 * SDK implementation is installed.
 */
package com.fenrelor.device;

import android.content.pm.PackageManager;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class Printer {

	public static Printer newInstance() throws PackageManager.NameNotFoundException, ClassNotFoundException,
				IllegalAccessException, InstantiationException, NoSuchMethodException,
				InvocationTargetException {
		return (Printer) SDK.getInstance().newInstance(Printer.class.getName());
	}

	public abstract OutputStream getOutputStream();
	public abstract void close();
}
