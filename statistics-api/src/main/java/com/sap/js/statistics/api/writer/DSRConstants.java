/*
 * Defines the shared constants of a binary record format used by the writer classes: four-byte
 * record ids, one-byte field ids and type tags, and the byte lengths of each encoded piece. A
 * writer such as DSRExternalRecord.getData or DSRHTTPRecord.getData starts a record with a record
 * id and a two-byte length. It then appends fields, each made of a field id byte, a type byte and
 * the value. Field ids fall into separate ranges (0–39 general, 40–57 XI, 60–75 HTTP, 100–101,
 * 126–127), so a reader can tell a field apart by its id alone. The class holds only static
 * members, so no instance state or call order applies.
 */
package com.sap.js.statistics.api.writer;

import java.util.TimeZone;

public class DSRConstants {

	///////////////////////////////////////////////////////////
	// Timestamps are handled in GMT
	public static final TimeZone timezone = TimeZone.getTimeZone("GMT");

	///////////////////////////////////////////////////////////
	// Constants for the different types of records
	public static final int recordIdMain = 123454321;
	public static final int recordIdCert = 234565432;
	/**
	 * Heads the record built by DSRExternalRecord.getData, stored big endian by
	 * DSRConvert.int2FourByte; the two-byte length after it is filled in only after all fields are
	 * written.
	 */
	public static final int recordIdCall1 = 345676543;
	public static final int recordIdCall2 = 456787654;
	/**
	 * Heads the record built by DSRHTTPRecord.getData, with the same header layout as the other
	 * records.
	 */
	public static final int recordIdHttp = 678909876;
	public static final int recordIdXi = 789010987;
	/**
	 * Heads the record built by DSRExternalRecord.getConnData, which writes nothing and returns 0
	 * when no connection id is set.
	 */
	public static final int recordIdExternalIds = 901232109;

	public static final int recordIdPassport = 567898765;
	public static final int recordIdKeyValue = 0x075bcd15;

	///////////////////////////////////////////////////////////
	// Contants for field types and field ids
	public static final byte fieldTypeInt32 = 0;
	/**
	 * The type tag fixes the size of the value that follows: Int32 is lenOfInt32 bytes and Int64
	 * is lenOfInt64 bytes, so an Int64 field takes 1 + 1 + 8 = 10 bytes in total.
	 */
	public static final byte fieldTypeInt64 = 1;
	public static final byte fieldTypeString = 2;
	/**
	 * Byte array values carry the same two-byte length prefix as strings; for example, a 16-byte
	 * connection id takes 1 + 1 + 2 + 16 = 20 bytes.
	 */
	public static final byte fieldTypeByteArray = 3;
	public static final byte fieldTypeStringUTF8 = 4;
	public static final byte fieldTypeByte = 5; //for boolean fields

	// list and struct types
	public static final byte fieldTypeList = 6;
	public static final byte fieldTypeStruct = 7;
	/**
	 * Ids 100 and 101 lie outside every other field id range in this class, so they cannot collide
	 * with record fields.
	 */
	public static final byte fieldIdKeyValue = 100;
	public static final byte fieldIdAppSubRecords = 101;

