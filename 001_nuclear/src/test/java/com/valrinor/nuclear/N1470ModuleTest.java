/*
 * Drives N1470Module against two StandIn processes started once for the whole class on their own
 * loopback addresses. One answers for board addresses 0 and 1. The other is in local mode, with
 * two channels and no IMon range. Each test connects its own module, and the error helper turns
 * any call that must fail into the code its N1470Exception carries, so failures are compared as
 * codes. The tests cover reads and sets on one channel, alarm bit decoding, error answers from a
 * board, failures of the link itself, and the serial path through a socat pty.
 */
package com.valrinor.nuclear;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board driver against the stand-in: each kind of read and set, and each way a call fails.
 */
public class N1470ModuleTest
{
    /**
     * Each process binds its own loopback address, so both of them and the one-shot server in
     * failedCalls can listen on N1470Module.PORT at the same time.
     */
    static final String CRATE = "127.0.1.6", LOCAL = "127.0.1.7";
    static StandIn crate, local;

    @BeforeClass
    public static void startCrates() throws Exception
    {
        // Positional options are the board addresses the process answers for, so Connect(CRATE, 0)
        // reaches a board and Connect(CRATE, 7) in failedCalls reaches none.
        crate = new StandIn(CRATE, "0", "1");
        // This process refuses sets as a board in LOCAL control, lacks the IMon range parameter
        // and reports two channels, which errorAnswers relies on.
        local = new StandIn(LOCAL, "--local", "--no-imon-range", "--channels", "2");
    }

    @AfterClass
    public static void stopCrates()
    {
        crate.close();
        local.close();
    }

    /**
     * Connects a new module to board address 0 at host; a failing connect reaches the caller as
     * the N1470Exception.
     */
    static N1470Module connected(String host) throws N1470Exception
    {
        N1470Module module = new N1470Module();
        module.Connect(host, 0);
        return module;
    }

    /**
     * Runs call and returns the code of the N1470Exception it throws. A call that returns normally
     * fails the test, and any unchecked exception passes through unchanged.
     */
    static int error(Call call)
    {
        try
        {
            call.run();
        }
        catch (N1470Exception e)
        {
            return e.getError();
        }
        throw new AssertionError("no N1470Exception");
    }

    /**
     * Lets lambdas and method references that throw the checked N1470Exception be handed to error.
     */
    interface Call
    {
        void run() throws N1470Exception;
    }

    @Test
    public void readsAndSets() throws Exception
    {
        N1470Module module = connected(CRATE);
        // With no --channels option the board reports four channels, and every per-channel array
        // below has four entries.
        assertEquals(4, module.getChannels());
        assertEquals(Arrays.asList("N1470", "1.10", "CLOSED", "REMOTE", "ON"), Arrays.asList(module.getModuleName(),
                module.getModuleFirmwareRelease(), module.getModuleInterlockMode(), module.getModuleControlMode(),
                module.getModuleLocalBusTerminationStatus()));
        assertEquals(0, module.getModuleAlarm().PowerFail + module.getModuleAlarm().OverPower);
        assertArrayEquals(new int[] {1, 1, 1, 1}, module.getVDecimalDigit());
        assertArrayEquals(new int[] {2, 2, 2, 2}, module.getISetDecimalDigit());
        assertArrayEquals(new int[] {0, 0, 0, 0}, module.getMaxVDecimalDigit());
        assertArrayEquals(new String[] {"+", "+", "+", "+"}, module.getPolarity());

        // Every setter targets channel 2, and the reads below index [2] of the per-channel arrays
        // to see what the board stored.
        module.setVSet(2, 500.5f);
        module.setISet(2, 20.25f);
        module.setTrip(2, 1.5f);
        module.setMaxV(2, 6000);
        module.setRampUp(2, 400);
        module.setRampDown(2, 300);
        module.setPowerDown(2, "KILL");
        module.setIMonRange(2, "LOW");
        module.setModuleInterlockMode("OPEN");
        // Power goes on last, so the status read next sees Pw and RampUp set and RampDown clear
        // while the voltage climbs.
        module.setPowerOn(2);
        assertEquals(500.5f, module.getVSet()[2], 0);
        assertEquals(20.25f, module.getISet()[2], 0);
        assertEquals(1.5f, module.getTrip()[2], 0);
        assertEquals(6000, module.getMaxV()[2], 0);
        assertEquals(400, module.getRampUp()[2], 0);
        assertEquals(300, module.getRampDown()[2], 0);
        assertEquals("KILL", module.getPowerDown()[2]);
        assertEquals("LOW", module.getIMonRange()[2]);
        // Switching the range to LOW gives that channel's IMon three decimal places.
        assertEquals(3, module.getIMonDecimalDigit()[2]);
        assertEquals("OPEN", module.getModuleInterlockMode());
        N1470Module.N1470ChannelStatus status = module.getStatus()[2];
        assertEquals(Arrays.asList(1, 1, 0), Arrays.asList(status.Pw, status.RampUp, status.RampDown));
        // The pause lets the ramp reach the set value, so VMon then equals VSet exactly.
        Thread.sleep(1500);
        assertEquals(500.5f, module.getVMon()[2], 0);
        // The monitored current is a derived reading, so it is compared within 0.001 rather than
        // exactly.
        assertEquals(50.05f, module.getIMon()[2], 0.001f);
        module.Disconnect();
    }

