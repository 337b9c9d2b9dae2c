package com.sap.js.nwa.cfg.impl;

/**
 * Exception thrown to the user in case of problem accessing the
 * NWA configuration
 */
public class ControllerException extends Exception {

	/**
	 * A fixed serialVersionUID keeps serialized forms readable as long as it is not changed.
	 */
	private static final long serialVersionUID = -826862574609829843L;

	/**
	 * Instantiates a new controller exception.
	 * 
	 * @param message the message
	 * @param cause the cause from which building the exception
	 */
	public ControllerException(String message, Throwable cause) {
		super(message, cause);
	}
}
