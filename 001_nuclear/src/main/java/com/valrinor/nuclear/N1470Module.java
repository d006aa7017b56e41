package com.valrinor.nuclear;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.RXTXVersion;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.locks.LockSupport;

/**
 * Driver of one N1470 board on the crate's LocalBus, reached over Ethernet (one TCP connection to
 * the crate) or USB (a serial port). Every read and set is one ASCII command line and one answer
 * line; the polling thread and the window's set commands take turns through the connection's lock.
 */
public class N1470Module
{
	/**
	 * The crate's TCP port.
	 */
	public static final int PORT = 1470;
	/**
	 * How long, in ms, a connection or an answer is waited for.
	 */
	public static final int TIMEOUT = 1000;

	private final ModuleConnection connection = new ModuleConnection(this);

	/**
	 * The board's alarm bits that the window shows.
	 */
	public static class N1470BoardAlarm
	{
		public int PowerFail;
		public int OverPower;

		N1470BoardAlarm(int bits)
		{
			PowerFail = bits >> 4 & 1;
			OverPower = bits >> 5 & 1;
		}
	}

	/**
	 * One channel's status bits, each 0 or 1.
	 */
	public static class N1470ChannelStatus
	{
		public int Pw, RampUp, RampDown, OverCurrent, OverVoltage, UnderVoltage, MaxV, Trip, OverPower,
				OverTemperature, Disable, Kill, Interlock;

		N1470ChannelStatus(int bits)
		{
			Pw = bits & 1;
			RampUp = bits >> 1 & 1;
			RampDown = bits >> 2 & 1;
			OverCurrent = bits >> 3 & 1;
			OverVoltage = bits >> 4 & 1;
			UnderVoltage = bits >> 5 & 1;
			MaxV = bits >> 6 & 1;
			Trip = bits >> 7 & 1;
			OverPower = bits >> 8 & 1;
			OverTemperature = bits >> 9 & 1;
			Disable = bits >> 10 & 1;
			Kill = bits >> 11 & 1;
			Interlock = bits >> 12 & 1;
		}
	}

	public N1470Module() {}

	/**
	 * Opens the TCP connection to the crate at ipAddress for the board at boardAddress.
	 */
	public void Connect(String ipAddress, int boardAddress) throws N1470Exception
	{
		synchronized (connection.lock)
		{
			Socket socket = new Socket();
			try
			{
				socket.connect(new InetSocketAddress(ipAddress, PORT), TIMEOUT);
				connection.socketInput = socket.getInputStream();
				connection.socketOutput = socket.getOutputStream();
			}
			catch (IOException | IllegalArgumentException e)
			{
				throw new N1470Exception(N1470Exception.CONNECTION_FAILED);
			}
			connection.socket = socket;
			connected(ipAddress, boardAddress);
		}
	}

