package com.sap.js.statistics.api.writer;

import com.sap.js.statistics.api.DSRIExternalRecord;

/**
 * This class is internally used to create a record for external call.<br/>
 * 
 *
 */
public class DSRExternalRecord implements DSRIExternalRecord {
	
	/**
	 * Holds one external call and serializes it into two records. getData writes the call record
	 * and getConnData writes the connection id record.
	 */
	private long callTime;
	private long sentBytes;
	private long receivedBytes;
	private String addInfo;
	private String systemId;
	private int connectionCounter ;
	private byte[] connectionId;
	
	
	private String externalType;
	private String destination;
	
	/**
	 * This covers the 4-byte record id plus the 2-byte record length. It is skipped first and the
	 * length is filled in once all fields are written.
	 */
	private final static int headerLength = 6; // actually id + len 
	
	/**
	 * Creates an empty DSRExternalRecord 
	 */
	public DSRExternalRecord() {
		//empty constructor
	}
	
	/**
	 * Creates a DSRExternalRecord with the given values in the constructor.
	 * @param aCallTime The call time in the DSRExternalRecord
	 * @param aReceivedBytes The received bytes in the DSRExternalRecord
	 * @param aSentBytes The sent bytes in the DSRExternalRecord
	 * @param aDestination The destination in the DSRExternalRecord
	 * @param aAddinfo The addinfo in the DSRExternalRecord
	 * @param aSystemId The systemId in the DSRExternalRecord
	 * @param aConnectionCounter The connection counter in the DSRExternalRecord
	 * @param aConnectionId The connection id in the DSRExternalRecord, copied if not null
	 * @param aType The type in the DSRExternalRecord  
	 */
	public DSRExternalRecord (
			long aCallTime,
			long aReceivedBytes,
			long aSentBytes,
			String aDestination,
			String aAddinfo,
			String aSystemId,
			int aConnectionCounter,
			byte[] aConnectionId,
			String aType){
		this.callTime = aCallTime;
		this.receivedBytes = aReceivedBytes;
		this.sentBytes = aSentBytes;
		this.destination = aDestination;
		this.addInfo = aAddinfo;
		this.systemId = aSystemId;
		this.connectionCounter = aConnectionCounter;
		// A null id leaves connectionId null, which makes getConnData write nothing. The copy
		// keeps later changes to the caller's array out of this record.
		if(aConnectionId != null){
			this.connectionId = new byte[aConnectionId.length];
			System.arraycopy(aConnectionId, 0, this.connectionId, 0, aConnectionId.length);
		}
		this.externalType = aType;
		
	}
	
	
	/**
	 * Returns the costum message of the DSRExternalRecord.<br/>
	 * 
	 * @return the costum message of the DSRExternalRecord.
	 */
	@Override
	public String getAddInfo() {
		return addInfo;
	}
	
	   

	/**
	 * Returns the call time of the DSRExternalRecord.<br/>
	 * 
	 * @return the call time of the record.
	 */
	@Override
	public long getCallTime() {
		return callTime;
	}
	
	

	/**
	 * Returns the destinations of the record.<br/>
	 * @return the destinations of the record.
	 */
	@Override
	public String getDestination() {
		return destination;
	}
	

