/*
 * Parses a byte stream of statistics records into DSRRecord objects, one record set for each call
 * to readNextRecord. A set begins at a main record id, which is found by scanning the stream. The
 * main record is read first, then the sub-records after it (passport, external call with its
 * counters, key/value, HTTP; other types are skipped) until the next main id or the end of the
 * stream. Each record body is loaded into the shared buffer field, and the field parsers walk it
 * with an index, handing decoded strings and byte arrays back through the returnedString and
 * byteArray fields. Bytes are read one at a time, so currentFileReadPosition counts exactly what
 * was consumed.
 */
package com.sap.js.statistics.api.reader;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;
import com.sap.js.statistics.api.writer.DSRConstants;
import com.sap.js.statistics.api.writer.DSRConvert;
import com.sap.js.statistics.api.writer.DSRExternalRecord;
import com.sap.js.statistics.api.writer.DSRHTTPRecord;
import com.sap.js.statistics.api.writer.DSRKeyValueField;
import com.sap.js.statistics.api.writer.DSRMainRecord;
import com.sap.js.statistics.api.writer.DSRRecord;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * One instance reads one stream in order; the parsing helpers share mutable fields, so calls on an
 * instance must not interleave.
 */
public class DSRRecordsReader
{
	/**
	 * Minimum body buffer. Bodies up to 10 bytes reuse a 10-byte array, and larger bodies get an
	 * array of exactly len bytes; readMain also rejects main bodies shorter than this.
	 */
	private static final int BUFFER_SIZE = 10;

	private BufferedInputStream in = null;
	/**
	 * Set when readNextRecord stopped on the id of the next main record, so the following call
	 * must not scan for that id again.
	 */
	private boolean mainIdAlreadyRead;
	/**
	 * Starts at the constructor's pos and grows by one for each byte actually read; end of stream
	 * does not move it.
	 */
	private long currentFileReadPosition;
	/**
	 * Holds the body of the record being parsed and is replaced by each read method. The field
	 * parsers index into this field rather than their buf argument, which callers pass as this
	 * same array.
	 */
	private byte[] buffer = new byte[1024];
	/**
	 * Output slot of the string readers, valid only until the next string read.
	 */
	private String returnedString = null;
	/**
	 * Output slot of readByteArray, replaced by a fresh array on each call.
	 */
	private byte[] byteArray = null;
	/**
	 * Upper bound compared with the end time that readMain computes; a main record with a later
	 * end time ends the read.
	 */
	private final long endTime;
	/**
	 * Byte pattern of the main record id that syncToNewRecordSet searches for, encoded once when
	 * the class loads.
	 */
	private static byte[] mainId = new byte[DSRConstants.lenOfRecordIdField];
	static
	{
		DSRConvert.int2FourByte(DSRConstants.recordIdMain, mainId, 0);
	}

	/**
	 * The reader does not seek, so getCurrentFileReadPosition reports pos plus the bytes read
	 * through this reader.
	 */
	public DSRRecordsReader(BufferedInputStream in, long pos, long endTime) throws IOException
	{
		this.in = in;
		mainIdAlreadyRead = false;
		this.endTime = endTime;
		this.currentFileReadPosition = pos;
	}

	/**
	 * Includes bytes of records left half-read at end of stream.
	 */
	public long getCurrentFileReadPosition()
	{
		return currentFileReadPosition;
	}

