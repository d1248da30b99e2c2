package com.raltavel.RSL;

//============================================================================
//  class LoginState
//
//  Status of the last sign-in attempt; 5 means the user was not accepted.
//============================================================================
public class LoginState {

	/**
	 * Shared by all code; only the value 5 has a meaning given here.
	 */
	public static int status;
}