	// key for key valued records
	public static final byte keyLen = 4;
	// ID file entries  0 - 39
	public static final byte fieldIdAction = 0;
	public static final byte fieldIdActionType = 1;
	public static final byte fieldIdAddInfo = 2;
	public static final byte fieldIdCpuTime = 3;
	public static final byte fieldIdGenTime = 4;
	public static final byte fieldIdLoadTime = 5;
	public static final byte fieldIdLuwInfo = 6;
	public static final byte fieldIdMaxMem = 7;
	public static final byte fieldIdNetTime = 8;
	public static final byte fieldIdQueueTime = 9;
	public static final byte fieldIdRespTime = 10;
	public static final byte fieldIdService = 11;
	public static final byte fieldIdStartTime = 12;
	public static final byte fieldIdTransId = 13;
	public static final byte fieldIdUserId = 14;
	public static final byte fieldIdWaitTime = 15;
	public static final byte fieldIdCallTime = 16; //-- component call, externals
	/**
	 * DSRExternalRecord writes its system id under this id, not a component name.
	 */
	public static final byte fieldIdComponentName = 17;
	/**
	 * DSRExternalRecord writes its external type string under this id.
	 */
	public static final byte fieldIdComponentType = 18;
	public static final byte fieldIdDestination = 19;
	public static final byte fieldIdNumberOfCalls = 20;
	public static final byte fieldIdReceivedBytes = 21;
	public static final byte fieldIdReceiveTime = 22;
	public static final byte fieldIdSentBytes = 23;
	public static final byte fieldIdFunctionName = 24; //-- java call
	public static final byte fieldIdModuleName = 25; //-- java call
	public static final byte fieldIdTraceFlag = 26; //-- java call
	public static final byte fieldIdPrecComponentName = 27; //-- java call
	public static final byte fieldIdStartTimeMilliSec = 28;
	public static final byte fieldIdProcessId = 29;  //-- java call
	public static final byte fieldIdThreadId = 30;  //-- java call
	public static final byte fieldIdDbTime = 31; //-- DB Time
	public static final byte fieldIdModuleType = 32; //-- Js SQL modules
	public static final byte fieldIdClient = 33;
	public static final byte fieldIdConnectionCounter = 34; //-- external type
	public static final byte fieldIdConnectionId = 35;
	public static final byte fieldIdPassportBytes = 36; //-- external type
	public static final byte fieldIdExternalType  = 37; //-- external type
	public static final byte fieldIdSystemType = 38; //-- external type
    public static final byte fieldIdRootContextId = 39; //-- java call

	// Fields in DSRRecord
	public static final byte fieldIdApplicationDataItem = 126;
	/**
	 * Field ids are Java bytes, so 127 is the largest value that fits without a cast; a larger id
	 * would be stored as a negative byte.
	 */
	public static final byte fieldIdSystemDataItem = 127;
	// Fields in DSRHTTPRecord
	public static final byte fieldIdHttpHost = 60;
	public static final byte fieldIdHttpScheme = 61;
	public static final byte fieldIdHttpUrl = 62;
	public static final byte fieldIdHttpPort = 63;
	public static final byte fieldIdHttpReqHeaderName = 64;
	public static final byte fieldIdHttpReqHeaderValue = 65;
	public static final byte fieldIdHttpRespHeaderName = 66;
	public static final byte fieldIdHttpRespHeadervalue = 67;
	public static final byte fieldIdHttpHttpRequestId = 68;
	public static final byte fieldIdHttpClientIp = 69;
	public static final byte fieldIdHttpRequestLine = 70;
	public static final byte fieldIdHttpResponseCode = 71;
	public static final byte fieldIdHttpResponsePhase = 72;
	public static final byte fieldIdHttpRequestLength = 73;
	public static final byte fieldIdHttpResponseLength = 74;
	public static final byte fieldIdHttpStaticFlag = 75; //-- http static

    //Fields for XI
    public static final byte fieldIdXIMessageId = 40;
    public static final byte fieldIdXIMessageDirection = 41;
    public static final byte fieldIdXIFromPartyName = 42;
    public static final byte fieldIdXIFromServiceName = 43;
    public static final byte fieldIdXIToPartyName = 44;
    public static final byte fieldIdXIToServiceName = 45;
    public static final byte fieldIdXIToActionName = 46;
    public static final byte fieldIdXIToActionType = 47;
    public static final byte fieldIdXIDeliverySemantics = 48;
    public static final byte fieldIdXIRetryCounter = 49;
    public static final byte fieldIdXIMessageSize = 50;
    public static final byte fieldIdXISentReceiveTimestamp = 51;
    public static final byte fieldIdXITransDeliveryTimestamp = 52;
    public static final byte fieldIdXIMeasuringPoint = 53;
    public static final byte fieldIdXIMeasuringSequence = 54;
    public static final byte fieldIdXIMeasuringLevel = 55;
    public static final byte fieldIdXIMeasuringTimePeriod = 56;
    public static final byte fieldIdXIMeasuringPointList = 57;


