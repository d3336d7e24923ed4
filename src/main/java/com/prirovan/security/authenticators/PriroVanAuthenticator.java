/*
 * Checks credentials against the authentication facade by encrypting the clear password with the
 * default PasswordEncrypter key and sending it with domain and user. validateUser asks the facade
 * whether the user exists, and RuntimeExceptions become AuthenticationProviderException.
 */
package com.prirovan.security.authenticators;

import com.prirovan.security.configuration.JAASServiceLocator;
import com.prirovan.security.exceptions.AuthenticationProviderException;
import com.prirovan.security.util.BaseClass;
import com.prirovan.security.util.PasswordEncrypter;

public class PriroVanAuthenticator extends BaseClass implements Authenticator {
	

	public boolean authenticate(String user, String domain, String password) throws AuthenticationProviderException {
		boolean authenticated = false;
		try {
			
			PasswordEncrypter passwordEncrypter = new PasswordEncrypter();
			// Only the prefixed ciphertext leaves this method; a null password makes encrypt throw
			// NullPointerException, which the catch wraps.
			String encryptedPassword = passwordEncrypter.encrypt(password);


			// The argument order here is domain, user, password, unlike the LDAP facade's user,
			// domain, password.
			authenticated = ((Boolean) JAASServiceLocator.getInstance().getAuthenticationFacadeBean(
					"authenticateUser", new Object[]{domain, user, encryptedPassword}));

		} catch (RuntimeException ex) {
			throw new AuthenticationProviderException(ex);
		}
		return authenticated;
	}

	public boolean validateUser(String user) throws AuthenticationProviderException {
		boolean exist = false;
		
		try {
			exist = ((Boolean) JAASServiceLocator.getInstance().getAuthenticationFacadeBean("validateUser", new Object[]{user}));
		} catch (RuntimeException ex) {
			throw new AuthenticationProviderException(ex);
		}
			
		return exist;
	}

}
