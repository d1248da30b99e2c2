/*
 * Five validation stages: not requested, waiting, none, valid, error.
 */
package com.raltavel.rslMatchUp;

enum ValidationState {
	NOT_REQUESTED,
	WAITING,
	NONE,
	VALID,
	ERROR;
}
