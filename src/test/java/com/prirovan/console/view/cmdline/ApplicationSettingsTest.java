/*
 * Checks ApplicationSettings parsing against four tokens registered in the constructor: a required
 * "p" value, a "u" switch, and two positional tokens filled in order. JUnit builds a new instance
 * for each test, so the token values from one parse never carry into another. assertError expects
 * parseArgs to throw ConsoleManagerException with exactly the given message.
 */
package com.prirovan.console.view.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prirovan.console.util.ConsoleManagerException;

import org.junit.Test;

/**
 * The command-line rules that every console operation rests on.
 */
public class ApplicationSettingsTest {

    private final ApplicationSettings settings = new ApplicationSettings();
    private final StringToken project = new StringToken("p", "Project Name", "", TokenOptions.optRequired, "");
    private final BooleanToken patchSet = new BooleanToken("u", "Include Patch Set", "", TokenOptions.optSwitch, false);
    /**
     * An empty switch name makes a token positional; positional tokens are filled in the order
     * they were added.
     */
    private final StringToken first = new StringToken("", "EAR Name", "", TokenOptions.optArgument, "none");
    private final StringToken second = new StringToken("", "EAR Path", "", TokenOptions.optArgument, "none");

    public ApplicationSettingsTest() {
        settings.addToken(project);
        settings.addToken(patchSet);
        settings.addToken(first);
        settings.addToken(second);
    }

    @Test
    public void argumentsFillTheArgumentTokensInOrderAndSwitchesTakeTheirValues() {
        // "-P" matches "p" regardless of case, and the positional values are taken in order around
        // the switches.
        settings.parseArgs(new String[] { "app.ear", "-P", "demo", "-u", "/tmp/app.ear" });

        assertEquals("demo", project.getValue());
        assertTrue(patchSet.getValue());
        assertEquals("app.ear", first.getValue());
        assertEquals("/tmp/app.ear", second.getValue());
    }

    @Test
    public void unknownSwitchesSurplusArgumentsMissingValuesAndMissingRequiredTokensAreErrors() {
        // "a" fills the first positional token, but the required "p" stays empty.
        assertError("Missing argument: Project Name", "-u", "a");
        assertError("The option '-p' needs a value", "-p");
        assertError("Unknown option '-x'", "-p", "demo", "-x");
        // "a" and "b" take both positional tokens, leaving nothing for "c".
        assertError("Unexpected argument 'c'", "-p", "demo", "a", "b", "c");
    }

    private void assertError(String message, String... args) {
        try {
            settings.parseArgs(args);
            fail("no error for " + String.join(" ", args));
        } catch (ConsoleManagerException ex) {
            assertEquals(message, ex.getMessage());
        }
    }
}
