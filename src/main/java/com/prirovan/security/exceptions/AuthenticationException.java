/*
 * Builds its message from the domain and the user: "PRIROVAN" and "ana" give "The user
 * 'PRIROVAN\ana' could not be authenticated."; cause is text, not a Throwable.
 */
package com.prirovan.security.exceptions;

/**
 * A user of a domain could not be authenticated.
 */
public class AuthenticationException extends Exception {

	public AuthenticationException(String domain, String user) {

		super("The user '" + domain + "\\" + user + "' could not be authenticated.");
	}

	public AuthenticationException(String domain, String user, String cause) {

		super("The user '" + domain + "\\" + user + "' could not be authenticated: " + cause);
	}

}