	/**
	 * Opens the serial port portName (8 data bits, 1 stop bit, no parity) for the board at
	 * boardAddress.
	 */
	public void Connect(String portName, int baudRate, int boardAddress) throws N1470Exception
	{
		synchronized (connection.lock)
		{
			try
			{
				// loading the serial driver loads its native library; where that failed, the
				// version call throws a LinkageError
				CommPortIdentifier.getPortIdentifiers();
				RXTXVersion.nativeGetVersion();
				SerialPort port = (SerialPort) CommPortIdentifier.getPortIdentifier(portName).open("N1470Module", TIMEOUT);
				connection.serialPort = port;
				port.setSerialPortParams(baudRate, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				connection.serialInput = port.getInputStream();
				connection.serialOutput = port.getOutputStream();
			}
			catch (NoSuchPortException e)
			{
				throw new N1470Exception(N1470Exception.COMM_PORT_NOT_FOUND);
			}
			catch (PortInUseException e)
			{
				throw new N1470Exception(N1470Exception.COM_PORT_IN_USE);
			}
			catch (UnsupportedCommOperationException | IOException e)
			{
				connection.serialPort.close();
				connection.serialPort = null;
				throw new N1470Exception(N1470Exception.CONNECTION_FAILED);
			}
			catch (LinkageError e)
			{
				throw new N1470Exception(N1470Exception.MISSING_RS232_NATIVE_SUPPORT);
			}
			connected(portName, boardAddress);
		}
	}

	private void connected(String address, int boardAddress)
	{
		connection.address = address;
		connection.handle = boardAddress;
		connection.status = 1;
	}

	/**
	 * Closes the connection; every later call throws DEVICE_NOT_CONNECTED until Connect.
	 */
	public void Disconnect() throws N1470Exception
	{
		synchronized (connection.lock)
		{
			if (connection.status == 0) throw new N1470Exception(N1470Exception.DEVICE_NOT_CONNECTED);
			connection.status = 0;
			try
			{
				if (connection.socket != null) connection.socket.close();
			}
			catch (IOException e) {}
			if (connection.serialPort != null) connection.serialPort.close();
			connection.socket = null;
			connection.serialPort = null;
		}
	}

	/**
	 * Sends one command for this board and returns the VAL of its answer ("" for a set), or throws
	 * the error that the answer names.
	 */
	private String send(String command) throws N1470Exception
	{
		synchronized (connection.lock)
		{
			if (connection.status == 0) throw new N1470Exception(N1470Exception.DEVICE_NOT_CONNECTED);
			InputStream input = connection.socket != null ? connection.socketInput : connection.serialInput;
			OutputStream output = connection.socket != null ? connection.socketOutput : connection.serialOutput;
			String board = String.format("BD:%02d,", connection.handle);
			StringBuilder answer = new StringBuilder();
			try
			{
				// a late answer to a command that timed out is dropped here
				while (input.available() > 0) input.read();
				output.write(("$" + board + command + "\r\n").getBytes(StandardCharsets.US_ASCII));
				output.flush();
			}
			catch (IOException e)
			{
				throw new N1470Exception(N1470Exception.UNABLE_TO_SEND_COMMAND_TO_THE_BOARD);
			}
			try
			{
				long deadline = System.currentTimeMillis() + TIMEOUT;
				for (int c = 0; c != '\n'; )
				{
					if (input.available() > 0)
					{
						c = input.read();
						if (c < 0) throw new N1470Exception(N1470Exception.COMMUNICATION_ERROR);
						answer.append((char) c);
					}
					else if (System.currentTimeMillis() > deadline)
						throw new N1470Exception(N1470Exception.COMMUNICATION_TIMEOUT);
					else
						LockSupport.parkNanos(500000);
				}
			}
			catch (IOException e)
			{
				throw new N1470Exception(N1470Exception.COMMUNICATION_ERROR);
			}
			String reply = answer.toString().trim();
			if (!reply.startsWith("#" + board)) throw unreadable();
			reply = reply.substring(board.length() + 1);
			if (reply.equals("CMD:OK")) return "";
			if (reply.startsWith("CMD:OK,VAL:")) return reply.substring(11);
			switch (reply)
			{
				case "CMD:ERR": throw new N1470Exception(N1470Exception.WRONG_COMMAND_FORMAT);
				case "CH:ERR": throw new N1470Exception(N1470Exception.CHANNEL_NOT_FOUND);
				case "PAR:ERR": throw new N1470Exception(N1470Exception.PARAMETER_NOT_FOUND);
				case "VAL:ERR": throw new N1470Exception(N1470Exception.WRONG_SET_VALUE);
				case "LOC:ERR": throw new N1470Exception(N1470Exception.LOCALMODE_ERROR);
				default: throw unreadable();
			}
		}
	}

	/**
	 * An answer that cannot be read is most likely the late answer to an earlier command: the
	 * answers still coming are dropped, so that the next command reads its own.
	 */
	private N1470Exception unreadable()
	{
		synchronized (connection.lock)
		{
			InputStream input = connection.socket != null ? connection.socketInput : connection.serialInput;
			try
			{
				for (long quiet = System.currentTimeMillis() + 50; System.currentTimeMillis() < quiet; )
				{
					if (input.available() == 0) LockSupport.parkNanos(500000);
					else if (input.read() >= 0) quiet = System.currentTimeMillis() + 50;
				}
			}
			catch (IOException e) {}
			return new N1470Exception(N1470Exception.COMMUNICATION_ERROR);
		}
	}

	private String read(String parameter) throws N1470Exception
	{
		return send("CMD:MON,PAR:" + parameter);
	}

	/**
	 * The values of an answer as numbers; an answer that is no number cannot be read.
	 */
	private double[] numbers(String... values) throws N1470Exception
	{
		try
		{
			return Arrays.stream(values).mapToDouble(value -> Double.parseDouble(value.trim())).toArray();
		}
		catch (NumberFormatException e)
		{
			throw unreadable();
		}
	}

	private int readInt(String parameter) throws N1470Exception
	{
		return (int) numbers(read(parameter))[0];
	}

	/**
	 * Reads a channel parameter for all channels at once: one value per channel.
	 */
	private String[] readChannels(String parameter) throws N1470Exception
	{
		String[] values = send("CMD:MON,CH:4,PAR:" + parameter).split(";");
		if (values.length < connection.count) throw unreadable();
		return values;
	}

	private float[] readFloats(String parameter) throws N1470Exception
	{
		double[] values = numbers(readChannels(parameter));
		float[] result = new float[values.length];
		for (int i = 0; i < values.length; i++) result[i] = (float) values[i];
		return result;
	}

	private int[] readInts(String parameter) throws N1470Exception
	{
		return Arrays.stream(numbers(readChannels(parameter))).mapToInt(value -> (int) value).toArray();
	}

	private void set(int channel, String parameter, String value) throws N1470Exception
	{
		send("CMD:SET,CH:" + channel + ",PAR:" + parameter + ",VAL:" + value);
	}

	private void set(int channel, String parameter, float value) throws N1470Exception
	{
		set(channel, parameter, String.format(Locale.ROOT, "%.2f", value));
	}

	public int getChannels() throws N1470Exception
	{
		connection.count = readInt("BDNCH");
		return connection.count;
	}

	public String getModuleName() throws N1470Exception { return read("BDNAME"); }

	public String getModuleFirmwareRelease() throws N1470Exception { return read("BDFREL"); }

	public String getModuleInterlockMode() throws N1470Exception { return read("BDILKM"); }

	public String getModuleControlMode() throws N1470Exception { return read("BDCTR"); }

	public String getModuleLocalBusTerminationStatus() throws N1470Exception { return read("BDTERM"); }

	public N1470BoardAlarm getModuleAlarm() throws N1470Exception { return new N1470BoardAlarm(readInt("BDALARM")); }

	public float[] getVMon() throws N1470Exception { return readFloats("VMON"); }

	public float[] getIMon() throws N1470Exception { return readFloats("IMON"); }

	public float[] getVSet() throws N1470Exception { return readFloats("VSET"); }

	public float[] getISet() throws N1470Exception { return readFloats("ISET"); }

	public float[] getMaxV() throws N1470Exception { return readFloats("MAXV"); }

	public float[] getTrip() throws N1470Exception { return readFloats("TRIP"); }

	public float[] getRampUp() throws N1470Exception { return readFloats("RUP"); }

	public float[] getRampDown() throws N1470Exception { return readFloats("RDW"); }

	public String[] getPolarity() throws N1470Exception { return readChannels("POL"); }

	public String[] getPowerDown() throws N1470Exception { return readChannels("PDWN"); }

	public String[] getIMonRange() throws N1470Exception { return readChannels("IMRANGE"); }

	public int[] getVDecimalDigit() throws N1470Exception { return readInts("VDEC"); }

	public int[] getISetDecimalDigit() throws N1470Exception { return readInts("ISDEC"); }

	public int[] getIMonDecimalDigit() throws N1470Exception { return readInts("IMDEC"); }

	public int[] getMaxVDecimalDigit() throws N1470Exception { return readInts("MVDEC"); }

	public int[] getRampUpDecimalDigit() throws N1470Exception { return readInts("RUPDEC"); }

	public int[] getRampDownDecimalDigit() throws N1470Exception { return readInts("RDWDEC"); }

	public int[] getTripDecimalDigit() throws N1470Exception { return readInts("TRIPDEC"); }

	public N1470ChannelStatus[] getStatus() throws N1470Exception
	{
		int[] bits = readInts("STAT");
		N1470ChannelStatus[] status = new N1470ChannelStatus[bits.length];
		for (int i = 0; i < bits.length; i++) status[i] = new N1470ChannelStatus(bits[i]);
		return status;
	}

	public void setVSet(int channel, float value) throws N1470Exception { set(channel, "VSET", value); }

	public void setISet(int channel, float value) throws N1470Exception { set(channel, "ISET", value); }

	public void setTrip(int channel, float value) throws N1470Exception { set(channel, "TRIP", value); }

	public void setMaxV(int channel, float value) throws N1470Exception { set(channel, "MAXV", value); }

	public void setRampUp(int channel, float value) throws N1470Exception { set(channel, "RUP", value); }

	public void setRampDown(int channel, float value) throws N1470Exception { set(channel, "RDW", value); }

	public void setPowerOn(int channel) throws N1470Exception { send("CMD:SET,CH:" + channel + ",PAR:ON"); }

	public void setPowerOff(int channel) throws N1470Exception { send("CMD:SET,CH:" + channel + ",PAR:OFF"); }

	/**
	 * @param mode RAMP or KILL
	 */
	public void setPowerDown(int channel, String mode) throws N1470Exception { set(channel, "PDWN", mode); }

	/**
	 * @param range HIGH or LOW
	 */
	public void setIMonRange(int channel, String range) throws N1470Exception { set(channel, "IMRANGE", range); }

	/**
	 * @param mode OPEN or CLOSED
	 */
	public void setModuleInterlockMode(String mode) throws N1470Exception { send("CMD:SET,PAR:BDILKM,VAL:" + mode); }
}
