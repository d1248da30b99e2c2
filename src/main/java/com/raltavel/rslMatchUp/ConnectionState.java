/*
 * Four connection stages, from not connected up to authenticated.
 */
package com.raltavel.rslMatchUp;

public enum ConnectionState {
	NOT_CONNECTED,
	CONNECTED,
	SYNCING,
	AUTHENTICATED;
}
