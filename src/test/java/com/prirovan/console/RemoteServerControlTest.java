/*
 * Tests a REMOTE project's server start and stop through a private sshd on loopback that serves
 * the whole class. startSshServer skips the class when sshd or the login user is missing.
 * Otherwise it generates a host key, writes a config that allows password login and older
 * algorithms, starts sshd and waits for its port. It then writes the known_hosts file that console
 * exposes to the console by overriding user.home. The server installation and each project's
 * Prirovan home are handed to the login user so the scripts run over SSH can write there;
 * stopSshServer stops the server and kills sshd through its pid file.
 */
package com.prirovan.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.prirovan.Programs;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * startappserver and stopappserver of a REMOTE JBoss project, through an SSH server on this
 * machine's loopback (Debian's openssh-server, which .ci/run installs with the login user).
 */
public class RemoteServerControlTest {

    private static final String USER = "prirovan";
    private static final String PASSWORD = "prirovan-test";
    private static final int SSH_PORT = 2222;

    private static Path work;
    private static Path sshd;
    private static Path jboss;

    @BeforeClass
    public static void startSshServer() throws Exception {
        // assumeTrue marks the tests as skipped, not failed, on machines without sshd or the login
        // user.
        assumeTrue("needs sshd and the user " + USER + " (see .ci/run)", new File("/usr/sbin/sshd").canExecute()
                && new ProcessBuilder("id", USER).start().waitFor() == 0);
        work = Programs.work("remote");
        sshd = Files.createDirectories(work.resolve("sshd"));
        // sshd will not start without this directory.
        Files.createDirectories(Path.of("/run/sshd"));
        // An empty passphrase (-N "") lets sshd load the key without any prompt.
        exec("ssh-keygen", "-q", "-t", "rsa", "-b", "2048", "-N", "", "-f", sshd.resolve("host_rsa").toString());
        // ListenAddress keeps sshd on loopback only, and each "+" line adds an algorithm on top of
        // the defaults.
        Files.writeString(sshd.resolve("sshd_config"), String.join("\n",
                "Port " + SSH_PORT,
                "ListenAddress 127.0.0.1",
                "HostKey " + sshd.resolve("host_rsa"),
                "PidFile " + sshd.resolve("sshd.pid"),
                // What the SSH client of j2ssh-core 0.2.9 can speak.
                "KexAlgorithms +diffie-hellman-group1-sha1",
                "HostKeyAlgorithms +ssh-rsa",
                "Ciphers +3des-cbc",
                "PasswordAuthentication yes",
                "UsePAM yes",
                "Subsystem sftp /usr/lib/openssh/sftp-server", ""));
        exec("/usr/sbin/sshd", "-f", sshd.resolve("sshd_config").toString(), "-E", sshd.resolve("sshd.log").toString());
        // Polls for up to 20 seconds until a plain TCP connect succeeds.
        Programs.await("sshd listens", 20, () -> {
            try (Socket socket = new Socket("127.0.0.1", SSH_PORT)) {
                return true;
            } catch (Exception ex) {
                return false;
            }
        });
        // The console's SSH client takes the host key from ${user.home}/.ssh/known_hosts.
        String[] hostKey = Programs.read(sshd.resolve("host_rsa.pub")).split(" ");
        // The .pub line reads "type key comment"; only type and key are kept, listed for both
        // localhost and 127.0.0.1.
        Files.writeString(Files.createDirectories(work.resolve("user/.ssh")).resolve("known_hosts"),
                "localhost,127.0.0.1 " + hostKey[0] + " " + hostKey[1] + "\n");

        // The server's files belong to the login user, who runs the scripts there.
        jboss = Programs.jboss(work.resolve("jboss"));
        exec("chown", "-R", USER, jboss.toString());
    }

    @AfterClass
    public static void stopSshServer() throws Exception {
        // Both null checks are needed because assumeTrue can end setup before either field is set.
        if (jboss != null) {
            Programs.stopJboss(jboss);
        }
        if (sshd != null && Files.exists(sshd.resolve("sshd.pid"))) {
            exec("kill", Programs.read(sshd.resolve("sshd.pid")).trim());
        }
    }

    @Test
    public void startRunsTheServerOverSshAndStopEndsIt() throws Exception {
        Path home = project("remote", PASSWORD);

        assertEquals("3000||The application server was started successfully.", console(home, "startappserver").trim());
        assertEquals("running", Programs.serverState());
        assertTrue(Programs.jbossAlive(jboss));
        Path script = work.resolve("remote/prirovan/scripts/JBOSS_STARTAPPSERVER.sh");
        // The script that the console placed on the server must end up with mode 755.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(script)));

        assertEquals("3010||The application server was stopped successfully.", console(home, "stopappserver").trim());
        Programs.await("the stand-in JBoss ends", 10, () -> !Programs.jbossAlive(jboss));
    }

    @Test
    public void aWrongPasswordIsReported() throws Exception {
        Path home = project("wrong-password", "not-" + PASSWORD);

        // A rejected login is reported as code 3001 with the connection error as the detail.
        assertEquals("3001||The application server could not be started.||Server Connection Error: Invalid User / Password",
                console(home, "startappserver").trim());
    }

    /**
     * A console home with the project "demo" on the remote server, whose Prirovan home (where the
     * scripts go) belongs to the login user.
     */
    private static Path project(String name, String password) throws Exception {
        Path projectWork = work.resolve(name);
        // Adds the SSH user, password and port to the project description, on top of the REMOTE
        // environment.
        Path home = Programs.consoleWithProject(projectWork, jboss, "REMOTE", "    <userHost>" + USER + "</userHost>\n"
                + "    <pswHost>" + password + "</pswHost>\n    <sshPort>" + SSH_PORT + "</sshPort>\n");
        Files.createDirectories(projectWork.resolve("prirovan/scripts"));
        // The scripts folder is created before chown so that the login user owns it and can write
        // the scripts into it.
        exec("chown", "-R", USER, projectWork.resolve("prirovan").toString());
        return home;
    }

    private static String console(Path home, String operation) throws Exception {
        // Pointing user.home at the work folder makes the console read the generated known_hosts;
        // every call targets "demo" in the coded view.
        return Programs.run(Programs.command(home, List.of("-Duser.home=" + work.resolve("user")), Programs.CONSOLE,
                operation, "-p", "demo", "-m"));
    }

    private static void exec(String... command) throws Exception {
        Process process = new ProcessBuilder(command).inheritIO().start();
        // inheritIO sends the tool's output to the test log, and a non-zero exit fails with the
        // command line as the message.
        assertEquals(String.join(" ", command), 0, process.waitFor());
    }
}
