/*
 * Runs the timer's startservice and stopservice as separate processes against a copy of its home,
 * whose scheduler settings setUp rewrites before each test. start launches the service and waits
 * for its start message. The tests then count regex matches in the service's output file and in
 * log/timer-service.log. tearDown kills any service a test left running.
 */
package com.prirovan.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirovan.Programs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * startservice and stopservice of the timer, run from the bin/ folder of a copy of its home, with
 * a run every second and two tries a run.
 */
public class TimerServiceTest {

    /**
     * The same constant goes into the settings that the service and stopservice read, and into the
     * expected connection-failure message.
     */
    private static final String PORT = "5791";

    private Path home;
    private Path output;
    private Process service;

    @Before
    public void setUp() throws Exception {
        home = Programs.copy(Programs.TARGET.resolve("timer"), Programs.work("timer").resolve("home"));
        // The two tries per run are what the second test's even-count check relies on.
        Files.writeString(home.resolve("bin/scheduler_configuration.properties"), "prirovan.scheduler.connection.port=" + PORT
                + "\nprirovan.scheduler.remote.connection.retries=2\nprirovan.scheduler.timer=1\n");
        output = home.resolve("service.out");
    }

    @After
    public void tearDown() {
        if (service != null) {
            // The kill is forcible, so a service left behind by a failed test does not keep
            // running and holding the port.
            service.destroyForcibly();
        }
    }

    @Test
    public void startServiceRunsTheJobUntilStopServiceEndsIt() throws Exception {
        start();
        Programs.await("the job calls perform twice", 20, () -> count("perform\\(", output) >= 2);

        String out = timer("stopservice");

        assertEquals("The Prirovan Timer Service has stopped successfully.", out.trim());
        assertTrue("the service ends", service.waitFor(30, TimeUnit.SECONDS));
    }

    @Test
    public void withANameTheServerDoesNotServeEachRunTriesTheConfiguredTimesAndTheServiceRuns() throws Exception {
        Path jndi = home.resolve("bin/custom_jndi.properties");
        // After this edit, the scheduler's name is not in BpmContextFactory's table, whose lookup
        // throws NameNotFoundException, so every run fails.
        Files.writeString(jndi, Programs.read(jndi).replace("PriroVanSchedulerBean", "NoSuchBean"));
        start();
        Path log = home.resolve("log/timer-service.log");
        String failure = "ERROR \\[com.prirovan.timer.job.PrirovanJob\\]";

        // With two tries per run, four error lines mean two failed runs.
        Programs.await("two runs fail", 20, () -> count(failure, log) >= 4);
        assertTrue(service.isAlive());
        assertTrue(Programs.read(log).contains("NoSuchBean"));

        timer("stopservice");
        assertTrue("the service ends", service.waitFor(30, TimeUnit.SECONDS));
        // The lines are counted after the service ended, so no run is half logged; six lines, for
        // example, are three runs of two tries each.
        assertEquals("two tries a run", 0, count(failure, log) % 2);
        assertFalse(Programs.read(output).contains("perform("));
    }

    @Test
    public void stopServiceWithNothingRunningAndAnUnknownOperationAreReportedAndLogged() throws Exception {
        // No service was started in this test, so nothing listens on the port.
        assertEquals("Could not establish a connection on port " + PORT + ". See the timer service log for more details.",
                timer("stopservice").trim());
        timer("restartservice");

        String log = Programs.read(home.resolve("log/timer-service.log"));
        assertTrue(log, log.contains("ERROR [com.prirovan.timer.PrirovanTimer] Could not establish a connection on port " + PORT));
        assertTrue(log, log.contains("ERROR [com.prirovan.timer.PrirovanTimer] Invalid operation 'restartservice'."));
    }

    private void start() throws Exception {
        service = Programs.start(Programs.command(home, List.of(), Programs.TIMER, "startservice"), output);
        // The count must be exactly one; a second start message would mean the service started
        // twice.
        Programs.await("the service starts", 30,
                () -> count("The Prirovan Timer Service has started successfully.", output) == 1);
    }

    private String timer(String operation) throws Exception {
        return Programs.run(Programs.command(home, List.of(), Programs.TIMER, operation));
    }

    private static long count(String pattern, Path file) {
        // The whole file is read again on each call and its non-overlapping matches are counted.
        // Callers pass regexes, hence the escaped ( and [.
        return Pattern.compile(pattern).matcher(Programs.read(file)).results().count();
    }
}
