/*
 * Declares an abstract serial-port API and the integer codes passed to setParam. The static open
 * overloads get an implementation from SDK.getInstance().newInstance using this class's own name,
 * then call openDev. The configuration overloads then apply baud rate, data bits, parity, stop
 * bits and flow control, closing the port if that step fails. The overloads without an exclusive
 * flag default it to true.
 */
package com.fenrelor.device;

import android.content.pm.PackageManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

public abstract class SerialPort {
	public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;
    public static final int STOPBITS_1 = 1;
    public static final int STOPBITS_2 = 2;
    /**
     * The code 3 stands for 1.5 stop bits, since 1 and 2 are already used for one and two stop
     * bits.
     */
    public static final int STOPBITS_1_5 = 3;
    public static final int DATABITS_5 = 5;
    public static final int DATABITS_6 = 6;
    public static final int DATABITS_7 = 7;
    public static final int DATABITS_8 = 8;
    public static final int FLOWCONTROL_NONE = 0;
    public static final int FLOWCONTROL_RTSCTS_IN = 1;
    public static final int FLOWCONTROL_RTSCTS_OUT = 2;
    /**
     * Equals FLOWCONTROL_RTSCTS_IN | FLOWCONTROL_RTSCTS_OUT (1 | 2).
     */
    public static final int FLOWCONTROL_RTSCTS = 3;
    public static final int FLOWCONTROL_XONXOFF_IN = 4;
    public static final int FLOWCONTROL_XONXOFF_OUT = 8;
    /**
     * Equals FLOWCONTROL_XONXOFF_IN | FLOWCONTROL_XONXOFF_OUT (4 | 8).
     */
    public static final int FLOWCONTROL_XONXOFF = 12;

	public static SerialPort open(SerialPortConfiguration config) throws 
		PackageManager.NameNotFoundException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, NoSuchMethodException, InvocationTargetException {
		return open(config, true);
	}
	
	public static SerialPort open(SerialPortConfiguration config, boolean exclusive) throws 
		PackageManager.NameNotFoundException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, NoSuchMethodException, InvocationTargetException {
		// The device is opened first; line parameters can only be set on an open port.
		SerialPort port = open(config.port, exclusive);
		// If setParam throws, the port is closed before rethrowing, so the caller never receives a
		// half-configured open port. setParam declares no checked exceptions, so Java's precise
		// rethrow lets Throwable pass through.
		try {
			port.setParam(config.baudrate, config.databits, config.parity, config.stopbits, 
					config.flowControl);
			return port;
		} catch (Throwable e) {
			port.close();
			throw e;
		}
    }

	public static SerialPort open(String deviceName) throws
		PackageManager.NameNotFoundException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, NoSuchMethodException, InvocationTargetException {
		return open(deviceName, true);
	}

	public static SerialPort open(String deviceName, boolean exclusive) throws
		PackageManager.NameNotFoundException, ClassNotFoundException, IllegalAccessException,
		InstantiationException, NoSuchMethodException, InvocationTargetException {
		// The requested name is "com.fenrelor.device.SerialPort". The cast throws
		// ClassCastException if a different type comes back.
		SerialPort port = (SerialPort) SDK.getInstance().newInstance(SerialPort.class.getName());
		// The port is opened before it is returned. An exception here propagates to the caller.
		port.openDev(deviceName, exclusive);
		return port;
	}

	public abstract void openDev(String deviceName, boolean exclusive);
	public abstract void setParam(int baudrate, int dataBits,
			int parity, int stopBits, int flowControl);
	public abstract void write(byte[] data);
	public abstract String getPort();
	public abstract int getDataBits();
	public abstract int getParity();
	public abstract int getStopBits();
	public abstract int getFlowControl();
	public abstract InputStream getInputStream();
	public abstract OutputStream getOutputStream();
	public abstract void clearIoBuffer();
	public abstract int read(byte[] data);
	public abstract int getReceiveLength();
	public abstract void close();
}