	///////////////////////////////////////////////////////////
	// Constants for the length of the recrds and fields
	public static final int lenOfFieldIdField = 1;
	public static final int lenOfFieldTypeField = 1;
	/**
	 * Holds string and byte-array lengths from 0 to 65535. DSRConvert.int2TwoByte keeps only the
	 * low 16 bits, so a longer value would store a wrapped length.
	 */
	public static final int lenOfStringLenField = 2;

	// len of other primitve types
	public static final int lenOfInt32 = 4;
	public static final int lenOfInt64 = 8;

	// Len of special fields
	public static final int lenOfRecordIdField = 4;
	/**
	 * A record header is lenOfRecordIdField + lenOfRecordLenField = 6 bytes, which matches
	 * headerLength in the writers. The stored length includes these header bytes. For example, an
	 * external record with only a call time is 6 + 10 = 16, written into bytes 4–5 of the record.
	 */
	public static final int lenOfRecordLenField = 2;
	public static final int lenOfEndTimeField = 8;
	public static final int lenOfEndTimeMilliSecField = 2;
	public static final int lenOfLengthField = 2;

	// char len of string fields
	public static final int componentNameLen = 32;
	public static final int transIdLen = 32;
	public static final int actionLen = 128;
	public static final int userIdLen = 32;
	public static final int componentTypeLen = 10;
	public static final int componentVersionLen = 32;
	public static final int addInfoLen = 256;
	public static final int destinationLen = 128;
	public static final int moduleNameLen = 32;
	public static final int functionNameLen = 128;

	public static final int componentStaticDataMaxCount = 10;
	public static final int componentStaticDataLinkedSystemMaxLen = 32;
	public static final int componentStaticDataTracePathMaxLen = 512;
	public static final int componentStaticDataTraceFileMaxLen = 512;
	public static final int componentStaticDataTracePatternsMaxLen = 512;

	// other constants
	public static final int portFileSize = 8192 ;
	public static final int maxStatFileCountFallback = 48;

	public static final String dsrPathSystemProperty = "dsr.root";
	public static final String dsrMaxStatFileCountSystemProperty = "dsr.statfilelimit";
	public static final String dsrPropertyHeader = "dsr.";
	public static final String dsrVisibleOnSetStaticPropertyString = ".visibleonsetstatic";
	public static final String dsrPortFileName = "dsrports.txt";
	public static final String dsrStatFileExtention = ".txt";
	public static final String dsrJavaFileIndicator = "_java";
	public static final String dsrSecondIndexFileExtention = ".six";
	public static final String dsrTraceFileExtention = ".trc";

	public static final String dsrVersion = "2.1";

	// word inlcudes < and >
	public static final String secondIndexStartToken = "<secondindex>";
	public static final String secondIndexEndToken = "</secondindex>";


	// Special custom fields
	public static final byte[] keyValueRecord_sessionSizeKey = { (byte)83,(byte)83,(byte)73,(byte)90 };
	/**
	 * Each key array has exactly keyLen (four) entries, which the DSRKeyValueField constructors
	 * require; any other length leaves the field's key null.
	 */
	public static final byte[] keyValueRecord_dbIOKey        = { (byte)68,(byte)66,(byte)73,(byte)79 };
	public static final byte[] keyValueRecord_dbCallsKey     = { (byte)68,(byte)66,(byte)67,(byte)78 };
	public static final byte[] keyValueRecord_requestHeaders = { (byte)82,(byte)69,(byte)81,(byte)72 };
	public static final byte[] keyValueRecord_responseHeaders = { (byte)82,(byte)69,(byte)83,(byte)72 };
}
