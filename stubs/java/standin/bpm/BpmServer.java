/*
 * Stand-in for the BPM server's remote facades, which cannot be had here (see README.md). The
 * authentication and LDAP facades answer from a small in-memory table that a test or the example
 * fills: users with the passwords PasswordEncrypter makes for them, the authentication type and
 * the default user. The scheduler facade prints each call on standard output.
 */
package standin.bpm;

import com.prirovan.security.util.PasswordEncrypter;
import com.vision.prirovan.scheduler.PriroVanSchedulerRemote;

import PriroVan.bpm.baas.AuthenticationFacadeRemote;
import PriroVan.bpm.baas.ldap.LDAPFacadeRemote;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BpmServer {

    private static final Map<String, String> users = new ConcurrentHashMap<String, String>();
    private static volatile String authenticationType;
    private static volatile String defaultUser;

    public static void addUser(String user, String encryptedPassword) {
        users.put(user, encryptedPassword);
    }

    /**
     * The "AuthenticationType" option: "2" for PriroVan users, "1" or "7" for LDAP.
     */
    public static void setAuthenticationType(String type) {
        authenticationType = type;
    }

    /**
     * The tester user that every login runs as, or null for none.
     */
    public static void setDefaultUser(String user) {
        defaultUser = user;
    }

    public static class AuthenticationFacade implements AuthenticationFacadeRemote {

        public String getDefaultUser() {
            return defaultUser;
        }

        public String getAuthenticationDBOption(String option) {
            return "AuthenticationType".equals(option) ? authenticationType : null;
        }

        public boolean authenticateUser(String domain, String user, String encryptedPassword) {
            return encryptedPassword != null && encryptedPassword.equals(users.get(user));
        }

        public boolean validateUser(String user) {
            return users.containsKey(user);
        }
    }

    public static class LDAPFacade implements LDAPFacadeRemote {

        public boolean authenticateUser(String user, String domain, String password) {
            return password != null && new PasswordEncrypter().encrypt(password).equals(users.get(user));
        }
    }

    public static class SchedulerFacade implements PriroVanSchedulerRemote {

        public void perform(Date date, long timeout) {
            System.out.println("[BPM server stand-in] perform(" + date + ", " + timeout + ")");
        }
    }
}
