/*
 * Exercises the console's project operations by running it as a separate process on a freshly
 * copied home. setUp builds a work folder holding a minimal archive and writes a JBOSS, LOCAL
 * project description for "demo". Tests feed that description to createproject, updateproject and
 * deleteproject, rewrite it to change settings, and inspect the folders and saved profile. Each
 * operation is checked in the tagged view and in the "-m" view, whose answers are "code||message"
 * plus an optional "||detail"; the version operation and unknown operations are checked the same
 * way.
 */
package com.prirovan.console;

import static com.prirovan.Programs.EAR;
import static com.prirovan.Programs.console;
import static com.prirovan.Programs.projectFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirovan.Programs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.Before;
import org.junit.Test;

/**
 * createproject, updateproject, deleteproject, version and an unknown operation, in both views.
 */
public class ProjectJobsTest {

    private Path work;
    private Path home;
    private Path prirovan;
    private Path projectFile;

    @Before
    public void setUp() throws Exception {
        work = Programs.work("projects");
        home = Programs.copy(Programs.TARGET.resolve("home"), work.resolve("home"));
        prirovan = work.resolve("prirovan");
        // createproject copies this minimal EAR into the project's dist folder.
        Programs.ear(prirovan.resolve(EAR), "<application/>");
        projectFile = projectFile(work.resolve("project.xml"), "demo", prirovan, "JBOSS", work.resolve("jboss"), "LOCAL", "");
    }

    @Test
    public void createProjectMakesItsFoldersCopiesTheEarAndSavesTheProfile() throws Exception {
        String out = console(home, "createproject", projectFile.toString());

        assertTrue(out, out.contains("[PrirovanJEEConsole:CREATEPROJECT]: The project was created successfully."));
        assertTrue(out, out.contains("EXECUTION TIME"));
        Path project = home.resolve("projects/demo");
        // createproject must create all six of these folders.
        for (String folder : new String[] { "dist", "generated", "lib", "patchset", "profile", "scripts" }) {
            assertTrue(folder, Files.isDirectory(project.resolve(folder)));
        }
        assertTrue(Files.exists(project.resolve("dist").resolve(EAR)));
        String profile = Programs.read(project.resolve("profile/demo.xml"));
        assertTrue(profile, profile.contains("<name>demo</name>"));
        // The saved profile records the properties class used for the JBOSS type.
        assertTrue(profile, profile.contains("class=\"com.prirovan.console.project.JBossProperties\""));
    }

    @Test
    public void updateProjectSavesTheNewSettingsAndDeleteProjectRemovesIt() throws Exception {
        console(home, "createproject", projectFile.toString());
        // The same file is rewritten with another server folder and a REMOTE environment, keeping
        // the name so that updateproject targets the existing project.
        projectFile(projectFile, "demo", prirovan, "JBOSS", work.resolve("other-jboss"), "REMOTE", "");

        String out = console(home, "updateproject", projectFile.toString());
        assertTrue(out, out.contains("[PrirovanJEEConsole:UPDATEPROJECT]: The project was updated successfully."));
        String profile = Programs.read(home.resolve("projects/demo/profile/demo.xml"));
        assertTrue(profile, profile.contains("other-jboss") && profile.contains("<env>REMOTE</env>"));

        out = console(home, "deleteproject", "demo");
        assertTrue(out, out.contains("[PrirovanJEEConsole:DELETEPROJECT]: The project was deleted successfully."));
        assertFalse(Files.exists(home.resolve("projects/demo")));
    }

