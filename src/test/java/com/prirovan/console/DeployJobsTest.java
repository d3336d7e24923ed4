/*
 * Runs the console's deployment operations against one application-server installation that
 * startServer starts once for the class and stopServer stops. The static deployments folder is
 * shared by all tests, so setUp empties it and waits until the server reports no deployment. It
 * then builds a fresh console home with a LOCAL project "demo", so each test starts with nothing
 * installed. Tests check the progress lines of the tagged view, the "code||message" answers that
 * -m gives (2000, 2011, 2020, 2030, 2040), and the archives left on disk; entry reads files nested
 * inside the EJB jar.
 */
package com.prirovan.console;

import static com.prirovan.Programs.EAR;
import static com.prirovan.Programs.console;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirovan.Programs;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * predeploy, deploy, undeploy, publish and unpublish of a JBoss project, against a started copy of
 * the stand-in JBoss.
 */
public class DeployJobsTest {

    /**
     * Static because the server and its deployments folder live for the whole class, not per test.
     */
    private static Path jboss;
    private static Path deployments;

    private Path work;
    private Path home;

    @BeforeClass
    public static void startServer() throws Exception {
        jboss = Programs.jboss(Programs.work("deploy-jboss"));
        deployments = jboss.resolve("standalone/deployments");
        Programs.startJboss(jboss);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        Programs.stopJboss(jboss);
    }

