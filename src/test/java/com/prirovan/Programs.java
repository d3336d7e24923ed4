/*
 * Drives the built jars as separate java processes, each started in the bin folder of a home, and
 * makes the inputs they need: empty work folders, EARs and project files. A test makes a work
 * folder, sets up a home through consoleWithProject, runs console commands and checks their
 * output. It can also poll the JBoss copied from stubs/jboss over JMX and through its pid file.
 * The class keeps no state; all state lives in files under target and in the processes started.
 */
package com.prirovan;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Runs the built programs as a user does: from the bin/ folder of a copy of their home, in a
 * process of their own. Also makes the files they work on.
 */
public final class Programs {

    /**
     * Resolved against the working directory when the class loads, so every path here depends on
     * where the test JVM starts.
     */
    public static final Path TARGET = Paths.get("target").toAbsolutePath();
    public static final String CONSOLE = "PriroVanConsoleManager.jar";
    public static final String TIMER = "PrirovanSchedulerService.jar";
    public static final String EAR = "PriroVan-ear-JBoss.ear";

    /**
     * The programs run on the same Java installation as the tests.
     */
    private static final String JAVA = Paths.get(System.getProperty("java.home"), "bin", "java").toString();

    private Programs() {
    }

    /**
     * A new empty folder target/test-work/name.
     */
    public static Path work(String name) throws IOException {
        Path dir = TARGET.resolve("test-work").resolve(name);
        // Leftovers of an earlier run are removed first, so the folder is empty.
        delete(dir);
        // The programs see their folders by canonical path.
        return Files.createDirectories(dir).toRealPath();
    }

    /**
     * A copy of a tree, file modes kept.
     */
    public static Path copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            // Files.walk gives each directory before its contents, so a directory is created
            // before the files in it.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // COPY_ATTRIBUTES keeps the execute bit that startJboss and stopJboss need on
                    // the scripts they run. Without REPLACE_EXISTING, a file already at the target
                    // makes the copy fail.
                    Files.copy(path, target, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
        return to;
    }