	/**
	 * Returns the count of the received bytes.<br/>
	 * 
	 * @return the count of the received bytes
	 */
	@Override
	public long getReceivedBytes() {
		return receivedBytes;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public long getSentBytes(){
		return sentBytes;
	}
	
	
	/**
	 * returns 0
	 * 
	 * @deprecated Use getTypeString() instead.
	 * @return 0
	 */	
	@Override
	@Deprecated
	public int getType() {
		return 0;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTypeString() {
		return externalType;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getSystemId(){
		return systemId;
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] getConnectionId(){
		return connectionId;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getConnectionCounter(){
		return connectionCounter;
	}
	
	
	
	/**
	 * Sets the addInfo.<br/>
	 * @param aAddInfo The added string.
	 */
	public void setAddInfo(String aAddInfo) {
		this.addInfo = aAddInfo;
	}                  
	  
	
	/**
	 * Sets the callTime.<br/>
	 * @param aCallTime The time for the call.
	 */
	public void setCallTime(long aCallTime) {
		this.callTime = aCallTime;
	}
	
	
	/**Sets the destinatioin.<br/>
	 * @param aDestination The destination.
	 */
	public void setDestination(String aDestination) {
		this.destination = aDestination;
	}
	

	/**Sets received bytes.<br/>
	 * @param aReceivedBytes The received bytes.
	 */

	public void setReceivedBytes(long aReceivedBytes) {
		this.receivedBytes = aReceivedBytes;
	}
	
	
	/**
	 * Sets the sentBytes.<br/>
	 * @param aSentBytes The sent bytes.
	 */
	public void setSentBytes(long aSentBytes) {
		this.sentBytes = aSentBytes;
	}
	
	public void setConnectionCounter(int aConnectionCounter){
		this.connectionCounter = aConnectionCounter;
	}
	
	public void setConnectionId(byte[] aConnectionId){
		// Unlike the constructor, a null argument here throws NullPointerException.
		this.connectionId = new byte[aConnectionId.length];
		System.arraycopy(aConnectionId, 0, this.connectionId, 0, aConnectionId.length);
	}
	
	/**
	 * Sets the systemId.<br/>
	 * @param aSystemId The systemId.
	 */
	public void setSystemId(String aSystemId){
		this.systemId = aSystemId;
	}
	
	/**
	 * Sets the type.<br/>
	 * @param aType the type.
	 */
	
	public void setTypeString(String aType){
		this.externalType = aType;
	}
	
       
	

	 
	 /**
	  * Returns the external record as byte array.
	  * @param aDest The byte array where the data should be written to.
	  * @param aOffset The offset in this array where the data should be written to.
	  */
	public int getData(byte[] aDest, int aOffset){
		
		// theLen is an absolute position in aDest, not a length. The bytes written are theLen -
		// aOffset.
		int theLen = aOffset;
		byte[] theUTFBytes = null;
		
		try{
		  
		  // id + name / len
		   
		  DSRConvert.int2FourByte(DSRConstants.recordIdCall1, aDest, theLen);
		  theLen += headerLength; 
		  
		  // Zero values are omitted, so a reader cannot tell 0 from unset. Each int64 field takes
		  // 1 id + 1 type + 8 value = 10 bytes.
		  if(0l != this.callTime) {
		    aDest[theLen] = DSRConstants.fieldIdCallTime;
		    theLen++;
		    aDest[theLen] = DSRConstants.fieldTypeInt64;
		    theLen++;
		    DSRConvert.long2EightByte(this.callTime, aDest, theLen);
		    theLen += DSRConstants.lenOfInt64;
		  }
		  
		  if(0l != this.sentBytes) {
		    aDest[theLen] = DSRConstants.fieldIdSentBytes;
		    theLen++;
		    aDest[theLen] = DSRConstants.fieldTypeInt64;
		    theLen++;
		    DSRConvert.long2EightByte(this.sentBytes, aDest, theLen);
		    theLen += DSRConstants.lenOfInt64;
		  }
		  
		  if(0l != this.receivedBytes) {
		    aDest[theLen] = DSRConstants.fieldIdReceivedBytes;
		    theLen++;
		    aDest[theLen] = DSRConstants.fieldTypeInt64;
		    theLen++;
		    DSRConvert.long2EightByte(this.receivedBytes, aDest, theLen);
		    theLen += DSRConstants.lenOfInt64;
		  }
		  
		  // A string field takes 1 id + 1 type + 2 length + the UTF-8 bytes, so "abc" takes 7. The
		  // length counts encoded bytes, not characters, and an empty string still writes 4 bytes.
		  if(null != this.externalType) {
		    theUTFBytes = this.externalType.getBytes("UTF-8");
		    
		    aDest[theLen] = DSRConstants.fieldIdComponentType;
		    theLen++;
		    aDest[theLen] = DSRConstants.fieldTypeString;
		    theLen++;
		    DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
		    theLen += DSRConstants.lenOfStringLenField;
		    System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
		    theLen += theUTFBytes.length;
		  }
		  
		  if(null != this.destination) {
		    theUTFBytes = this.destination.getBytes("UTF-8");
		    
		    aDest[theLen] = DSRConstants.fieldIdDestination;
		    theLen++;
		    aDest[theLen] = DSRConstants.fieldTypeString;
		    theLen++;
		    DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
		    theLen += DSRConstants.lenOfStringLenField;
		    System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
		    theLen += theUTFBytes.length;
		  }
		  
		  
		  // The system id is written under the component-name field id.
		  if(null != this.systemId) {
			    theUTFBytes = this.systemId.getBytes("UTF-8");
			    
			    aDest[theLen] = DSRConstants.fieldIdComponentName;
			    theLen++;
			    aDest[theLen] = DSRConstants.fieldTypeString;
			    theLen++;
			    DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
			    theLen += DSRConstants.lenOfStringLenField;
			    System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
			    theLen += theUTFBytes.length;
			  }
		  
		  if(null != this.addInfo) {
			    theUTFBytes = this.addInfo.getBytes("UTF-8");
			    
			    aDest[theLen] = DSRConstants.fieldIdAddInfo;
			    theLen++;
			    aDest[theLen] = DSRConstants.fieldTypeString;
			    theLen++;
			    DSRConvert.int2TwoByte(theUTFBytes.length, aDest, theLen);
			    theLen += DSRConstants.lenOfStringLenField;
			    System.arraycopy(theUTFBytes, 0, aDest, theLen, theUTFBytes.length);
			    theLen += theUTFBytes.length;
			  }
		  
		  
		  // The record length includes the 6 header bytes. A record with only callTime set is 6 +
		  // 10 = 16 bytes, so 16 is written at aOffset + 4.
		  DSRConvert.int2TwoByte(theLen - aOffset, aDest, aOffset + DSRConstants.lenOfRecordIdField);
		}catch(Exception e){
		  // Any failure, such as aDest being too small, returns 0. Bytes written before the
		  // failure stay in aDest.
		  return 0; 
		}

		return (theLen - aOffset); //delta
		
		
		  
	}
	
	/**
	 * Helper method the return the chunk of the record which is writte to the file.
	 * @param aDest The byte array where the data should be written to
	 * @param aOffset the offset in this array where the data should be written to. 
	 * @return delta The number of written bytes
	 */
	 public int getConnData(byte[] aDest, int aOffset){
		 
		 int theLen = aOffset;
		 byte[] theBuff = null;
		 
		 try{
			 
			 // Without a connection id, no record is written and aDest is left unchanged. The
			 // counter is never written on its own.
			 if(null ==this.connectionId) {
				 return 0;
			 }
			 
			 // id + name / len
			   
			 DSRConvert.int2FourByte(DSRConstants.recordIdExternalIds, aDest, theLen);
			 theLen += headerLength; 
			  
			 if(null != this.connectionId) {
				 theBuff = connectionId;
				   
				 aDest[theLen] = DSRConstants.fieldIdConnectionId;
			     theLen++;
			     aDest[theLen] = DSRConstants.fieldTypeByteArray;
			     theLen++;
			     DSRConvert.int2TwoByte(theBuff.length, aDest, theLen);
			     theLen += DSRConstants.lenOfStringLenField;
			     System.arraycopy(theBuff, 0, aDest, theLen, theBuff.length);
			     theLen += theBuff.length;
			  }
			 
              // A zero counter is omitted. The int32 field takes 1 + 1 + 4 = 6 bytes.
              if(0 != this.connectionCounter) {
				   
			     aDest[theLen] = DSRConstants.fieldIdConnectionCounter;
			     theLen++;
			     aDest[theLen] = DSRConstants.fieldTypeInt32;
			     theLen++;
			     DSRConvert.int2FourByte(this.connectionCounter, aDest, theLen);
			     theLen += DSRConstants.lenOfInt32;
			  
			  }
					 
			 // For a 16-byte id and a non-zero counter, the length is 6 header + (4 + 16) + 6 =
			 // 32.
			 DSRConvert.int2TwoByte(theLen - aOffset, aDest, aOffset + DSRConstants.lenOfRecordIdField);
		 }catch(Exception e) {
			return 0;
		}
				
		 return (theLen - aOffset); //delta
	 }
	

}
