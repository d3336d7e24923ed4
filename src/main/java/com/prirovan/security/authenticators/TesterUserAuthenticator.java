/*
 * Accepts every credential and every user without any check; the factory returns it whenever a
 * default user is configured.
 */
package com.prirovan.security.authenticators;

import com.prirovan.security.exceptions.AuthenticationProviderException;

public class TesterUserAuthenticator implements Authenticator {

	public boolean authenticate(String user, String domain, String password) throws AuthenticationProviderException {
		return true;
	}

	public boolean validateUser(String user)  throws AuthenticationProviderException {
		return true;
	}

}