	/**
	 * Returns null when the stream ends before a full main record, when the main end time exceeds
	 * endTime, or when a passport, call or HTTP record cannot be read; in that last case the parts
	 * already parsed are discarded. Reaching end of stream among the sub-records is not an error,
	 * and the record built so far is returned.
	 */
	public DSRRecord readNextRecord() throws DsrReaderException, IOException
	{
		DSRMainRecord main;

		byte[] b = new byte[DSRConstants.lenOfRecordIdField];
		DSRRecord record = new DSRRecord();

		// Either consumes bytes up to and including the next main id, or relies on the id that the
		// previous call already consumed.
		if (!syncToNewRecordSet())
			return null;

		if ((main = readMain()) == null)
			return null;

		record.setMainRecord(main);

		int id;

		// True only directly after an external call record, so a counters record attaches to that
		// call and not to a call separated from it by other records.
		boolean call1Found = false;
		DSRExternalRecord extRec = null;

		while (nextBytes(b, DSRConstants.lenOfRecordIdField))
		{
			id = DSRConvert.fourByte2Int(b, 0);

			// This id belongs to the next record set; keeping the flag lets the next call go
			// straight to readMain.
			if (DSRConstants.recordIdMain == id) // main record
			{
				mainIdAlreadyRead = true;
				break;
			}
			else if (DSRConstants.recordIdPassport == id) // passport record
			{
				call1Found = false;
				if (!readPassport(record))
				{
					return null;
				}
			}
			else if (DSRConstants.recordIdCall1 == id) // external call record
			{
				call1Found = false;
				if ((extRec = readCall1()) == null)
				{
					return null;
				}
				call1Found = true;
				record.addSubRecord(extRec);
			}
			else if (DSRConstants.recordIdExternalIds == id) // external counters record
			{
				if (call1Found && extRec != null)
				{ // if call1 was just read then read the counters
				  // and put them in the extRec Record
					readExternalCounters(extRec);
					// Cleared so that a second counters record in a row is skipped.
					call1Found = false;
				}
				else
				{
					// Counters with no call record directly before them are consumed and dropped.
					skipRecord();
				}
			}
			else if (DSRConstants.recordIdKeyValue == id) // key/value record
			{
				call1Found = false;
				DSRKeyValueField field = readKeyValueRecord();

				// Only the three keys below are used. Other keys, and byte or byte-array values
				// (which come back as null), are dropped after being consumed.
				if (field != null && record.getMain() != null)
				{
					if (Arrays.equals(field.getKey(), DSRConstants.keyValueRecord_sessionSizeKey))
					{
						record.getMain().setSessionSize(field.getIntValue());
					}
					else if (Arrays.equals(field.getKey(), DSRConstants.keyValueRecord_dbCallsKey))
					{
						record.getMain().setDbCalls(field.getIntValue());
					}
					else if (Arrays.equals(field.getKey(), DSRConstants.keyValueRecord_dbIOKey))
					{
						record.getMain().setDbIO(field.getLongValue());
					}
				}
			}

			else if (DSRConstants.recordIdHttp == id) // HTTP record
			{
				call1Found = false;
				if (!readHttpRecord(record))
				{
					return null;
				}
			}
			else if (DSRConstants.recordIdCall2 == id) // shortcut record
			{
				call1Found = false;
				skipRecord(); // do nothing about shortcuts
			}
			else
			{
				call1Found = false;
				// Unknown record types are consumed by their length so that parsing stays aligned.
				skipRecord();
			}
		}

		// Reached on the next main id or at end of stream.
		return record;

	}

	/**
	 * Reads the length field and discards the body; a length or body cut off by end of stream is
	 * left for the caller's next read to detect.
	 */
	private void skipRecord() throws DsrReaderException, IOException
	{
		int len;

		this.buffer = new byte[BUFFER_SIZE];

		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return;

		// Example: a stored length of 26 leaves 20 body bytes to consume.
		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		if (len < 0)
			throwReadFailed("skipRecord", 0);
		if (len == 0)
			return;
		// allocating new buffer for more data
		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
			return;

		return;
	}

	/**
	 * Counts how many bytes of mainId have matched in a row. On a mismatch the count restarts at 1
	 * if the byte equals mainId's first byte, else at 0; for a pattern A B C D, the input A B A B
	 * C D matches at its last byte. Returns false only at end of stream.
	 */
	private boolean syncToNewRecordSet() throws IOException
	{

		if (mainIdAlreadyRead)
		{
			mainIdAlreadyRead = false;
			return true;
		}
		else
		{
			int count = 0;
			int b;
			while (-1 != (b = nextByte()))
			{
				if ((byte) b == mainId[count])
				{
					if (DSRConstants.lenOfRecordIdField == ++count)
						return true;
				}
				else
				{
					if (count != 0 && (byte) b == mainId[0])
					{
						count = 1;
					}
					else
					{
						count = 0;
					}
				}
			}
		}

		return false;
	}

