package com.sap.js.statistics.impl.providers;

import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.providers.PassportProvider;

/**
 * Provides the DSR passport of the current thread.
 */
public class PassportProviderImpl implements PassportProvider {

	@Override
	public DsrIPassport getPassport() {
		// Returns null when no passport has been set on the calling thread.
		return RequestTracingValveHandler.getInstance().getCurrentPassport();
	}

}
