/*
 * Checked exception that carries one integer error code for board communication failures. The
 * public constants give 0 for success and the distinct values -1 to -17 for failures. The
 * no-argument constructor is private and the code constructor protected, so instances come only
 * from this class, its subclasses or this package. ModulePollingTask passes getError to
 * MainForm.errorMessage.
 */
package com.valrinor.nuclear;

public class N1470Exception extends Exception
{
    public static final int COMMAND_OK = 0;
    public static final int CONNECTION_ERROR = -1;
    public static final int COMMUNICATION_TIMEOUT = -2;
    public static final int COMMUNICATION_ERROR = -3;
    public static final int TOO_MANY_CONNECTIONS = -4;
    public static final int INVALID_LOCALADDRESS = -5;
    public static final int CONNECTION_FAILED = -6;    
    public static final int DEVICE_NOT_CONNECTED = -7;
    public static final int UNABLE_TO_SEND_COMMAND_TO_THE_BOARD = -8;
    public static final int CHANNEL_NOT_FOUND = -9;
    public static final int PARAMETER_NOT_FOUND = -10;
    public static final int WRONG_SET_VALUE = -11;
    public static final int MISSING_RS232_NATIVE_SUPPORT = -12;
    public static final int COM_PORT_IN_USE = -13;
    public static final int COMM_PORT_NOT_FOUND = -14;
    public static final int WRONG_COMMAND_FORMAT = -15;
    public static final int UNEXPECTED_ERROR = -16;
    public static final int LOCALMODE_ERROR = -17;
    
    private int errorCode;
    private N1470Exception(){}
    protected N1470Exception(int errorCode){this.errorCode = errorCode;}
    public int getError(){return errorCode;}
}
