package com.sap.js.statistics.api.writer;

/**
 * One key-value entry with a 4-byte key and a single value. Which value getter applies follows
 * from the constructor used, and the other values keep 0 or null.
 */
public class DSRKeyValueField {

	private byte[] key = null;
	private byte type = 0;
	private String valueString = null;
	private int    valueInt = 0;
	private long   valueLong = 0l;
	
	/**
	 * Creates a key valued fields of string type 
	 * @param aKey The key, needs to have a length of 4
	 * @param aValue The String value
	 * @param aType The type
	 */
	public DSRKeyValueField(byte[] aKey, String aValue, byte aType) {

		// A key of any other length leaves the field empty, with key null and type 0. A null aKey
		// throws NullPointerException. The key is copied, so later changes to aKey do not affect
		// it.
		if(aKey.length != DSRConstants.keyLen) {
			return;
		}
		this.key = new byte[DSRConstants.keyLen];
		System.arraycopy(aKey, 0, this.key, 0, DSRConstants.keyLen);
		
		this.valueString = aValue;
		this.type = aType;
		
	}
	
	/**
	 * Creates a key valued fields of int type 
	 * @param aKey The key, needs to have a length of 4
	 * @param aValue The int value
	 * @param aType The type
	 */
	public DSRKeyValueField(byte[] aKey, int aValue, byte aType) {

		if(aKey.length != DSRConstants.keyLen) {
			return;
		}
		this.key = new byte[DSRConstants.keyLen];
		System.arraycopy(aKey, 0, this.key, 0, DSRConstants.keyLen);
		
		this.valueInt = aValue;
		this.type = aType;
		
	}
	
	
	/**
	 * Creates a key valued fields of long type 
	 * @param aKey The key, needs to have a length of 4
	 * @param aValue The long value
	 * @param aType The type
	 */
	public DSRKeyValueField(byte[] aKey, long aValue, byte aType) {

		if(aKey.length != DSRConstants.keyLen) {
			return;
		}
		this.key = new byte[DSRConstants.keyLen];
		System.arraycopy(aKey, 0, this.key, 0, DSRConstants.keyLen);
		
		this.valueLong = aValue;
		this.type = aType;
		
	}
	
	
	/**
	 * Returns the key of the key valued field ( length of 4)
	 * @return The key, or null if the given key did not have a length of 4
	 */
	public byte[] getKey() {
		return this.key;
	}
	
	/**
	 * Returns the type of the key valued field 
	 * @return The type
	 */
	public byte getType() {
		return this.type;
	}
	
	
	/**
	 * Returns the string value of the key valued field 
	 * @return The value
	 */
	public String getStringValue() {
		return this.valueString;
	}

	/**
	 * Returns the int value of the key valued field 
	 * @return The value
	 */
	public int getIntValue() {
		return this.valueInt;
	}

	/**
	 * Returns the long value of the key valued field 
	 * @return The value
	 */
	public long getLongValue() {
		return this.valueLong;
	}
}