    public static void delete(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> paths = Files.walk(dir)) {
                // Reverse order deletes children before their parent, since Files.delete fails on
                // a directory that is not empty.
                for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        }
    }

    /**
     * A process that runs "java [options] -jar ../jar args" in home/bin, with no standard input and
     * with its error output merged into its output.
     */
    public static ProcessBuilder command(Path home, List<String> options, String jar, String... args) {
        List<String> command = new ArrayList<String>();
        command.add(JAVA);
        command.addAll(options);
        command.add("-jar");
        // The path is relative to the bin working directory, so the jar must lie directly in home.
        command.add("../" + jar);
        command.addAll(Arrays.asList(args));
        // Input from /dev/null gives a program that reads input an immediate end of input instead
        // of a wait.
        return new ProcessBuilder(command).directory(home.resolve("bin").toFile()).redirectErrorStream(true)
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
    }

    /**
     * Runs the program to its end and returns what it printed; fails when it runs past five minutes.
     */
    public static String run(ProcessBuilder command) throws Exception {
        // Output goes to a file rather than a pipe, so a program that prints a lot never blocks on
        // a full pipe.
        Path output = Files.createTempFile(TARGET, "program", ".out");
        Process process = command.redirectOutput(output.toFile()).start();
        boolean ended = process.waitFor(5, TimeUnit.MINUTES);
        // Called even after a normal end; it kills a program that ran past the limit before the
        // assertion can fail, so none is left behind.
        process.destroyForcibly();
        assertTrue("the program ends", ended);
        String out = read(output);
        // The file is read before it is deleted; when the assertion above fails, the file stays in
        // target.
        Files.delete(output);
        return out;
    }

    public static String console(Path home, String... args) throws Exception {
        // No JVM options are passed.
        return run(command(home, List.of(), CONSOLE, args));
    }

    /**
     * Starts the program in the background, its output going to the given file.
     */
    public static Process start(ProcessBuilder command, Path output) throws IOException {
        // The caller owns the returned process and must end it.
        return command.redirectOutput(output.toFile()).start();
    }

    /**
     * The file's text, or "" while it does not exist; usable in an await condition.
     */
    public static String read(Path file) {
        try {
            // Giving "" for a missing file lets an await condition poll a file the program has not
            // written yet.
            return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : "";
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Waits up to the given seconds for the condition, and fails with the message if it never
     * holds.
     */
    public static void await(String message, int seconds, BooleanSupplier condition) throws InterruptedException {
        // 1000L keeps the product in long arithmetic.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            // The condition is checked first, so one that already holds returns at once; fail
            // throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail(message);
            }
            Thread.sleep(200);
        }
    }

    /**
     * Writes an EAR, with a manifest that has no Version, that holds PriroVan-ejb.jar (with its own META-INF/persistence.xml) and the given
     * META-INF/application.xml.
     */
    public static Path ear(Path file, String applicationXml) throws IOException {
        // The inner jar is built in memory first, since its bytes become one entry of the outer
        // EAR.
        ByteArrayOutputStream ejb = new ByteArrayOutputStream();
        try (JarOutputStream jar = new JarOutputStream(ejb)) {
            entry(jar, "META-INF/persistence.xml", "<persistence>original</persistence>");
        }
        Files.createDirectories(file.getParent());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(file), manifest)) {
            entry(jar, "META-INF/application.xml", applicationXml);
            jar.putNextEntry(new ZipEntry("PriroVan-ejb.jar"));
            jar.write(ejb.toByteArray());
        }
        return file;
    }

    private static void entry(JarOutputStream jar, String name, String content) throws IOException {
        jar.putNextEntry(new ZipEntry(name));
        jar.write(content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes a project file. The server part holds the type, the installation path, the env and the
     * extra elements given.
     */
    public static Path projectFile(Path file, String name, Path prirovanHome, String type, Path installation,
            String env, String extra) throws IOException {
        // Values go in unescaped, so they must hold no XML special characters. Any type other than
        // "JBOSS" picks GlassfishProperties, and extra is inserted verbatim after env, so it must
        // be whole elements with their own newlines.
        String xml = "<project>\n"
                + "  <name>" + name + "</name>\n"
                + "  <prirovanHome>" + prirovanHome + "</prirovanHome>\n"
                + "  <dbProperties>\n"
                + "    <dbName>prirovan</dbName>\n"
                + "    <engine>org.postgresql.Driver</engine>\n"
                + "    <hostName>localhost</hostName>\n"
                + "    <userName>bpm</userName>\n"
                + "    <password>bpm</password>\n"
                + "    <portNumber>5432</portNumber>\n"
                + "  </dbProperties>\n"
                + "  <serverProperties class=\"com.prirovan.console.project."
                + (type.equals("JBOSS") ? "JBossProperties" : "GlassfishProperties") + "\">\n"
                + "    <hostName>localhost</hostName>\n"
                + "    <installationPath>" + installation + "</installationPath>\n"
                + "    <type>" + type + "</type>\n"
                + "    <env>" + env + "</env>\n" + extra
                + "  </serverProperties>\n"
                + "</project>\n";
        Files.createDirectories(file.getParent());
        Files.write(file, xml.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * A console home with a created JBoss project "demo" on the given server installation, its
     * Prirovan home holding a readable EAR.
     */
    public static Path consoleWithProject(Path work, Path jboss, String env, String extra) throws Exception {
        // work should be a fresh folder from work(), as copy fails on files already present.
        Path home = copy(TARGET.resolve("home"), work.resolve("home"));
        Path prirovan = work.resolve("prirovan");
        // The EAR sits in the Prirovan home under the name that deploymentStatus asks about.
        ear(prirovan.resolve(EAR), "<application/>");
        Path project = projectFile(work.resolve("project.xml"), "demo", prirovan, "JBOSS", jboss, env, extra);
        // The helper fails unless the console's output starts with "1000||".
        assertTrue(console(home, "createproject", project.toString(), "-m").startsWith("1000||"));
        return home;
    }

    /**
     * An attribute of the stand-in JBoss over JMX, at the console's default URL; null when nothing
     * answers.
     */
    public static String jmx(String objectName, String attribute) {
        // The URL is fixed, so every installation is reached at localhost port 1090; the
        // connection closes when the try ends.
        try (JMXConnector connector = JMXConnectorFactory
                .connect(new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:1090/jmxconnector"))) {
            // String.valueOf turns a null attribute into the text "null".
            return String.valueOf(connector.getMBeanServerConnection().getAttribute(new ObjectName(objectName), attribute));
        } catch (Exception ex) {
            // Any failure, a refused connection or a missing MBean alike, gives null, so "not up
            // yet" and errors look the same to an await.
            return null;
        }
    }

    public static String serverState() {
        return jmx("jboss.as:management-root=server", "serverState");
    }

    public static String deploymentStatus() {
        return jmx("jboss.as:deployment=" + EAR, "status");
    }

    /**
     * A copy of the stand-in JBoss installation of stubs/jboss.
     */
    public static Path jboss(Path to) throws IOException {
        // stubs/jboss is looked up beside target, that is, under the working directory.
        return copy(TARGET.getParent().resolve("stubs/jboss"), to);
    }

    /**
     * Whether the stand-in JBoss process of that installation runs.
     */
    public static boolean jbossAlive(Path jboss) {
        try {
            // A missing pid file reads as "", which fails to parse and so counts as not running.
            long pid = Long.parseLong(read(jboss.resolve("standalone/tmp/server.pid")).trim());
            // ProcessHandle.of is empty when no process has that pid.
            return ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false);
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Starts the stand-in JBoss of that installation, as its start script does, and waits until
     * it answers running.
     */
    public static void startJboss(Path jboss) throws Exception {
        // The process object is not kept: its output goes to console.log in the installation, and
        // jbossAlive finds it again only through the pid file.
        new ProcessBuilder(jboss.resolve("bin/standalone.sh").toString()).redirectErrorStream(true)
                .redirectOutput(jboss.resolve("console.log").toFile()).start();
        // Readiness is judged over JMX, not by the process existing.
        await("the stand-in JBoss answers", 60, () -> "running".equals(serverState()));
    }

    /**
     * Stops the stand-in JBoss of that installation if it runs, and waits until it is gone.
     */
    public static void stopJboss(Path jboss) throws Exception {
        if (jbossAlive(jboss)) {
            // jboss-cli.sh is waited for, and then the server process itself gets up to 30 seconds
            // to end.
            new ProcessBuilder(jboss.resolve("bin/jboss-cli.sh").toString()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                    .start().waitFor();
            await("the stand-in JBoss ends", 30, () -> !jbossAlive(jboss));
        }
    }
}
