/*
 * Subtype of AuthenticationException that passes domain, user and a cause text to its superclass.
 */
package com.prirovan.security.exceptions;

public class InvalidPriroVanUserException extends AuthenticationException {

	public InvalidPriroVanUserException(String domain, String user, String cause) {
		
		super(domain, user, cause);
	}

}
