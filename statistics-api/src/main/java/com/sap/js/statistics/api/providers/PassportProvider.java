package com.sap.js.statistics.api.providers;

import com.sap.jdsr.writer.DsrIPassport;

/**
 * Implementations return the passport that belongs to whichever request is current.
 */
public interface PassportProvider {

	/**
	 * Get passport for current request.
	 */
	public DsrIPassport getPassport();

}
