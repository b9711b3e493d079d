/*
 * Stand-in for SerialPortConfiguration of the POS device SDK (com.fenrelor.device). Used by
 * SerialPort.open(SerialPortConfiguration...), which reads these fields; values are SerialPort's
 * PARITY_*, STOPBITS_*, DATABITS_* and FLOWCONTROL_* constants.
 */
package com.fenrelor.device;

public class SerialPortConfiguration {
	public String port;
	public int baudrate;
	public int databits;
	public int parity;
	public int stopbits;
	public int flowControl;
}
