/*
 * Tests starting and stopping a LOCAL project's server, with a fresh installation and console home
 * for each test. tearDown always calls stopJboss, so a server left running by a failed assertion
 * cannot leak into the next test. The checks cover the tagged progress view, the coded answers
 * 3010 and 3001, and the server's own state through jbossAlive and serverState.
 */
package com.prirovan.console;

import static com.prirovan.Programs.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirovan.Programs;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * startappserver and stopappserver of a LOCAL JBoss project, on a copy of the stand-in JBoss.
 */
public class ServerControlTest {

    private Path jboss;
    private Path home;

    @Before
    public void setUp() throws Exception {
        Path work = Programs.work("server-control");
        jboss = Programs.jboss(work.resolve("jboss"));
        home = Programs.consoleWithProject(work, jboss, "LOCAL", "");
    }

    @After
    public void tearDown() throws Exception {
        Programs.stopJboss(jboss);
    }

    @Test
    public void startRunsTheServerAndStopEndsIt() throws Exception {
        String out = console(home, "startappserver", "-p", "demo");

        assertTrue(out, out.contains("[PrirovanJEEConsole:STARTAPPSERVER] Starting the application server\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:STARTAPPSERVER] Total completed: 100%\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:STARTAPPSERVER]: The application server was started successfully."));
        assertTrue(Programs.jbossAlive(jboss));
        assertEquals("running", Programs.serverState());

        // A stop command with more output than a pipe holds.
        Path cli = jboss.resolve("bin/jboss-cli.sh");
        // Inserts "seq 30000" after the script's first line so the stop command floods its output;
        // the console must drain that output or the stop would stall.
        Files.writeString(cli, Programs.read(cli).replaceFirst("\n", "\nseq 30000\n"));
        assertEquals("3010||The application server was stopped successfully.", console(home, "stopappserver", "-p", "demo", "-m").trim());
        // The process ends some time after the stop answer, so this polls for up to 10 seconds.
        Programs.await("the stand-in JBoss ends", 10, () -> !Programs.jbossAlive(jboss));
    }

    @Test
    public void startingARunningServerAndStoppingAStoppedOneAreErrors() throws Exception {
        // Stopping before any start must fail with the not-started detail.
        String out = console(home, "stopappserver", "-p", "demo");
        assertTrue(out, out.contains("[PrirovanJEEConsole:STOPAPPSERVER] ERROR: The application server could not be stopped."));
        assertTrue(out, out.contains("Error detail: The application server is not started."));

        // The server is started outside the console, so the console's start finds it already
        // running.
        Programs.startJboss(jboss);
        assertEquals("3001||The application server could not be started.||The application server has already been started.",
                console(home, "startappserver", "-p", "demo", "-m").trim());
    }
}
