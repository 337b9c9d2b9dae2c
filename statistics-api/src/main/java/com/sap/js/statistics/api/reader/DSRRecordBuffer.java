package com.sap.js.statistics.api.reader;

import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.FilterCriteria;
import com.sap.js.statistics.api.writer.DSRRecord;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Reads records forward through dsrFiles in array order and serves them in batches of up to
 * RECORDS_BUFFER. Only records that start at or after startTime and pass the filter are kept.
 */
public class DSRRecordBuffer implements DSRIRecordBuffer {

	private final static int RECORDS_BUFFER = 100;

	private static final Logger logger = Logger.getLogger(DSRRecordBuffer.class);

	// buffer with records, unpacked from dsr file
	private DSRIRecord[] recordsBuffer = null;
	// records pointer in buffers
	private int currentRecord, recordsInBuffer;

	// current file in list of files for reading
	private int currentFileNumber;

	// last file read position (in bytes)
	private long currentFileReadPosition;

	// requested dsr read time period 
	private long startTime, endTime;

	// list of dsr files for reading
	private String[] dsrFiles;

	private FilterCriteria filter;

	// buffered file input stream
	private BufferedInputStream bufferedInputStream = null;

	// reader of dsr records
	private DSRRecordsReader recordReader = null;
	
	private FileInputStream fileInputStream = null;

	/**
	 * constructor; resets records buffer and sets current timestamp and current
	 * file number in buffer
	 * @param startTime - min record timestamp
	 * @param endTime - record max timestamp
	 * @param filterCriteria - stored criteria for filtering records on read
	 * @param files - list of DSR files containing requested records
	 * @throws DsrReaderException
	 */

	public DSRRecordBuffer(long startTime, long endTime, FilterCriteria filterCriteria, String[] files)
	throws DsrReaderException {
		currentRecord = 0;
		recordsInBuffer = 0;
		currentFileNumber = 0;
		currentFileReadPosition = 0;
		this.startTime = startTime;
		this.endTime = endTime;
		if (files != null) {
			// The caller's array is copied, so later changes to it do not affect which files are
			// read.
			dsrFiles = new String[files.length];
			for (int i = 0; i < files.length; i++) {
				dsrFiles[i] = files[i];
			}
		}
		filter = filterCriteria;
		if (dsrFiles == null || dsrFiles.length == 0) {
			return;
		}
		// The buffer is allocated only when there are files. With no files, getNextRecord sees 0
		// == 0 but not a full buffer, so it returns null without touching the buffer.
		recordsBuffer = new DSRRecord[RECORDS_BUFFER];

		// get position of record with startTime in dsr file. Reading will be
		// started from this position
		DsrIndexReader indexReader = new DsrIndexReader(dsrFiles, startTime);
		long pos = indexReader.getReadPositionFromIndex();
		// -1 from the index moves reading to the second file at byte 0. With a single file nothing
		// is read and getNextRecord returns null.
		if (pos == -1) {
			currentFileNumber++;
			if (currentFileNumber >= dsrFiles.length) {
				return;
			}
		}
		if (pos > 0) {
			currentFileReadPosition = pos;
		}
		initInputStream();

		// No stream means no recordReader. recordsInBuffer stays 0, so getNextRecord only ever
		// returns null.
		if (bufferedInputStream == null) {
			return;
		}
		try {
			recordReader = new DSRRecordsReader(bufferedInputStream, currentFileReadPosition, this.endTime);
			resetRecordsBuffer();
		} catch (IOException e) {
			closeStream();
			throw new DsrReaderException("DSRRecordBuffer() IOException: " + e.getMessage(), e);
		}
	}

	@Override
	public DSRIRecord getNextRecord() throws DsrReaderException {
		if (currentRecord < recordsInBuffer) {
			return recordsBuffer[currentRecord++];
		}

		// A refill happens only after a full batch. A partial batch means resetRecordsBuffer
		// already hit the end of the files.
		if (currentRecord == recordsInBuffer && recordsInBuffer == RECORDS_BUFFER) {
			try {
				resetRecordsBuffer();
			} catch (IOException e) {
				throw new DsrReaderException("DSRRecordBuffer.getNextRecord IOException: " + e.getMessage(), e);
			}

			if (recordsInBuffer > 0) {
				return recordsBuffer[currentRecord++];
			}
		}
		return null;
	}

