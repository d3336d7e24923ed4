package com.prirovan.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirovan.security.authenticators.Authenticator;
import com.prirovan.security.authenticators.AuthenticatorFactory;
import com.prirovan.security.authenticators.LDAPAuthenticator;
import com.prirovan.security.authenticators.PriroVanAuthenticator;
import com.prirovan.security.authenticators.TesterUserAuthenticator;
import com.prirovan.security.util.PasswordEncrypter;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.bpm.BpmServer;

/**
 * The authenticator that the BPM server's settings pick, and what it answers, through the
 * facades that JAASServiceLocator looks up (served by the stand-in BPM server).
 */
public class AuthenticationTest {

    @BeforeClass
    public static void lookUpTheStandInServer() {
        // This is the standard JNDI initial-context property, so every new InitialContext in this
        // JVM resolves names against BpmContextFactory's fixed table.
        System.setProperty("java.naming.factory.initial", "standin.bpm.BpmContextFactory");
        System.setProperty("APP_SERV", "JBOSS");
        BpmServer.addUser("ana", new PasswordEncrypter().encrypt("s3cret"));
    }

    @After
    public void resetSettings() {
        // Without this reset, a default user left by one test would make the factory give
        // TesterUserAuthenticator in the next.
        BpmServer.setDefaultUser(null);
        BpmServer.setAuthenticationType(null);
    }

    @Test
    public void typeTwoGivesThePriroVanAuthenticator() throws Exception {
        BpmServer.setAuthenticationType("2");

        Authenticator authenticator = new AuthenticatorFactory().getAuthenticator();

        assertEquals(PriroVanAuthenticator.class, authenticator.getClass());
        assertTrue(authenticator.authenticate("ana", "PRIROVAN", "s3cret"));
        // This differs from s3cret only in case, and the match is case-sensitive.
        assertFalse(authenticator.authenticate("ana", "PRIROVAN", "S3cret"));
        assertTrue(authenticator.validateUser("ana"));
        assertFalse(authenticator.validateUser("bob"));
    }

    @Test
    public void typeOneGivesTheLdapAuthenticator() throws Exception {
        BpmServer.setAuthenticationType("1");

        Authenticator authenticator = new AuthenticatorFactory().getAuthenticator();

        assertEquals(LDAPAuthenticator.class, authenticator.getClass());
        assertTrue(authenticator.authenticate("ana", "PRIROVAN", "s3cret"));
        assertFalse(authenticator.authenticate("ana", "PRIROVAN", "guess"));
    }

    @Test
    public void aDefaultUserGivesTheTesterAuthenticatorAndAnUnknownTypeNone() {
        BpmServer.setAuthenticationType("2");
        BpmServer.setDefaultUser("tester");
        // The default user wins: with type 2 alone, the factory gives PriroVanAuthenticator.
        assertEquals(TesterUserAuthenticator.class, new AuthenticatorFactory().getAuthenticator().getClass());

        // The default user is cleared first, or the tester authenticator would come back whatever
        // the type. 5 is neither the PriroVan value nor an LDAP one, and the factory gives null
        // for it.
        BpmServer.setDefaultUser(null);
        BpmServer.setAuthenticationType("5");
        assertNull(new AuthenticatorFactory().getAuthenticator());
    }

    @Test
    public void passwordsDecryptToWhatWasEncryptedAndEachKeyGivesItsOwnCipherText() {
        PasswordEncrypter encrypter = new PasswordEncrypter();
        String encrypted = encrypter.encrypt("pässword 1");

        // The message argument shows the cipher text on failure, and the non-ASCII ä checks that
        // such characters survive the round trip.
        assertTrue(encrypted, encrypted.startsWith("CRYPT.1.PRIROVAN:"));
        assertEquals("pässword 1", encrypter.decrypt(encrypted));
        assertNotEquals(new PasswordEncrypter("first key").encrypt("secret"), new PasswordEncrypter("second key").encrypt("secret"));
        // Two separate instances with the same key decrypt each other's output, so the result
        // depends on the key, not on the instance.
        assertEquals("secret", new PasswordEncrypter("first key").decrypt(new PasswordEncrypter("first key").encrypt("secret")));
    }
}
