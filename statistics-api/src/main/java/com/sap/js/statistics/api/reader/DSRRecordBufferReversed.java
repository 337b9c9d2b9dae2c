package com.sap.js.statistics.api.reader;

import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.FilterCriteria;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Serves records newest first, one file at a time. Each refill rescans the current file from byte
 * 0 up to lastFilePos and keeps the last RECORDS_BUFFER matching records. For example, with 250
 * matches the passes return records 250–151, then 150–51, then 50–1.
 */
public class DSRRecordBufferReversed implements DSRIRecordBuffer {

	private final static int RECORDS_BUFFER = 100;

	private static final Logger logger = Logger.getLogger(DSRRecordBufferReversed.class);

	private ListItem firstItem = null;
	private ListItem lastItem = null;
	private ListItem currentItem = null;

	private int recordsInQueue;

	// current file in array of files for reading
	private int currentFileNumber;

	// current read position (in bytes) in current file
	private long currentFileReadPosition;

	// requested dsr read time period
	private long startTime, endTime;

	// list of dsr files for reading
	private String[] dsrFiles;

	private FilterCriteria filter;

	// position (in bytes) of the earliest record read so far from current dsr file
	private long lastFilePos = -1;

	// buffered file input stream
	private BufferedInputStream bufferedInputStream = null;

	// reader of dsr records
	private DSRRecordsReader recordReader = null;

	private FileInputStream fileInputStream = null;

	/**
	 * constructor; resets records buffer and sets current timestamp and current
	 * file number in buffer
	 * 
	 * @param startTime
	 *            - min record timestamp
	 * @param endTime
	 *            - record max timestamp
	 * @param filterCriteria
	 *            - stored criteria for filtering records on read
	 * @param files
	 *            - list of DSR files containing requested records
	 * @throws DsrReaderException
	 */

	public DSRRecordBufferReversed(long startTime, long endTime, FilterCriteria filterCriteria, String[] files)
			throws DsrReaderException {

		currentFileNumber = 0;
		this.startTime = startTime;
		this.endTime = endTime;
		dsrFiles = files;
		filter = filterCriteria;
		if (dsrFiles == null || dsrFiles.length == 0) {
			return;
		}

		try {
			resetRecordsBuffer();
		} catch (IOException e) {
			closeStream();
			throw new DsrReaderException("DSRRecordBufferReversed() IOException: " + e.getMessage(), e);
		}
	}

	@Override
	public DSRIRecord getNextRecord() throws DsrReaderException {
		ListItem item = getNextItemFromQueue();
		if (item != null) {
			return item.getRecord();
		}

		try {
			// A pass may find no match while older files remain, so refill until one is found.
			while (item == null && currentFileNumber < dsrFiles.length) {
				resetRecordsBuffer();
				item = getNextItemFromQueue();
			}
		} catch (IOException e) {
			throw new DsrReaderException("DSRRecordBufferReversed.getNextRecord IOException: " + e.getMessage(), e);
		}

		if (item != null) {
			return item.getRecord();
		}
		return null;
	}

	@Override
	public void close() {
		closeStream();
	}

	/**
	 * reset current records buffer by reading records from the beginning of file
	 * dsrFiles[currentFileNumber] up to lastFilePos
	 */
	private void resetRecordsBuffer() throws DsrReaderException, IOException {

		firstItem = null;
		lastItem = null;
		currentItem = null;
		currentFileReadPosition = 0;
		recordsInQueue = 0;

		closeStream();
		// 0 means the previous pass found nothing earlier in this file, so reading moves to the
		// next file. -1 means the new file has not yet been scanned.
		if (lastFilePos == 0) {
			currentFileNumber++;
			lastFilePos = -1;
		}
		openStream();
		if (bufferedInputStream == null) {
			// A file that cannot be opened is passed over like an exhausted one.
			lastFilePos = 0;
			return;
		}
		recordReader = new DSRRecordsReader(bufferedInputStream, 0, this.endTime);
		while (true) {
			// The scan stops at the earliest record from the previous pass, so no record is served
			// twice.
			if (lastFilePos == currentFileReadPosition) {
				break;
			}
			// The position is taken before the read, so it is the record's start offset. That
			// offset becomes the next lastFilePos.
			long recPos = recordReader.getCurrentFileReadPosition();
			DSRIRecord rec = recordReader.readNextRecord();
			currentFileReadPosition = recordReader.getCurrentFileReadPosition();
			if (rec == null) { // reached end of fileInputStream
				break;
			} else if ((rec.getMainRecord().getStartTime() >= startTime)
					&& (filter == null || filter.isOK(rec))) {
				ListItem item = new ListItem(rec, recPos);
				addItemToQueue(item);
			}
		}
		if (lastItem != null) {
			lastFilePos = lastItem.getPosition();
		} else {
			// An empty pass marks the file as exhausted for the next refill.
			lastFilePos = 0;
		}
	}

	/**
	 * Each new item is put at the head, so firstItem is always the latest record read. Past
	 * RECORDS_BUFFER items the tail, which is the earliest, is dropped.
	 */
	private void addItemToQueue(ListItem item) {
		if (firstItem != null) {
			item.setNext(firstItem);
			firstItem.setPrev(item);
			firstItem = item;
			recordsInQueue++;
			if (recordsInQueue > RECORDS_BUFFER) {
				lastItem.getPrev().setNext(null);
				lastItem = lastItem.getPrev();
				recordsInQueue--;
			}
		} else {
			firstItem = item;
			lastItem = item;
			recordsInQueue++;
		}
		// Iteration restarts at the head because the head changes with every add.
		currentItem = firstItem;
	}

	private ListItem getNextItemFromQueue() {
		if (currentItem != null) {
			ListItem returnItem = currentItem;
			if (currentItem == lastItem) {
				currentItem = null;
			} else {
				currentItem = currentItem.getNext();
			}
			return returnItem;
		}

		return null;
	}

	private void openStream() {
		// no more files to read
		if (currentFileNumber >= dsrFiles.length) {
			return;
		}
		try {
			fileInputStream = new FileInputStream(dsrFiles[currentFileNumber]);
			bufferedInputStream = new BufferedInputStream(fileInputStream);
		} catch (IOException e) {
			logger.error("Cannot open DSR file", e);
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
