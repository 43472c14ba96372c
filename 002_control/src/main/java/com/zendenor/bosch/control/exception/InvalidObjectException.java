package com.zendenor.bosch.control.exception;

/**
 * Signals that the input given to the control file service was rejected.
 */
public class InvalidObjectException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidObjectException(String message) {
		super(message);
	}
}