    @Test
    public void aFileThatFailsTheSchemaAMissingFileAndATakenNameEachPrintTheErrorWithItsDetail() throws Exception {
        Path invalid = work.resolve("invalid.xml");
        // Replacing the type with TOMCAT makes the file fail validation, and no project folder may
        // be left behind.
        Files.writeString(invalid, Programs.read(projectFile).replace("<type>JBOSS</type>", "<type>TOMCAT</type>"));
        String out = console(home, "createproject", invalid.toString());
        assertTrue(out, out.contains("[PrirovanJEEConsole:CREATEPROJECT] ERROR: The project could not be created."));
        assertTrue(out, out.contains("Error detail: ERROR parsing project File: The Project File '" + invalid + "' is not valid"));
        assertFalse(Files.exists(home.resolve("projects/demo")));

        out = console(home, "createproject", work.resolve("missing.xml").toString());
        assertTrue(out, out.contains("Error detail: Project File '" + work.resolve("missing.xml") + "' does not exist."));

        // Creating the project first makes the update succeed and the second create hit the taken
        // name.
        console(home, "createproject", projectFile.toString());
        out = console(home, "updateproject", projectFile.toString(), "-m");
        assertEquals("1010||The project was updated successfully.", out.trim());
        out = console(home, "createproject", projectFile.toString());
        assertTrue(out, out.contains("Error detail: There is already a JEE project named \"demo\""));
    }

    @Test
    public void theAppViewPrintsCodeAndMessage() throws Exception {
        assertEquals("1000||The project was created successfully.", console(home, "createproject", projectFile.toString(), "-m").trim());
        // Switches match case-insensitively, so -M also gives the coded view; an error answer
        // appends "||" and its detail, here a path ending in a slash.
        assertEquals("1001||The project could not be created.||There is already a JEE project named \"demo\" in the path \""
                + home.resolve("projects") + "/\"", console(home, "createproject", projectFile.toString(), "-M").trim());
        // With the required path missing, the answer is 9999 followed by the settings parser's own
        // message.
        assertEquals("9999||Missing argument: Project File Path", console(home, "createproject", "-m").trim());
    }

    @Test
    public void versionPrintsTheConsolesVersionOrAnArchives() throws Exception {
        String version;
        // The expected version comes from the console jar's manifest attribute "Version" rather
        // than a fixed string.
        try (JarFile jar = new JarFile(home.resolve(Programs.CONSOLE).toFile())) {
            version = jar.getManifest().getMainAttributes().getValue("Version");
        }
        assertTrue(console(home, "version").contains("[PrirovanJEEConsole:VERSION] " + version + "\n"));
        // Operation names are case-insensitive, and the coded view prints the bare version with no
        // code.
        assertEquals(version, console(home, "VERSION", "-m"));

        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Version", "10.2.1");
        Path archive = work.resolve("versioned.ear");
        // Writes an empty jar whose only content is a manifest carrying Version.
        new JarOutputStream(Files.newOutputStream(archive), manifest).close();
        assertTrue(console(home, "version", archive.toString()).contains("[PrirovanJEEConsole:VERSION] 10.2.1\n"));
        // The EAR made in setUp has no such attribute, which gives code 4001.
        assertEquals("4001||The archive has no Version attribute in its manifest.",
                console(home, "version", prirovan.resolve(EAR).toString(), "-m"));
    }

    @Test
    public void anUnknownOperationListsTheOperations() throws Exception {
        // An unknown name prints the allowed operations one per line.
        String out = console(home, "publishall");
        assertTrue(out, out.contains("[JEEConsole:Error] Invalid operation 'publishall'. The operations allowed are:\n"
                + "CREATEPROJECT\nUPDATEPROJECT\nDELETEPROJECT\nPREDEPLOY\n"));

        // Calling with no operation at all also lists the operations and still prints the
        // execution time.
        out = console(home);
        assertTrue(out, out.contains("The operations allowed are:\nCREATEPROJECT\n") && out.contains("EXECUTION TIME"));

        out = console(home, "publishall", "-m");
        // In the coded view the list is comma-separated on one line under code 9001.
        assertTrue(out, out.startsWith("9001||Invalid operation 'publishall'. The operations allowed are: "
                + "CREATEPROJECT,UPDATEPROJECT,DELETEPROJECT,PREDEPLOY,STARTAPPSERVER,STOPAPPSERVER,DEPLOY,UNDEPLOY,"
                + "STARTCONSOLESERVICE,STOPCONSOLESERVICE,PUBLISH,UNPUBLISH,VERSION||"));
    }
}
