/*
 * Holds the state of one link to a module, with stream slots for both a socket and a serial port,
 * plus a shared monitor object.
 */
package com.valrinor.nuclear;

import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class ModuleConnection
{
	public int status = 0;
	public int handle = -1;
	public String address = null;
	public Socket socket = null;
	public OutputStream socketOutput = null;
	public OutputStream serialOutput = null;
	public InputStream socketInput = null;
	public InputStream serialInput = null;
	public SerialPort serialPort = null;
	public int count = 0;
	/**
	 * A plain object whose only use can be as a monitor for synchronized blocks.
	 */
	public final Object lock = new Object();

	/**
	 * The module argument is not stored; every field keeps its declared initial value.
	 */
	public ModuleConnection(N1470Module module) {}
}
