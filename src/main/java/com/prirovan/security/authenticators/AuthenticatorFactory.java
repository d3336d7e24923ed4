/*
 * Chooses which Authenticator implementation to use by querying the authentication facade through
 * JAASServiceLocator. A configured default user selects the tester authenticator; otherwise the
 * numeric AuthenticationType option picks the database-backed or LDAP implementation.
 */
package com.prirovan.security.authenticators;

import com.prirovan.security.configuration.JAASServiceLocator;

import org.apache.log4j.Logger;

/**
 * AuthenticatorFactory Returns the correct Authenticator according the Authentication Server
 */
public class AuthenticatorFactory {

    private Logger logger = null;

    public AuthenticatorFactory() {
        logger = Logger.getLogger(getClass());
    }

    /**
     * Returns an authenticator according the "AuthenticationType" entry in the database
     */
    public Authenticator getAuthenticator() {
        logger.debug("getAuthenticator");

        Authenticator authenticator = null;

        // Any RuntimeException below is logged and swallowed, and the caller then receives null
        // rather than an exception. This covers a failed lookup, a non-numeric type and an
        // unsupported value.
        try {
            String remoteUser = (String) JAASServiceLocator.getInstance().getAuthenticationFacadeBean("getDefaultUser", null);
            if (remoteUser != null && remoteUser.length() > 0) {
                authenticator = new TesterUserAuthenticator();
            } else { // Normal behavior
                String authenticationTypeValue = (String) JAASServiceLocator.getInstance().getAuthenticationFacadeBean(
                        "getAuthenticationDBOption", new Object[] { "AuthenticationType" });
                // A missing option also leaves the result null, so callers must check for null
                // before use.
                if (authenticationTypeValue != null) {

                    // Example: "7" parses to 7 and falls through with 1 to LDAPAuthenticator; "3"
                    // reaches default and ends as null after logging.
                    int value = Integer.parseInt(authenticationTypeValue);
                    switch (value) {
                        case 2:
                            authenticator = new PriroVanAuthenticator();
                            break;
                        case 1:
                        case 7:
                            authenticator = new LDAPAuthenticator();
                            break;
                        default:
                            logger.error("Invalid authentication type: " + value);
                            throw new RuntimeException("Invalid authentication type");
                    }
                }
            }
        } catch (RuntimeException ex) {
            logger.error(ex.getMessage(), ex);
        }
        return authenticator;
    }
}
