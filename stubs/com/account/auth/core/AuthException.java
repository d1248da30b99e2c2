/*
 * Stand-in for the sign-in library's AuthException (com.account.auth.core), the error that
 * AccountAuthHelper raises and AuthTokenHelper reports through its errorCode.
 */
package com.account.auth.core;

public class AuthException extends Exception {
	public static final int NO_ACCOUNT = 1;

	private final int errorCode;

	public AuthException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
