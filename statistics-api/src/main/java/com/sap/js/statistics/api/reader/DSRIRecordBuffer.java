package com.sap.js.statistics.api.reader;

import com.sap.js.statistics.api.DSRIRecord;

/**
 * Pull-style reader over DSR records; a null return means the records are exhausted, not an error.
 */
public interface DSRIRecordBuffer {

	/**
	 * returns next record from DSR file or null if no records left
	 */
	public DSRIRecord getNextRecord() throws DsrReaderException;

	/**
	 * closes the DSR file still open for reading
	 */
	public void close();

}
