/*
 * Starts the console's TCP service as its own process before each test, on a fixed port, and talks
 * to it over raw sockets. request frames each call as an operation byte, a 13-byte version and a
 * payload, then reads back a signed status byte and a zero-terminated text. Every test relies on
 * the service that startService launched. stopService stops it through the console command, then
 * forcibly destroys the process so nothing is left holding the port for the next test. The tests
 * cover the licence answers, an unknown operation byte, stopping the service, and listening only
 * on loopback.
 */
package com.prirovan.console;

import static com.prirovan.Programs.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirovan.Programs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * startconsoleservice and stopconsoleservice on a port of the command line, and the licence
 * operations as a client program asks for them.
 */
public class ConsoleServiceTest {

    private static final String PORT = "5781";

    private Path home;
    private Path output;
    private Process service;

    @Before
    public void startService() throws Exception {
        // Each test gets a fresh copy of the home, so the service's output file and state never
        // carry over between tests.
        home = Programs.copy(Programs.TARGET.resolve("home"), Programs.work("console-service").resolve("home"));
        output = home.resolve("service.out");
        service = Programs.start(Programs.command(home, List.of(), Programs.CONSOLE, "startconsoleservice", PORT), output);
        // The start line in the output file is the only readiness signal, polled for up to 30
        // seconds; without this wait the first request could hit a port that is not yet open.
        Programs.await("the service starts", 30, () -> Programs.read(output).contains("[JEEConsole:Service] Service Started."));
    }

    @After
    public void stopService() throws Exception {
        // A test may already have stopped the service, so only a live process is asked to stop;
        // destroyForcibly after the 10-second wait ends it even if the stop command did not get
        // through.
        if (service.isAlive()) {
            console(home, "stopconsoleservice", PORT);
            service.waitFor(10, TimeUnit.SECONDS);
            service.destroyForcibly();
        }
    }

    @Test
    public void theLicenceOperationsAnswerForThisServerAndAnUnlicensedInstall() throws Exception {
        // The expected shape is status 1, the local host name, two empty fields, then uppercase
        // hex pairs joined by hyphens, such as "1|host|||0A-1B-2C".
        String serverInfo = request(2, new byte[] { 0 });
        assertTrue(serverInfo, serverInfo.matches("1\\|" + InetAddress.getLocalHost().getHostName()
                + "\\|\\|\\|([0-9A-F]{2}-)+[0-9A-F]{2}"));
        assertEquals("-1|There is not a installed license.", request(4, new byte[] { 0 }));
        // The key text is zero-terminated, like the single zero byte sent as data by the other
        // operations.
        assertEquals("-1|The license key is not valid.", request(1, "LICENSE-KEY-DATA\0".getBytes(StandardCharsets.UTF_8)));
        assertEquals("-1|There is no license installed.", request(3, new byte[] { 0 }));
    }

    @Test
    public void anOperationByteThatIsNoOperationLeavesTheServiceRunning() throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(PORT))) {
            socket.setSoTimeout(10000);
            // Only the operation byte is sent, with no version or data after it.
            socket.getOutputStream().write(9);
            // A read of -1 means the service closed the connection rather than waiting for more
            // input; the 10-second socket timeout turns a hang into a failure.
            assertEquals("the service closes the connection", -1, socket.getInputStream().read());
        }
        // A normal request afterwards proves the service kept listening after the bad byte.
        assertEquals("-1|There is not a installed license.", request(4, new byte[] { 0 }));
        assertTrue(service.isAlive());
    }

    @Test
    public void stopConsoleServiceStopsTheServiceAndThenFindsNothingListening() throws Exception {
        String out = console(home, "stopconsoleservice", PORT);

        assertTrue(out, out.contains("[JEEConsole:STOPCONSOLESERVICE] Console Service Stopped."));
        assertTrue("the service ends", service.waitFor(30, TimeUnit.SECONDS));
        assertTrue(Programs.read(output), Programs.read(output).contains("[JEEConsole:Service] Service Stopped."));

        out = console(home, "stopconsoleservice", PORT);
        assertTrue(out, out.contains("[JEEConsole:STOPCONSOLESERVICE] Connection refused"));

        out = console(home, "stopconsoleservice", "56x0");
        assertTrue(out, out.contains("[JEEConsole:STOPCONSOLESERVICE] java.lang.NumberFormatException: For input string: \"56x0\""));
        assertFalse(out, out.contains("Invalid operation"));
    }

    @Test
    public void onlyThisHostReachesTheService() throws Exception {
        // Tries every address that is neither loopback nor link-local on every interface; each
        // connect must be refused, so a service bound to all interfaces fails the test, while any
        // error other than ConnectException propagates.
        for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nic.getInetAddresses())) {
                if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                    try (Socket socket = new Socket(address, Integer.parseInt(PORT))) {
                        fail("the service answers on " + address);
                    } catch (ConnectException expected) {
                    }
                }
            }
        }
    }

    /**
     * Sends the operation byte, a 13-byte version and the data, reads the answer to its 0 byte,
     * then sends the closing byte. Gives the answer's first byte and its text, as "1|text".
     */
    private static String request(int operation, byte[] data) throws Exception {
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), Integer.parseInt(PORT))) {
            OutputStream out = socket.getOutputStream();
            out.write(operation);
            // The version field is "1.0.0" padded with eight spaces to 13 bytes.
            out.write("1.0.0        ".getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.flush();
            InputStream in = socket.getInputStream();
            // The cast makes the status signed, so a wire byte 0xFF reads as -1, which is what the
            // licence assertions expect; an end of stream also yields -1.
            int status = (byte) in.read();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // Stops at the terminating 0 byte or at end of stream, so a closed connection cannot
            // loop forever.
            for (int b = in.read(); b > 0; b = in.read()) {
                text.write(b);
            }
            // The closing byte goes out only after the whole answer has been read.
            out.write(0);
            return status + "|" + text.toString(StandardCharsets.UTF_8);
        }
    }
}