	@Override
	public void close() {
		closeStream();
	}

	/**
	 * reset current records buffer by reading records from file dsrFiles[currentFileNumber]
	 * starting from currentFileReadPosition
	 */

	private void resetRecordsBuffer() throws DsrReaderException, IOException {
		currentRecord = 0;
		recordsInBuffer = 0;
		while (recordsInBuffer < RECORDS_BUFFER) {
			DSRIRecord rec = recordReader.readNextRecord();
			// The byte position is saved after every read so that openStream can skip back to it
			// on a reopened stream.
			currentFileReadPosition = recordReader.getCurrentFileReadPosition();
			if (rec == null) { // reached end of fileInputStream
				initInputStream();
				if (bufferedInputStream == null) {
					return;
				}
				// The new reader runs over whatever stream initInputStream leaves. At end of file
				// that is the next file, read from byte 0.
				recordReader = new DSRRecordsReader(bufferedInputStream, currentFileReadPosition, this.endTime);
				rec = recordReader.readNextRecord();
				currentFileReadPosition = recordReader.getCurrentFileReadPosition();
				if (rec == null) {
					continue;	// a file without records: go on with the files after it
				}
			}
			if ((rec.getMainRecord().getStartTime() >= startTime)
			&& (filter == null || filter.isOK(rec))) {
				recordsBuffer[recordsInBuffer] = rec;
				recordsInBuffer++;
			}
		}
	}

	/*
	 * opening stream to recent file in dsrFiles list (currentFileNumber)
	 * User should check in calling code that bufferedInputStream is not null
	 */
	private void initInputStream() {

		if (bufferedInputStream == null) {
			openStream();
		}
		try {
			// Peeks one byte to detect end of file. reset() puts the byte back, so the reader
			// never loses it.
			bufferedInputStream.mark(10);
			if (-1 == bufferedInputStream.read()) {
				incrInputStreamCount();
				return;
			}
			bufferedInputStream.reset();
		} catch (Exception e) {
			incrInputStreamCount();
		}
	}

	/*
	 * close current, increase fileInputStream number and
	 * reopen fileInputStream using bufferedInputStream. Check in the calling code that
	 * bufferedInputStream is not null
	 */
	private void incrInputStreamCount() {
		closeStream();
		currentFileNumber++;
		currentFileReadPosition = 0;
		// Past the last file the streams stay null, and callers treat that as the end of all
		// records.
		if (currentFileNumber >= dsrFiles.length) {
			return;
		}
		openStream();
		// A file that cannot be opened is passed over, so the files after it are still read.
		if (bufferedInputStream == null) {
			incrInputStreamCount();
		}
	}

	private void openStream() {
		try {
			fileInputStream = new FileInputStream(dsrFiles[currentFileNumber]);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
			// A short skip is only logged, so reading may resume earlier in the file than the
			// saved position.
			if (0 < currentFileReadPosition) {
				long skipped = bufferedInputStream.skip(currentFileReadPosition);
				if (skipped != currentFileReadPosition) {
					logger.warn("Cannot skip [" + currentFileReadPosition +
							"] bytes; skipped [" + skipped + "] instead");
				}
			}
		} catch (IOException e) { 
			// A failed open or skip gets exactly one retry from a fresh stream.
			closeStream();
			try {
				fileInputStream = new FileInputStream(dsrFiles[currentFileNumber]);
				bufferedInputStream = new BufferedInputStream(fileInputStream);
				if (0 < currentFileReadPosition) {
					long skipped = bufferedInputStream.skip(currentFileReadPosition);
					if (skipped != currentFileReadPosition) {
						logger.warn("Cannot skip [" + currentFileReadPosition + "] bytes; skipped [" + skipped
								+ "] instead");
					}
				}
			} catch (IOException e2) {
				logger.error("Cannot open DSR file", e2);
			}
		} 
	}

	private void closeStream() {
		if (bufferedInputStream != null) {
			try {
				bufferedInputStream.close();
			} catch (IOException e) {
			}
			bufferedInputStream = null;
		}
		if (fileInputStream != null) {
			try {
				fileInputStream.close();
			} catch (IOException e) {

			}
			fileInputStream = null;
		}
	}
}
