package com.sap.js.statistics.api.writer;

/**
 * Helper class for runtime byte maniepulations
 */
public class DSRConvert {



	/**
	 * Stores a java int as 1byte in a bytearray
	 * @param aInt The java int to be stored
	 * @param aByteArray The byte array the java int is stored into
	 * @param aStartPos position to start storing the java int at
	 */
	public static void int2OneByte(int aInt, byte[] aByteArray, int aStartPos) {

		// Only the low 8 bits are kept. For example, 300 is stored as 44 and -1 as 0xFF.
		aByteArray[aStartPos] = (byte)(aInt & 0xFF);
	}

	/**
	 * Stores a java int as 2byte (big endian) in a bytearray
	 * @param aInt The java int to be stored
	 * @param aByteArray The byte array the java int is stored into
	 * @param aStartPos position to start storing the java int at
	 */
	public static void int2TwoByte(int aInt, byte[] aByteArray, int aStartPos) {

		// The value is stored big endian with only its low 16 bits. For example, 258 becomes {1,
		// 2} and 65536 becomes {0, 0}.
		aByteArray[aStartPos]     = (byte)(0xFF & (aInt >> 8));
		aByteArray[aStartPos + 1] = (byte)(aInt & 0xFF);
	}

	/**
	 * Stores a java int as 4byte (big endian) in a bytearray
	 * @param aInt The java int to be stored
	 * @param aByteArray The byte array the java int is stored into
	 * @param aStartPos position to start storing the java int at
	 */
	public static void int2FourByte(int aInt, byte[] aByteArray, int aStartPos) {

		// The array must have room for 4 bytes from aStartPos, otherwise
		// ArrayIndexOutOfBoundsException is thrown. The record writers catch it and return 0.
		aByteArray[aStartPos++] = (byte)(0xFF & (aInt >> 24));
		aByteArray[aStartPos++] = (byte)(0xFF & (aInt >> 16));
		aByteArray[aStartPos++] = (byte)(0xFF & (aInt >> 8));
		aByteArray[aStartPos]   = (byte)(aInt & 0xFF);
	}

	/**
	 * Stores a java long as 8 byte (big endian) in a bytearray
	 * @param aLong The java long to be stored
	 * @param aByteArray The byte array the java long is stored into
	 * @param aStartPos position to start storing the java long at
	 */
	public static void long2EightByte(long aLong, byte[] aByteArray, int aStartPos) {

		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 56));
		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 48));
		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 40));
		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 32));
		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 24));
		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 16));
		aByteArray[aStartPos++] = (byte)(0xFF & (aLong >> 8));
		aByteArray[aStartPos]   = (byte)(aLong & 0xFF);
	}

	/**
	 * Reads a java int form a bytearray, storeed as 1byte
	 * @param aByteArray The byte array the java int is stored into
	 * @param aStartPos position to start reading the java int at
	 */
	public static int oneByte2Int(byte[] aByteArray, int aStartPos) {

		// Java bytes are signed. Adding 256 maps -128..-1 back to 128..255, so the result is
		// always 0..255.
		int theRes = aByteArray[aStartPos];
		if(theRes < 0) {
			theRes += 256;
		}

		return theRes;
	}

	/**
	 * Reads a java int form a bytearray, storeed as 2byte (big endian)
	 * @param aByteArray The byte array the java int is stored into
	 * @param aStartPos position to start reading the java int at
	 */
	public static int twoByte2Int(byte[] aByteArray, int aStartPos) {
		int theRes = 0;
		int theMultiplier = 256;

		theRes = aByteArray[aStartPos];
		if(theRes < 0) {
			theRes += 256;
		}

		int theHelp = aByteArray[aStartPos+1];
		if(theHelp < 0) {
			theHelp += 256;
		}

		// The result is always 0..65535. For example, {1, 2} gives 1*256 + 2 = 258.
		theRes *= theMultiplier;
		theRes += theHelp;

		return theRes;
	}

	/**
	 * Reads a java int form a bytearray, storeed as 4byte (big endian)
	 * @param aByteArray The byte array the java int is stored into
	 * @param aStartPos position to start reading the java int at
	 */
	public static int fourByte2Int(byte[] aByteArray, int aStartPos) {
		int theRes = 0;
		int theMultiplier = 256;

		theRes = aByteArray[aStartPos];
		if(theRes < 0) {
			theRes += 256;
		}

		// Multiplying by 256 overflows once the first byte is 128 or more. The wrap-around still
		// yields the matching two's complement value, so {0xFF,0xFF,0xFF,0xFF} reads back as -1,
		// the inverse of int2FourByte.
		for(int i=1; i<4; ++i) {
			int theHelp = aByteArray[aStartPos + i];
			if(theHelp < 0) {
				theHelp += 256;
			}

			theRes *= theMultiplier;
			theRes += theHelp;
		}

		return theRes;
	}

	/**
	 * Reads a java long form a bytearray, storeed as 8byte (big endian)
	 * @param aByteArray The byte array the java long is stored into
	 * @param aStartPos position to start reading the java long at
	 */
	public static long eightByte2Long(byte[] aByteArray, int aStartPos) {
		long theRes = 0l;
		long theMultiplier = 256l;

		theRes = aByteArray[aStartPos];
		if(theRes < 0) {
			theRes += 256l;
		}

		// As with fourByte2Int, overflow wraps to the two's complement value, so eight 0xFF bytes
		// read back as -1L.
		for(int i=1; i<8; ++i) {
			int theHelp = aByteArray[aStartPos + i];
			if(theHelp < 0) {
				theHelp += 256;
			}

			theRes *= theMultiplier;
			theRes += theHelp;
		}

		return theRes;
	}



}