	private DSRMainRecord readMain() throws DsrReaderException, IOException
	{
		// read Main Record

		int len;
		int index;

		this.buffer = new byte[BUFFER_SIZE];

		// read length
		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return null;

		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		// The body must hold the end-time header in front of offset 10, where the fields start;
		// shorter bodies throw.
		if (BUFFER_SIZE > len)
			throwReadFailed("readMain", 0);

		// allocating new buffer for more data

		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
			return null;

		// getting first time
		long endTime = DSRConvert.eightByte2Long(buffer, 0);
		// Negative seconds are rejected.
		if (0 > endTime)
			throwReadFailed("readMain", 0);

		// Seconds become milliseconds, then the two-byte value at offset lenOfEndTimeField is
		// added: 5 and 250 give 5250.
		endTime *= 1000;
		endTime += DSRConvert.twoByte2Int(buffer, DSRConstants.lenOfEndTimeField);

		// Returning null here makes readNextRecord return null even though this body was consumed;
		// a further call would scan for the next main id.
		if (this.endTime < endTime)
			return null;
		else
		{

			index = 10;

			return readMainFields(buffer, index, len);
		}
	}

	/**
	 * Returns true for an empty body. Returns false at end of stream or when no HTTP field with a
	 * value is found, which makes readNextRecord return null.
	 */
	private boolean readHttpRecord(DSRRecord record) throws DsrReaderException, IOException
	{
		// read HTTP Record

		DSRHTTPRecord httpRec;
		int len;

		this.buffer = new byte[BUFFER_SIZE];

		// read length
		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return false;

		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		if (len < 0)
			throwReadFailed("readXiRecord", 0);
		if (len == 0)
			return true;
		// allocating new buffer for more data
		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
			return false;

		httpRec = readHttpFields(buffer, len);
		if (httpRec != null)
		{
			record.setHttpRecord(httpRec);
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * An empty body leaves the passport unset; otherwise the result of readPassportFields is
	 * stored, even when it is null.
	 */
	private boolean readPassport(DSRRecord record) throws DsrReaderException, IOException
	{
		// read Passport Record

		DSRPassport pass;
		int len;

		this.buffer = new byte[BUFFER_SIZE];

		// read length
		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return false;

		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		if (len < 0)
			throwReadFailed("readPassport", 0);
		if (len == 0)
			return true;
		// allocating new buffer for more data
		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
			return false;

		pass = readPassportFields(buffer, len);
		record.setPassport(pass);
		return true;
	}

	/**
	 * Returns false for an empty body or at end of stream, and true once the counters are copied
	 * into subrec; readNextRecord does not use the result.
	 */
	private boolean readExternalCounters(DSRExternalRecord subrec) throws DsrReaderException, IOException
	{
		int len;

		this.buffer = new byte[BUFFER_SIZE];

		// read length
		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return false;

		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		if (len < 0)
		{
			throwReadFailed("readExternalCounters", 0);
		}
		// len equals to 0 means nothing in the buffer. return false.
		if (len == 0)
			return false;

		// allocating new buffer for more data
		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
			return false;

		readExternalCountersFields(buffer, len, subrec);

		return true;
	}

	/**
	 * Null for an empty body, at end of stream, or when readKeyValueFields finds no usable value.
	 */
	private DSRKeyValueField readKeyValueRecord() throws DsrReaderException, IOException
	{
		// read KeyValueRecord

		int len;

		this.buffer = new byte[BUFFER_SIZE];

		// read length
		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return null;

		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		if (len < 0)
			throwReadFailed("readKeyValueRecord", 0);
		if (len == 0)
			return null;
		// allocating new buffer for more data
		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
			return null;

		return readKeyValueFields(buffer, len);
	}

	/**
	 * Null for an empty body or at end of stream, which readNextRecord treats as failure of the
	 * whole record set.
	 */
	private DSRExternalRecord readCall1() throws DsrReaderException, IOException
	{
		int len;

		this.buffer = new byte[BUFFER_SIZE];

		// read length
		if (!nextBytes(buffer, DSRConstants.lenOfRecordLenField))
			return null;

		len = DSRConvert.twoByte2Int(buffer, 0) - 6;
		if (len < 0)
			throwReadFailed("readCall1", 0);
		if (len == 0)
			return null;
		// allocating new buffer for more data
		if (BUFFER_SIZE < len)
			buffer = new byte[len];

		if (!nextBytes(buffer, len))
		{
			return null;
		}

		return readExternalFields(buffer, len);
	}

	/**
	 * Fills b from index 0 up to numberToRead. At end of stream it returns false, and the bytes
	 * read so far stay in b and are counted in the position.
	 */
	private boolean nextBytes(byte[] b, int numberToRead) throws IOException
	{
		int i = 0;
		int r;

		while (i < numberToRead)
		{
			if (-1 == (r = nextByte()))
				return false;
			else
				b[i++] = (byte) r;
		}

		return true;
	}

	private int nextByte() throws IOException
	{
		int r;

		r = in.read();
		if (-1 != r)
		{
			// Only real bytes are counted, so the position never moves past end of stream.
			currentFileReadPosition += 1;
		}

		return r;
	}

	/**
	 * Always throws; the message carries the current stream position.
	 */
	private void throwReadFailed(String where, int index) throws DsrReaderException
	{
		throw new DsrReaderException(new StringBuilder("DSRRecordsReader.").append(where)
				.append("(").append(index)
				.append("): ").append("failed to read 2 bytes from ").append(" at position: ")
				.append(currentFileReadPosition).toString());
	}

	/**
	 * Each readMainField call returns the bytes it consumed, so the loop walks fields back to back
	 * until index reaches len. It relies on every field's encoded size being exact.
	 */
	private DSRMainRecord readMainFields(byte[] buf, int start, int len) throws DsrReaderException
	{
		DSRMainRecord mainRec = new DSRMainRecord();

		for (int index = start; index < len; index += readMainField(index, mainRec))
			;

		return mainRec;
	}

	/**
	 * Layout: two bytes that must each equal fieldIdKeyValue, then keyLen key bytes, one byte that
	 * is skipped, and a typed value whose type byte is also the first byte given to the value
	 * reader. Int32, Int64 and both string types produce a field; byte, byte-array and unknown
	 * types give null.
	 */
	private DSRKeyValueField readKeyValueFields(byte[] buf, int len) throws DsrReaderException
	{
		byte[] key;
		int index;

		// Bodies under 5 bytes are ignored.
		if (len < 5)
			return null;

		index = 0;

		byte id;
		byte bt;

		id = buffer[index];
		if (id != DSRConstants.fieldIdKeyValue)
		{
			throw new DsrReaderException("DSRreader.readKeyValueField(): unexpected field type: "
					+ buffer[index] + ". expected: "
					+ DSRConstants.fieldIdKeyValue);
		}
		index += 1;

		bt = buffer[index];
		if (bt != DSRConstants.fieldIdKeyValue)
		{
			throw new DsrReaderException("DSRreader.readKeyValueField(): unexpected field type: "
					+ buffer[index] + ". expected: "
					+ DSRConstants.fieldIdKeyValue);
		}

		index += 1;
		key = new byte[DSRConstants.keyLen];

		System.arraycopy(buffer, index, key, 0, DSRConstants.keyLen);
		index += DSRConstants.keyLen;

		index += 1;
		id = buffer[index];
		if (id == DSRConstants.fieldTypeByte)
		{
			bt = buffer[index];
		}
		else if (id == DSRConstants.fieldTypeInt32)
		{
			int v32 = readInt32Field(index);
			return new DSRKeyValueField(key, v32, DSRConstants.fieldTypeInt32);
		}
		else if (id == DSRConstants.fieldTypeInt64)
		{
			long v64 = readInt64Field(index);
			return new DSRKeyValueField(key, v64, DSRConstants.fieldTypeInt64);
		}
		else if (id == DSRConstants.fieldTypeByteArray)
		{
			readByteArray(index);
		}
		else if (id == DSRConstants.fieldTypeString)
		{
			readStringField(index);
			return new DSRKeyValueField(key, returnedString, DSRConstants.fieldTypeString);

		}
		else if (id == DSRConstants.fieldTypeStringUTF8)
		{
			readStringUTF8Field(index);
			return new DSRKeyValueField(key, returnedString, DSRConstants.fieldTypeStringUTF8);

		}

		index += 1;

		return null;
	}

	/**
	 * Each field is an id byte followed by a typed value. String fields move index to the value's
	 * last byte and int fields move it to the last of their lenOfInt32 bytes, so the loop's
	 * increment lands on the next id. The scan covers buffer.length rather than len and stops at
	 * the first byte that is not an HTTP field id. Zero int values are not stored, and a record is
	 * created only when a value is stored, so a body without any value returns null.
	 */
	private DSRHTTPRecord readHttpFields(byte[] buf, int len) throws DsrReaderException
	{
		DSRHTTPRecord rec = null;

		for (int index = 0; index < buffer.length; index++)
		{
			byte id = buffer[index];

			if (id == DSRConstants.fieldIdHttpHttpRequestId)
			{
				// Example: with the id at index 0 and a 5-byte string, readStringField(1) returns
				// 8, index becomes 8 (the last string byte), and the loop moves on to 9.
				index += readStringField(index + 1); // update buffer position

				if (returnedString != null)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setHttpRequestId(returnedString);
				}
			}
			else if (id == DSRConstants.fieldIdHttpHost)
			{
				index += readStringField(index + 1); // update buffer position

				if (returnedString != null)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setHost(returnedString);
				}
			}
			else if (id == DSRConstants.fieldIdHttpClientIp)
			{
				index += readStringField(index + 1); // update buffer position

				if (returnedString != null)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setClientIp(returnedString);
				}
			}
			else if (id == DSRConstants.fieldIdHttpRequestLine)
			{
				index += readStringField(index + 1); // update buffer position

				if (returnedString != null)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setRequestLine(returnedString);
				}
			}
			else if (id == DSRConstants.fieldIdHttpResponsePhase)
			{
				index += readStringField(index + 1); // update buffer position

				if (returnedString != null)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setResponsePhase(returnedString);
				}
			}
			else if (id == DSRConstants.fieldIdHttpScheme)
			{
				index += readStringField(index + 1); // update buffer position

				if (returnedString != null)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setScheme(returnedString);
				}
			}
			else if (id == DSRConstants.fieldIdHttpPort)
			{
				index += 1;
				int v32 = readInt32Field(index);
				if (v32 != 0)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setPort(v32);
				}
				index += DSRConstants.lenOfInt32;
			}
			else if (id == DSRConstants.fieldIdHttpRequestLength)
			{
				index += 1;
				int v32 = readInt32Field(index);
				if (v32 != 0)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setRequestLength(v32);
				}
				index += DSRConstants.lenOfInt32;
			}
			else if (id == DSRConstants.fieldIdHttpResponseLength)
			{
				index += 1;
				int v32 = readInt32Field(index);
				if (v32 != 0)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setResponseLength(v32);
				}
				index += DSRConstants.lenOfInt32;
			}
			else if (id == DSRConstants.fieldIdHttpResponseCode)
			{
				index += 1;
				int v32 = readInt32Field(index);
				if (v32 != 0)
				{
					if (rec == null)
					{
						rec = new DSRHTTPRecord();
					}
					rec.setResponseCode(v32);
				}
				index += DSRConstants.lenOfInt32;
			}
			else
			{
				break;
			}
		}

		return rec;
	}

	/**
	 * Expects the passport-bytes id at offset 0 followed by a byte-array field, which
	 * EncodeDecode.decodeBytePassport decodes; any other first byte gives null.
	 */
	private DSRPassport readPassportFields(byte[] buf, int len) throws DsrReaderException
	{
		int index = 0;
		byte id = buffer[index];
		index++;

		if (id == DSRConstants.fieldIdPassportBytes)
		{
			index += readByteArray(index);
			return EncodeDecode.decodeBytePassport(byteArray);
		}
		else
			return null;
	}

	/**
	 * Walks id/value pairs up to len. Connection counter and connection id are stored on subRec;
	 * other fields are skipped by their type.
	 */
	private void readExternalCountersFields(byte[] buf, int len, DSRExternalRecord subRec) throws DsrReaderException
	{
		int index = 0;
		int v32;
		byte id;

		while (index < len)
		{
			id = buffer[index];
			index++;

			if (DSRConstants.fieldIdConnectionCounter == id)
			{
				v32 = readInt32Field(index);
				subRec.setConnectionCounter(v32);
				// The type byte plus the four bytes that fourByte2Int reads.
				index += 5;
			}
			else if (DSRConstants.fieldIdConnectionId == id)
			{
				index += readByteArray(index);
				subRec.setConnectionId(byteArray);
			}
			else
			{
				index = skipField(index);
			}
		}
	}

	/**
	 * Same back-to-back walk as readMainFields, with readExternalSubField reporting the size of
	 * each field.
	 */
	private DSRExternalRecord readExternalFields(byte[] buf, int len) throws DsrReaderException
	{
		DSRExternalRecord subRec = new DSRExternalRecord();

		for (int index = 0; index < len; index += readExternalSubField(index, subRec))
			;

		return subRec;
	}

	/**
	 * Takes the index of a value's type byte and returns the index just past that value. Skipping
	 * a string or byte array still overwrites returnedString or byteArray. An unknown type throws,
	 * because its size cannot be known.
	 */
	private int skipField(int index) throws DsrReaderException
	{
		if (DSRConstants.fieldTypeString == buffer[index])
		{
			index += readStringField(index);
		}
		else if (DSRConstants.fieldTypeStringUTF8 == buffer[index])
		{
			index += readStringUTF8Field(index);
		}
		else if (DSRConstants.fieldTypeByteArray == buffer[index])
		{
			index += readByteArray(index);
		}
		else if (DSRConstants.fieldTypeInt32 == buffer[index])
		{
			index += 1;
			index += DSRConstants.lenOfInt32;
		}
		else if (buffer[index] == DSRConstants.fieldTypeInt64)
		{
			index += 1;
			index += DSRConstants.lenOfInt64;
		}
		else if (DSRConstants.fieldTypeByte == buffer[index])
		{
			index += 1;
		}
		else
		{
			throw new DsrReaderException("Unknown field Id unexpected field type: " + buffer[index]);
		}
		return index;
	}

	/**
	 * Returns the bytes consumed, including the id byte: 10 for an Int64 field, 6 for an Int32
	 * field, and the stored length plus 4 for a string or byte array.
	 */
	private int readExternalSubField(int bufferIndex,
			DSRExternalRecord subRecExternal) throws DsrReaderException
	{
		long v64;
		int v32;
		int index = bufferIndex;
		byte id = buffer[index];
		index++;
		if (DSRConstants.fieldIdCallTime == id)
		{
			v64 = readInt64Field(index);
			subRecExternal.setCallTime(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdSentBytes == id)
		{
			v64 = readInt64Field(index);
			subRecExternal.setSentBytes(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdReceivedBytes == id)
		{
			v64 = readInt64Field(index);
			subRecExternal.setReceivedBytes(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdComponentType == id)
		{
			index += readStringField(index);
			subRecExternal.setTypeString(returnedString);
		}
		else if (DSRConstants.fieldIdConnectionCounter == id)
		{
			v32 = readInt32Field(index);
			subRecExternal.setConnectionCounter(v32);
			index += 5;
		}
		else if (DSRConstants.fieldIdComponentName == id)
		{
			index += readStringField(index);
			subRecExternal.setSystemId(returnedString);
		}
		else if (DSRConstants.fieldIdDestination == id)
		{
			index += readStringField(index);
			subRecExternal.setDestination(returnedString);
		}
		else if (DSRConstants.fieldIdConnectionId == id)
		{
			index += readByteArray(index);
			subRecExternal.setConnectionId(byteArray);
		}
		else if (DSRConstants.fieldIdAddInfo == id)
		{
			index += readStringField(index);
			subRecExternal.setAddInfo(returnedString);
		}
		else
		{
			index = skipField(index);
		}
		return index - bufferIndex;
	}

	/**
	 * Decodes one main-record field the same way. The two start-time fields depend on order,
	 * because the seconds field overwrites the start time: seconds 5 then milliseconds 250 give
	 * 5250, while the reverse order loses the 250.
	 */
	private int readMainField(int bufferIndex, DSRMainRecord mainRec) throws DsrReaderException
	{
		long v64;
		int v32;
		int index = bufferIndex;

		byte id = buffer[index];
		index++;
		if (DSRConstants.fieldIdStartTime == id)
		{
			v64 = readInt64Field(index);
			mainRec.setStartTime(v64 * 1000);
			index += 9;
		}
		else if (DSRConstants.fieldIdStartTimeMilliSec == id)
		{
			v32 = readInt32Field(index);
			v64 = mainRec.getStartTime();
			v64 += v32;
			mainRec.setStartTime(v64);
			index += 5;
		}
		else if (DSRConstants.fieldIdService == id)
		{
			v32 = readInt32Field(index);
			mainRec.setServiceType(v32);
			index += 5;
		}
		else if (DSRConstants.fieldIdActionType == id)
		{
			v32 = readInt32Field(index);
			mainRec.setActionType(v32);
			index += 5;
		}
		else if (DSRConstants.fieldIdCpuTime == id)
		{
			v64 = readInt64Field(index);
			mainRec.setCpuTime(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdWaitTime == id)
		{
			v64 = readInt64Field(index);
			mainRec.setExtTime(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdRespTime == id)
		{
			v64 = readInt64Field(index);
			mainRec.setRespTime(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdMaxMem == id)
		{
			v64 = readInt64Field(index);
			mainRec.setAllocMem(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdDbTime == id)
		{
			v64 = readInt64Field(index);
			mainRec.setDbTime(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdSentBytes == id)
		{
			v64 = readInt64Field(index);
			mainRec.setSentBytes(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdReceivedBytes == id)
		{
			v64 = readInt64Field(index);
			mainRec.setReceivedBytes(v64);
			index += 9;
		}
		else if (DSRConstants.fieldIdTransId == id)
		{
			index += readStringField(index);
			mainRec.setTransId(returnedString);
		}
		else if (DSRConstants.fieldIdAction == id)
		{
			index += readStringField(index);
			mainRec.setAction(returnedString);
		}
		else if (DSRConstants.fieldIdUserId == id)
		{
			index += readStringField(index);
			mainRec.setUserId(returnedString);
		}
		else if (DSRConstants.fieldIdAddInfo == id)
		{
			index += readStringField(index);
			mainRec.setAddInfo(returnedString);
		}
		else
		{
			index = skipField(index);
		}
		return index - bufferIndex;
	}

	/**
	 * Expects the String type byte at idx, a two-byte length, then that many bytes decoded as
	 * UTF-8. It leaves the text in returnedString and returns the bytes consumed, for example 8
	 * for a 5-byte string.
	 */
	private int readStringField(int idx) throws DsrReaderException
	{
		if (DSRConstants.fieldTypeString != buffer[idx])
		{
			throw new DsrReaderException("DsrStatisticDataReader.readStringField(): unexpected field type: "
					+ buffer[idx] + ". expected: "
					+ DSRConstants.fieldTypeString);
		}

		int length = DSRConvert.twoByte2Int(buffer, idx + 1);
		try
		{
			returnedString = new String(buffer, idx + 3, length, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DsrReaderException("Cannot read string", e);
		}

		return length + 3;

	}

	/**
	 * Same layout as readStringField, but requires the StringUTF8 type byte.
	 */
	private int readStringUTF8Field(int idx) throws DsrReaderException
	{
		if (DSRConstants.fieldTypeStringUTF8 != buffer[idx])
		{
			throw new DsrReaderException("DsrStatisticDataReader.readStringUTF8Field(): unexpected field type: "
					+ buffer[idx] + ". expected: "
					+ DSRConstants.fieldTypeStringUTF8);
		}

		int length = DSRConvert.twoByte2Int(buffer, idx + 1);
		try
		{
			returnedString = new String(buffer, idx + 3, length, "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new DsrReaderException("readStringUTF8Field: UTF-8 is not supported", e);
		}

		return length + 3;
	}

	/**
	 * Same layout again; copies the bytes into a new byteArray and returns the length plus 3.
	 */
	public int readByteArray(int idx) throws DsrReaderException
	{
		if (DSRConstants.fieldTypeByteArray != buffer[idx])
		{
			throw new DsrReaderException("DsrStatisticDataReader.readStringField(): unexpected field type: "
					+ buffer[idx] + ". expected: "
					+ DSRConstants.fieldTypeByteArray);
		}

		final int length = DSRConvert.twoByte2Int(buffer, idx + 1);
		byteArray = new byte[length];
		System.arraycopy(buffer, idx + 3, byteArray, 0, length);

		return length + 3;

	}

	/**
	 * Checks the Int32 type byte at bufferIndex and decodes the int after it. The caller's index
	 * is not moved, so callers add the 5 bytes themselves.
	 */
	private int readInt32Field(int bufferIndex) throws DsrReaderException
	{
		if (buffer[bufferIndex] != DSRConstants.fieldTypeInt32)
		{
			throw new DsrReaderException("DsrStatisticDataReader.readInt32Field(): unexpected field type: "
					+ buffer[bufferIndex]
					+ ". expected: "
					+ DSRConstants.fieldTypeInt32);
		}
		return DSRConvert.fourByte2Int(buffer, ++bufferIndex);
	}

	/**
	 * Int64 counterpart of readInt32Field; callers add 9 bytes for the type byte and the value.
	 */
	private long readInt64Field(int bufferIndex) throws DsrReaderException
	{
		if (DSRConstants.fieldTypeInt64 != buffer[bufferIndex])
		{
			throw new DsrReaderException("DsrStatisticDataReader.readInt64Field(): unexpected field type: "
					+ buffer[bufferIndex]
					+ ". expected: "
					+ DSRConstants.fieldTypeInt64);
		}
		return DSRConvert.eightByte2Long(buffer, ++bufferIndex);
	}

}