    @Before
    public void setUp() throws Exception {
        // Removing every file, marker files included, stops an earlier test's archive or ".failed"
        // marker from being picked up by the next test.
        try (var files = Files.list(deployments)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.delete(file);
            }
        }
        // The server can still report a removed deployment for a short time; waiting up to 10
        // seconds for a null status avoids racing the next deploy.
        Programs.await("the deployment is gone", 10, () -> Programs.deploymentStatus() == null);
        work = Programs.work("deploy");
        home = Programs.consoleWithProject(work, jboss, "LOCAL", "");
    }

    @Test
    public void predeployRebuildsTheEarWithTheGeneratedJarAndShowsItsProgress() throws Exception {
        // Without -m the console prints the tagged progress view, which the assertions match line
        // by line.
        String out = console(home, "predeploy", "-p", "demo");

        Path dist = home.resolve("projects/demo/dist/");
        // The "Generating the entities" line must be followed directly by the Begin line.
        assertTrue(out, out.contains("[PrirovanJEEConsole:PREDEPLOY] Generating the entities\n"
                + "[PrirovanJEEConsole:PREDEPLOY] Begin: "));
        assertTrue(out, out.contains("[PrirovanJEEConsole:PREDEPLOY] Building the EAR\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:PREDEPLOY] Total completed: 50%\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:PREDEPLOY] End: "));
        assertTrue(out, out.contains("[PrirovanJEEConsole:PREDEPLOY] Total completed: 100%\n"));
        // The success line prints the dist path with a trailing slash.
        assertTrue(out, out.contains("[PrirovanJEEConsole:PREDEPLOY] OK: The EAR was generated successfully in the path: " + dist + "/\n"));
        try (ZipFile ear = new ZipFile(dist.resolve(EAR).toFile())) {
            assertTrue(ear.getEntry("Generated.jar") != null && ear.getEntry("PriroVan-ejb.jar") != null);
        }
        // predeploy also leaves the EJB jar in the home's lib folder.
        assertTrue(Files.exists(home.resolve("lib/PriroVan-ejb.jar")));
    }

    @Test
    public void predeployCopiesToTheOutputPathAndAddsTheClusterConfigurationAndThePatchSet() throws Exception {
        Path output = Files.createDirectories(work.resolve("output"));
        // A file placed in the patchset folder is expected at the archive root once -u is given.
        Files.writeString(home.resolve("projects/demo/patchset/hotfix.txt"), "hotfix");

        String out = console(home, "predeploy", "-p", "demo", "-o", output.toString(), "-c", "-u", "-m");

        // 2000 is predeploy's success code, and the message repeats the output path with a
        // trailing slash.
        assertEquals("2000||The EAR was generated successfully in the path: " + output + "/", out.trim());
        try (ZipFile ear = new ZipFile(output.resolve(EAR).toFile())) {
            assertTrue(ear.getEntry("hotfix.txt") != null && ear.getEntry("Generated.jar") != null);
            byte[] ejb = ear.getInputStream(ear.getEntry("PriroVan-ejb.jar")).readAllBytes();
            // persistence.xml sits inside the EJB jar, which is itself inside the EAR, so the
            // jar's bytes are searched in memory.
            String persistence = entry(ejb, "META-INF/persistence.xml");
            assertTrue(persistence, persistence.contains("value=\"remote://localhost:4447\""));
            assertFalse(persistence, persistence.contains("original") || persistence.contains("#cluster"));
        }
    }

    @Test
    public void deployInstallsTheEarAndUndeployRemovesIt() throws Exception {
        // predeploy runs first so that deploy, without -e, has generated entities to use.
        console(home, "predeploy", "-p", "demo", "-m");
        String out = console(home, "deploy", "-p", "demo");

        assertTrue(out, out.contains("[PrirovanJEEConsole:DEPLOY]: The application was deployed successfully."));
        // Without -e the entities that predeploy generated are used: two steps, build and install.
        assertFalse(out, out.contains("Generating the entities"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:DEPLOY] Building the EAR\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:DEPLOY] Total completed: 50%\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:DEPLOY] Installing the EAR\n"));
        assertTrue(out, out.contains("[PrirovanJEEConsole:DEPLOY] Total completed: 100%\n"));
        // A deploymentStatus of "OK" means the server reports the archive as deployed.
        assertEquals("OK", Programs.deploymentStatus());

        // undeploy takes the archive name as a positional argument after the project.
        assertEquals("2020||The application was undeployed successfully.",
                console(home, "undeploy", "-p", "demo", EAR, "-m").trim());
        assertFalse(Files.exists(deployments.resolve(EAR)));
        // The server drops the status some time after the file is removed, hence the polling.
        Programs.await("the deployment loses its status", 10, () -> Programs.deploymentStatus() == null);
    }

    @Test
    public void deployOfAnArchiveTheServerCannotReadFailsOnItsFailedMarker() throws Exception {
        // The descriptor text "<application" is never closed, so the server cannot read the
        // archive.
        Path broken = Programs.ear(work.resolve("broken").resolve(EAR), "<application");
        long start = System.currentTimeMillis();

        // -e regenerates the entities and -f names the archive to deploy in place of the project's
        // own.
        String out = console(home, "deploy", "-p", "demo", "-e", "-f", broken.toString(), "-m");

        assertEquals("2011||The application could not be deployed.||The application (" + EAR
                + ") could not be deployed. See details in the server log.", out.trim());
        assertTrue(Files.exists(deployments.resolve(EAR + ".failed")));
        // The console must fail as soon as the server writes the .failed marker instead of sitting
        // out the full deployment wait; 60 seconds bounds that.
        assertTrue("well before the deployment wait runs out", System.currentTimeMillis() - start < 60000);
        assertNull(Programs.deploymentStatus());
    }

    @Test
    public void publishInstallsAndWaitsAndUnpublishRemoves() throws Exception {
        assertEquals("2030||The application was published successfully.", console(home, "publish", "-p", "demo", "-m").trim());
        assertEquals("OK", Programs.deploymentStatus());

        assertEquals("2040||The application was unpublished successfully.", console(home, "unpublish", "-p", "demo", "-m").trim());
        assertFalse(Files.exists(deployments.resolve(EAR)));
    }

    @Test
    public void aGlassfishProjectUndeploysFromItsAutoDeployFolderAndCannotPublish() throws Exception {
        // This GLASSFISH project undeploys by deleting from its autoDeployPath, which is written
        // into the project with a trailing slash.
        Path autodeploy = Files.createDirectories(work.resolve("glassfish/autodeploy"));
        Files.writeString(autodeploy.resolve("shop.ear"), "ear");
        Path project = Programs.projectFile(work.resolve("glassfish.xml"), "shop", work.resolve("prirovan"), "GLASSFISH",
                work.resolve("glassfish"), "LOCAL", "    <autoDeployPath>" + autodeploy + "/</autoDeployPath>\n");
        // 1000 is the coded success answer of createproject.
        assertTrue(console(home, "createproject", project.toString(), "-m").startsWith("1000||"));

        // The positional "shop" names the application, and shop.ear must be gone from the
        // auto-deploy folder afterwards.
        assertEquals("2020||The application was undeployed successfully.", console(home, "undeploy", "-p", "shop", "shop", "-m").trim());
        assertFalse(Files.exists(autodeploy.resolve("shop.ear")));

        String out = console(home, "publish", "-p", "shop");

        // publish is refused for GLASSFISH, with that reason given as the error detail.
        assertTrue(out, out.contains("[PrirovanJEEConsole:PUBLISH] ERROR: The application could not be published."));
        assertTrue(out, out.contains("Error detail: Operation not available for GLASSFISH application server."));
    }

    @Test
    public void aBuildHoldsOnlyTheGivenArchiveAfterAFailedOne() throws Exception {
        // The extra old.txt marks this archive, so any of its leftovers can be spotted in a later
        // build.
        Path old = Programs.ear(work.resolve("old").resolve(EAR), "<application/>");
        try (FileSystem ear = FileSystems.newFileSystem(old)) {
            Files.writeString(ear.getPath("old.txt"), "old");
        }
        // Without generated entities the build fails after the archive was unpacked.
        assertTrue(console(home, "deploy", "-p", "demo", "-f", old.toString(), "-m").startsWith("2011||"));

        // The next predeploy builds from the project's own archive; old.txt being absent shows
        // that nothing unpacked by the failed build was reused.
        assertTrue(console(home, "predeploy", "-p", "demo", "-m").startsWith("2000||"));
        try (ZipFile ear = new ZipFile(home.resolve("projects/demo/dist").resolve(EAR).toFile())) {
            assertNull(ear.getEntry("old.txt"));
        }
    }

    @Test
    public void deployWithTheServerDownReportsAnError() throws Exception {
        // A second installation that is not started, whose server the console cannot reach.
        Path down = Programs.jboss(work.resolve("down-jboss"));
        // A LOCAL project on an installation that is never started.
        Path downHome = Programs.consoleWithProject(work.resolve("down"), down, "LOCAL", "");
        // Appends a JMX URL on which nothing listens and a short maximum deployment wait, so the
        // failure comes quickly.
        Files.writeString(downHome.resolve("config/console-configuration.properties"),
                "\njmx_service_url=service:jmx:rmi:///jndi/rmi://localhost:1099/jmxconnector\nmax_deployment_wait_time=10000\n",
                StandardOpenOption.APPEND);

        String out = console(downHome, "deploy", "-p", "demo", "-e", "-m");

        assertTrue(out, out.startsWith("2011||The application could not be deployed.||"));
        // The archive is still copied into the deployments folder even though the server is
        // unreachable.
        assertTrue(Files.exists(down.resolve("standalone/deployments").resolve(EAR)));
    }

    /**
     * Walks a zip held in memory for an entry with exactly this name and returns its content as
     * UTF-8; returns "" when there is none, so a missing file fails the later contains checks
     * instead of throwing.
     */
    private static String entry(byte[] zip, String name) throws Exception {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (var entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().equals(name)) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
