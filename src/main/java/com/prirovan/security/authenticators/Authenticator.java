/*
 * Contract for checking a user's credentials and whether a user is known; each implementation
 * decides both answers and reports back-end failures as AuthenticationProviderException.
 */
package com.prirovan.security.authenticators;

import com.prirovan.security.exceptions.AuthenticationProviderException;

public interface Authenticator {
	
	/**
	 * authenticate the user user_prirovan with password
	 * 
	 * @param user_prirovan
	 * @param domain 
	 * @param psw
	 */
	public boolean authenticate(String user_prirovan, String domain, String psw) throws AuthenticationProviderException;
	
	/**
	 * @param user_prirovan
	 */
	public boolean validateUser(String user_prirovan) throws AuthenticationProviderException;

}
