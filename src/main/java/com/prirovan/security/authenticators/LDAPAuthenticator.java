/*
 * Checks credentials by passing user name, domain and password to the LDAP facade's
 * authenticateUser method, and accepts every user in validateUser.
 */
package com.prirovan.security.authenticators;

import com.prirovan.security.configuration.JAASServiceLocator;
import com.prirovan.security.exceptions.AuthenticationProviderException;
import com.prirovan.security.util.BaseClass;

public class LDAPAuthenticator extends BaseClass implements Authenticator {
	
	/**
	 * Constructor
	 *
	 */
	public LDAPAuthenticator() {
	}

	public boolean authenticate(String userName, String domain, String password) throws AuthenticationProviderException {

		boolean authenticated = false;
		try {
			logDebug("authenticate(String userName, String password) with (" + userName + ")");
			// If the facade returns null, unboxing throws NullPointerException, which is wrapped
			// in AuthenticationProviderException like any other RuntimeException.
			authenticated = ((Boolean) JAASServiceLocator.getInstance().getLDAPFacadeBean(
					"authenticateUser", new Object[] { userName,domain, password }));

		} catch (RuntimeException ex) {
			throw new AuthenticationProviderException(ex);
		}

		return authenticated;
	}

	public boolean validateUser(String user) throws AuthenticationProviderException {
		return true;
	}

}
