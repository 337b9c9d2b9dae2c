package com.sap.js.statistics.api.providers;

import com.sap.js.statistics.api.writer.DSRMainRecord;

/**
 * Per-request callbacks; writeTo lets the provider append its own data to a main record.
 */
public interface StatisticsProvider {

	/**
	 * called when the request has started
	 */
	public void requestStarted();

	/**
	 * called when the request has finished
	 */
	public void requestFinished();

	/**
	 * called that the provider has to append the information to the record
	 */
	public void writeTo(DSRMainRecord _record);

}
