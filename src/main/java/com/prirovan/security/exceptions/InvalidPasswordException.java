/*
 * Subtype of AuthenticationException that passes only the domain and user to its superclass.
 */
package com.prirovan.security.exceptions;

public class InvalidPasswordException extends AuthenticationException {

	public InvalidPasswordException(String domain, String user) {
		
		super(domain, user);
	}

}
