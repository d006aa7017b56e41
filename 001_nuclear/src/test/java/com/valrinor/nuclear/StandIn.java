package com.valrinor.nuclear;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the board stand-in of stubs/ as a process of its own, on a loopback address of the test's.
 */
final class StandIn implements AutoCloseable
{
    private final Process process;
    private final List<String> sets = new ArrayList<>();

    /**
     * Starts the stand-in at host with the given options and returns once it listens.
     */
    StandIn(String host, String... options) throws IOException
    {
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                new File("../stubs/N1470StandIn.java").getAbsolutePath(), "--host", host));
        command.addAll(Arrays.asList(options));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        BufferedReader output = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String first = output.readLine();
        if (first == null || !first.contains("listening")) throw new IOException("stand-in did not start: " + first);
        Thread reader = new Thread(() -> {
            try
            {
                for (String line; (line = output.readLine()) != null; )
                    synchronized (sets) { sets.add(line); }
            }
            catch (IOException e) {}
        });
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * The SET commands the stand-in has been sent so far.
     */
    List<String> sets()
    {
        synchronized (sets) { return new ArrayList<>(sets); }
    }

    /**
     * Stops (STOP) or resumes (CONT) the stand-in, so that its boards stop or go on answering.
     */
    void signal(String name) throws Exception
    {
        new ProcessBuilder("kill", "-" + name, String.valueOf(process.pid())).start().waitFor();
    }

    /**
     * Links a pty at device to the stand-in at host, as a board's USB port; returns once it is there.
     */
    static Process socat(String device, String host) throws Exception
    {
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + device, "tcp:" + host + ":" + N1470Module.PORT)
                .inheritIO().start();
        for (int i = 0; i < 100 && !new File(device).exists(); i++) Thread.sleep(50);
        return socat;
    }

    public void close()
    {
        process.destroyForcibly();
    }
}
