/*
 * Checked wrapper that carries a back-end failure from an authenticator as its cause.
 */
package com.prirovan.security.exceptions;

public class AuthenticationProviderException extends Exception {

	public AuthenticationProviderException(Throwable ex) {

		super(ex);
	}

}