    @Test
    public void alarmBits()
    {
        // 1<<4 | 1<<6 | 15 is 95, yet it yields PowerFail 1 and OverPower 0, so bits 6 and 0 to 3
        // do not feed these two fields; 1<<5 alone yields only OverPower.
        N1470Module.N1470BoardAlarm powerFail = new N1470Module.N1470BoardAlarm(1 << 4 | 1 << 6 | 15);
        N1470Module.N1470BoardAlarm overPower = new N1470Module.N1470BoardAlarm(1 << 5);
        assertEquals(Arrays.asList(1, 0, 0, 1), Arrays.asList(powerFail.PowerFail, powerFail.OverPower, overPower.PowerFail, overPower.OverPower));
    }

    @Test
    public void errorAnswers() throws Exception
    {
        N1470Module module = connected(CRATE);
        // Channel 5 lies past the four channels, 99999 lies past the allowed voltage, and two
        // values joined by a comma break the command format.
        assertEquals(N1470Exception.CHANNEL_NOT_FOUND, error(() -> module.setVSet(5, 100)));
        assertEquals(N1470Exception.WRONG_SET_VALUE, error(() -> module.setVSet(0, 99999)));
        assertEquals(N1470Exception.WRONG_COMMAND_FORMAT, error(() -> module.setPowerDown(0, "RAMP,KILL")));
        N1470Module localBoard = connected(LOCAL);
        // The IMon range read fails on the board without that parameter, while its VSet read still
        // succeeds with one entry for each of its two channels.
        assertEquals(N1470Exception.PARAMETER_NOT_FOUND, error(localBoard::getIMonRange));
        assertEquals(N1470Exception.LOCALMODE_ERROR, error(() -> localBoard.setVSet(0, 100)));
        assertEquals(2, localBoard.getVSet().length);
    }

    @Test
    public void failedCalls() throws Exception
    {
        N1470Module module = new N1470Module();
        // Before any Connect, calls fail with DEVICE_NOT_CONNECTED; an address with nothing
        // listening fails the connect itself.
        assertEquals(N1470Exception.DEVICE_NOT_CONNECTED, error(module::getVMon));
        assertEquals(N1470Exception.CONNECTION_FAILED, error(() -> module.Connect("127.0.1.99", 0)));

        // Board 7 is not answered, so the connect succeeds but the read waits out the whole
        // N1470Module.TIMEOUT before failing.
        module.Connect(CRATE, 7);
        long begin = System.currentTimeMillis();
        assertEquals(N1470Exception.COMMUNICATION_TIMEOUT, error(module::getChannels));
        assertTrue(System.currentTimeMillis() - begin >= N1470Module.TIMEOUT);
        module.Disconnect();
        assertEquals(N1470Exception.DEVICE_NOT_CONNECTED, error(() -> module.setPowerOn(0)));

        // The one-shot server reads a byte of the request and answers a well-formed frame whose
        // value is a word. It then blocks on another read, so the socket stays open while the
        // module parses the reply.
        try (ServerSocket garbled = new ServerSocket(N1470Module.PORT, 1, InetAddress.getByName("127.0.1.8")))
        {
            new Thread(() -> {
                try (Socket socket = garbled.accept(); OutputStream out = socket.getOutputStream())
                {
                    socket.getInputStream().read();
                    out.write("#BD:00,CMD:OK,VAL:four\r\n".getBytes());
                    socket.getInputStream().read();
                }
                catch (Exception e) {}
            }).start();
            // An unparsable value becomes COMMUNICATION_ERROR, not a timeout.
            assertEquals(N1470Exception.COMMUNICATION_ERROR, error(() -> connected("127.0.1.8").getChannels()));
        }
    }

    @Test
    public void serialPort() throws Exception
    {
        // socat links a pty to the board process's TCP port, so the serial Connect at 9600 baud to
        // board 1 talks to the same boards.
        Process socat = StandIn.socat("/dev/ttyUSB3", CRATE);
        try
        {
            N1470Module module = new N1470Module();
            module.Connect("/dev/ttyUSB3", 9600, 1);
            assertEquals("N1470", module.getModuleName());
            assertEquals(4, module.getVMon().length);
            module.Disconnect();
            // A device path with nothing behind it fails with COMM_PORT_NOT_FOUND.
            assertEquals(N1470Exception.COMM_PORT_NOT_FOUND, error(() -> new N1470Module().Connect("/dev/ttyUSB9", 9600, 1)));
        }
        finally
        {
            // The finally block ends socat even when an assertion fails, so the pty does not
            // outlive the test.
            socat.destroy();
        }
    }
}
