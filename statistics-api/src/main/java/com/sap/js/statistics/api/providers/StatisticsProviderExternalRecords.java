package com.sap.js.statistics.api.providers;

import com.sap.js.statistics.api.writer.DSRExternalRecord;

import java.util.Set;

/**
 * interface for the StatisticsProvider providing external records
 *
 */
public interface StatisticsProviderExternalRecords {

	/**
	 * called when the request has started
	 */
	public void requestStarted();

	/**
	 * called when the request has finished. Returns a set of the external
	 * records.
	 */
	public Set<DSRExternalRecord> requestFinished();
}
