/*
 * Example of the security library: gets the authenticator that the BPM server's settings call for,
 * and authenticates a user with the right and with a wrong password. The BPM server here is the
 * stand-in standin.bpm.BpmServer (see README.md), which this example fills with one user.
 *
 * Run after the build, from the repository root:
 *   java -cp target/security/PrirovanSecurity.jar examples/AuthenticateExample.java
 */
import com.prirovan.security.authenticators.Authenticator;
import com.prirovan.security.authenticators.AuthenticatorFactory;
import com.prirovan.security.util.PasswordEncrypter;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import standin.bpm.BpmServer;

public class AuthenticateExample {

    public static void main(String[] args) throws Exception {
        // BasicConfigurator sends log4j output to the console; the next line raises the root level
        // to WARN, so only warnings and errors appear among the printed results.
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.WARN);

        // Where the facades are looked up, and which server's names they have.
        System.setProperty("java.naming.factory.initial", "standin.bpm.BpmContextFactory");
        System.setProperty("APP_SERV", "JBOSS");

        // The BPM server's settings: PriroVan users (authentication type 2), and one user.
        BpmServer.setAuthenticationType("2");
        // The stored password is PasswordEncrypter's output for "s3cret", while authenticate below
        // is given the plain text.
        BpmServer.addUser("ana", new PasswordEncrypter().encrypt("s3cret"));

        // The properties and the server settings above must already be in place, as the
        // authenticator is chosen from them.
        Authenticator authenticator = new AuthenticatorFactory().getAuthenticator();
        System.out.println("Authenticator: " + authenticator.getClass().getSimpleName());
        System.out.println("ana, right password: " + authenticator.authenticate("ana", "PRIROVAN", "s3cret"));
        // The same user with a wrong password shows the other outcome of authenticate.
        System.out.println("ana, wrong password: " + authenticator.authenticate("ana", "PRIROVAN", "guess"));
    }
}
