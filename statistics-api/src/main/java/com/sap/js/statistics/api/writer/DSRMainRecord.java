/*
 * Holds the mandatory statistics values of one request and serializes them into a caller-supplied
 * byte array. Values arrive through the full constructor or through the setters. getData then
 * writes a record header, one id/type/value entry for each non-zero number and each non-null
 * string, and finally patches the total length into the header. The UTF-8 bytes of four strings
 * are cached in parallel fields that their setters clear, so a string is encoded again only after
 * it changes. getKeyValueFields separately writes one key-value record for each set counter among
 * sessionSize, dbCalls and dbIO.
 */
package com.sap.js.statistics.api.writer;

import com.sap.js.statistics.api.DSRIMainRecord;

import java.io.UnsupportedEncodingException;

/**
 * This class represents mandatory part of DSR record which is used for statistics purposes.
 */
public class DSRMainRecord implements DSRIMainRecord {
  
  /**
   * Bytes reserved for the main record header. getData puts the record id at its start and the
   * record length at offset + lenOfRecordIdField, and skips all 16 bytes before writing the first
   * field.
   */
  private static final int HEADER_LENGTH = 16;
  /**
   * Bytes reserved for each key-value record header, used the same way by both fill methods.
   */
  private static final int KEY_VALUE_HEADER_LENGTH = 6;
  
  private String transId;
  private String action;
  private String userId;
  private String account;
  private String addInfo;
  /**
   * Milliseconds; getData splits this into whole seconds and a millisecond remainder.
   */
  private long startTime;
  private int serviceType;
  private int actionType;
  private long respTime;
  private long cpuTime;
  private long allocMem;
  private long dbTime;
  private long extTime;
  private long receivedBytes;
  private long sentBytes;
  /**
   * dbCalls, dbIO and sessionSize are set only through setters and are written by
   * getKeyValueFields, not by getData.
   */
  private int dbCalls;
  private long dbIO;
  private int sessionSize;

  /**
   * UTF-8 encodings of transId, action, userId and addInfo; null means not yet encoded, and
   * getData encodes on demand. account has no cached bytes because getData never writes it.
   */
  private byte[] transIdBytes;
  private byte[] actionBytes;
  private byte[] userIdBytes;
  private byte[] addInfoBytes;  


  /**
   * Leaves every number at zero and every string null, so until setters are used getData writes
   * only the header.
   */
  public DSRMainRecord() {
  }
  
  
   
    /**
     * Encodes each non-null string once here so that repeated getData calls reuse the bytes. A
     * null string leaves its byte field null, and getData later skips that string.
     */
    public DSRMainRecord(String transId, String action, String userId, String account, String addInfo, long startTime, 
      int serviceType, int actionType, long respTime, long cpuTime, long allocMem, long dbTime, long extTime,
      long receivedBytes, long sentBytes) {
    
      try {
        this.transId = transId;
        if (transId != null){
          transIdBytes = transId.getBytes("UTF-8");
        }      
        this.action = action;
        if (action != null){
          actionBytes = action.getBytes("UTF-8");
        }      
        this.userId = userId;
        if (userId != null){
          userIdBytes = userId.getBytes("UTF-8");
        }      
        this.addInfo = addInfo;
        if (addInfo != null){
          addInfoBytes = addInfo.getBytes("UTF-8");
        }
      } catch (UnsupportedEncodingException e) {
        // this should not happen, UTF-8 is always supported
        throw new IllegalArgumentException(e);
      }
          
      this.account = account;
      this.startTime = startTime;
      this.serviceType = serviceType;
      this.actionType = actionType;
      this.respTime = respTime;
      this.cpuTime = cpuTime;
      this.allocMem = allocMem;
      this.dbTime = dbTime;
      this.extTime = extTime;
      this.receivedBytes = receivedBytes;
      this.sentBytes = sentBytes;  
    }
   

      
      @Override
      public String getTransId() {
        return transId;
      }

      
      
      
      @Override
      public String getAction() {
        return action;
      }
  
      
      
  
  
      @Override
      public String getUserId() {
      return userId;
      }
  
      
  
      @Override
      public String getAccount() {
      return account;
      }
  
      
  
      @Override
      public int getServiceType() {
      return serviceType;
      }
  
      
  
      @Override
      public int getActionType() {
      return actionType;
      }
  
      
  
      @Override
      public long getStartTime() {
      return startTime;
      }
  
      
  
      @Override
      public long getRespTime() {
      return respTime;
      }
  
  
      
      @Override
      public long getCpuTime() {
      return cpuTime;
      }
  
      
  
  
      @Override
      public long getAllocMem() {
      return allocMem;
      }
  
      
  
  
      @Override
      public long getDbTime() {
      return dbTime;
      }
  
      
  
  
      @Override
      public long getExternalTime() {
      return extTime;
      }
  
      
  
      @Override
      public long getReceivedBytes() {
      return receivedBytes;
      }
  
      
      
      
      @Override
      public long getSentBytes() {
      return sentBytes;
      }
      
      
  

      @Override
      public String getAddInfo() {
      return addInfo;
      }
      
      
      
    
    /**
     * Writes the main record starting at offset and returns its length in bytes, the same value it
     * stores in the header. Fields holding zero or null are left out, so a record with only
     * serviceType set takes HEADER_LENGTH + 2 + lenOfInt32 bytes. The caller must leave enough
     * room after offset. Any exception, including an index past the end of buffer, makes the
     * method return 0 and leaves the bytes already written in place.
     */
    public int getData(byte[] buffer, int offset){
        
      int buffPos = offset;
      
      try {
                
        // header
        DSRConvert.int2FourByte(DSRConstants.recordIdMain, buffer, buffPos);
        // The whole header is skipped here and only its length slot is filled at the end, once the
        // final position is known.
        buffPos += HEADER_LENGTH;    
        
        // server start time: seconds as int64, milliseconds as int32
        if (0L != startTime){
          buffer[buffPos] = DSRConstants.fieldIdStartTime;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          // Example: startTime 1234567 gives 1234 seconds here and 567 milliseconds in the entry
          // below.
          DSRConvert.long2EightByte(startTime/1000, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
          
          buffer[buffPos] = DSRConstants.fieldIdStartTimeMilliSec;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt32;  
          buffPos++;    
          DSRConvert.int2FourByte((int)(startTime%1000), buffer, buffPos);
          buffPos += DSRConstants.lenOfInt32;      
          
        }

        
        // service type
        if (0 != serviceType){
          buffer[buffPos] = DSRConstants.fieldIdService;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt32;  
          buffPos++;
          DSRConvert.int2FourByte(serviceType, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt32;      
        }

        
        // action type
        if (0 != actionType){
          buffer[buffPos] = DSRConstants.fieldIdActionType;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt32;  
          buffPos++;
          DSRConvert.int2FourByte(actionType, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt32;      
        }

        
        // cpu time
        if (0L != cpuTime){
          buffer[buffPos] = DSRConstants.fieldIdCpuTime;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(cpuTime, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // response time
        if (0L != respTime){
          buffer[buffPos] = DSRConstants.fieldIdRespTime;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(respTime, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // external time
        if (0L != extTime){
          // extTime is written under the wait time field id.
          buffer[buffPos] = DSRConstants.fieldIdWaitTime;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(extTime, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // memory usage
        if (0L != allocMem){
          // allocMem is written under the max memory field id.
          buffer[buffPos] = DSRConstants.fieldIdMaxMem;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(allocMem, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // database time
        if (0L != dbTime){
          buffer[buffPos] = DSRConstants.fieldIdDbTime;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(dbTime, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // sent bytes
        if (0L != sentBytes){
          buffer[buffPos] = DSRConstants.fieldIdSentBytes;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(sentBytes, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // received bytes
        if (0L != receivedBytes){
          buffer[buffPos] = DSRConstants.fieldIdReceivedBytes;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;
          DSRConvert.long2EightByte(receivedBytes, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;      
        }

        
        // transaction ID
        if (transId != null){
          // Encodes again only if a setter cleared the cache; after the full constructor the bytes
          // are already present.
          if (transIdBytes == null){
            transIdBytes = transId.getBytes("UTF-8");
          }   
          buffer[buffPos] = DSRConstants.fieldIdTransId;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeString;  
          buffPos++;
          // Each string entry has a length prefix of lenOfStringLenField bytes before the raw
          // bytes, and the prefix holds the UTF-8 byte count, not the character count.
          DSRConvert.int2TwoByte(transIdBytes.length, buffer, buffPos);
          buffPos += DSRConstants.lenOfStringLenField;      
          System.arraycopy(transIdBytes, 0, buffer, buffPos, transIdBytes.length);        
          buffPos += transIdBytes.length;
        }
        
        
        
        // action
        if (action != null){
          if (actionBytes == null){
            actionBytes = action.getBytes("UTF-8");
          }          
          buffer[buffPos] = DSRConstants.fieldIdAction;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeString;  
          buffPos++;
          DSRConvert.int2TwoByte(actionBytes.length, buffer, buffPos);
          buffPos += DSRConstants.lenOfStringLenField;      
          System.arraycopy(actionBytes, 0, buffer, buffPos, actionBytes.length);          
          buffPos += actionBytes.length;
        }
        
        
        
        
        // user ID
        if (userId != null){
          if (userIdBytes == null){
            userIdBytes = userId.getBytes("UTF-8");
          }
          buffer[buffPos] = DSRConstants.fieldIdUserId;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeString;  
          buffPos++;
          DSRConvert.int2TwoByte(userIdBytes.length, buffer, buffPos);
          buffPos += DSRConstants.lenOfStringLenField;      
          System.arraycopy(userIdBytes, 0, buffer, buffPos, userIdBytes.length);        
          buffPos += userIdBytes.length;
        }
        
        
        // addInfo
        if (addInfo != null){
          if (addInfoBytes == null){
            addInfoBytes = addInfo.getBytes("UTF-8");
          }
          buffer[buffPos] = DSRConstants.fieldIdAddInfo;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeString;  
          buffPos++;
          DSRConvert.int2TwoByte(addInfoBytes.length, buffer, buffPos);
          buffPos += DSRConstants.lenOfStringLenField;      
          System.arraycopy(addInfoBytes, 0, buffer, buffPos, addInfoBytes.length);        
          buffPos += addInfoBytes.length;
        }
        
        
        // save record length

        DSRConvert.int2TwoByte(buffPos - offset, buffer, offset + DSRConstants.lenOfRecordIdField);        
   
      }
      catch (Exception e) {
        // A failed record gets no length in its header, and the caller sees 0.
        return 0;
      }
      
      
      
      // This equals the length stored in the header, so the caller can advance its own offset by
      // it.
      return buffPos - offset;
    }
    
    
    
    
    
    
    
    /**
     * Appends up to three separate key-value records at offset and returns their combined length,
     * which is 0 when none apply. sessionSize is written whenever it is non-zero, including
     * negative values, while dbCalls and dbIO are written only when positive. If a helper fails it
     * contributes 0, and the next record is written at the same position.
     */
    public int getKeyValueFields(byte[] buffer, int offset){
      
      int buffPos = offset;
      
      // key value info session bytes
      if (sessionSize != 0){
        buffPos += fillKeyValueFieldInt32(buffer, buffPos, sessionSize, 
                DSRConstants.keyValueRecord_sessionSizeKey);
      }
      
      // key value info dbcalls
      if (dbCalls > 0){
        buffPos += fillKeyValueFieldInt32(buffer, buffPos, dbCalls, 
                DSRConstants.keyValueRecord_dbCallsKey);
      }     
      
      // key value info dbio
      if (dbIO > 0L){
        buffPos += fillKeyValueFieldInt64(buffer, buffPos, dbIO, 
                DSRConstants.keyValueRecord_dbIOKey);
      }    
      
      return buffPos - offset;   
    }
    
    
    
    
    /**
     * Writes one complete key-value record holding a 32-bit value, in this order: the header, two
     * bytes both set to fieldIdKeyValue, keyLen bytes copied from key, one skipped byte, the type
     * byte and the value. It returns the record length, which it also stores in the header, or 0
     * on any exception. key must hold at least keyLen bytes.
     */
    private int fillKeyValueFieldInt32(byte[] buffer, int offset, int value, byte[] key){
      
      int buffPos = offset;
      
      try {
        
        // With value 0 nothing is written and a length of 0 is stored; getKeyValueFields checks
        // the value first, so its calls never hit this case.
        if (value != 0) {         
          
          // header
          DSRConvert.int2FourByte(DSRConstants.recordIdKeyValue, buffer, buffPos);
          buffPos += KEY_VALUE_HEADER_LENGTH;
          
          // key type
          buffer[buffPos] = DSRConstants.fieldIdKeyValue;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldIdKeyValue;  
          buffPos++;
          
          // key
          System.arraycopy(key, 0, buffer, buffPos, DSRConstants.keyLen);
          buffPos += DSRConstants.keyLen;
          
          // key value
          buffPos++;
          // The increment just above leaves one byte between the key and this type byte unwritten.
          buffer[buffPos] = DSRConstants.fieldTypeInt32;  
          buffPos++;    
          DSRConvert.int2FourByte(value, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt32;          
        }
        
        // save record length
        DSRConvert.int2TwoByte(buffPos - offset, buffer, offset + DSRConstants.lenOfRecordIdField);        
        
   
      } catch (Exception e) {
        return 0;
      }
      
      return buffPos - offset;
    }
    
    
    
    /**
     * Same layout as fillKeyValueFieldInt32, but with the type byte fieldTypeInt64 and a value of
     * lenOfInt64 bytes.
     */
    private int fillKeyValueFieldInt64(byte[] buffer, int offset, long value, byte[] key){
      
      int buffPos = offset;
      
      try {
        
        if (value != 0L){
          
          // header
          DSRConvert.int2FourByte(DSRConstants.recordIdKeyValue, buffer, buffPos);
          buffPos += KEY_VALUE_HEADER_LENGTH;
          
          // key type
          buffer[buffPos] = DSRConstants.fieldIdKeyValue;
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldIdKeyValue;  
          buffPos++;
          
          // key
          System.arraycopy(key, 0, buffer, buffPos, DSRConstants.keyLen);
          buffPos += DSRConstants.keyLen;

          // key value
          buffPos++;
          buffer[buffPos] = DSRConstants.fieldTypeInt64;  
          buffPos++;    
          DSRConvert.long2EightByte(value, buffer, buffPos);
          buffPos += DSRConstants.lenOfInt64;
                  
        }
        
        // save record length
        DSRConvert.int2TwoByte(buffPos - offset, buffer, offset + DSRConstants.lenOfRecordIdField);
        
        
      } catch (Exception e) {
        return 0;
      }
      
      return buffPos - offset;  
    }
  
    
    
    

  /**
   * Returns the same field as getExternalTime.
   */
  public long getExtTime() {
    return extTime;
  }

  public void setExtTime(long extTime) {
    this.extTime = extTime;
  }


  /**
   * Clearing actionBytes makes getData encode the new value instead of writing the stale bytes.
   */
  public void setAction(String action) {
    this.action = action;
    this.actionBytes = null;
  }


  public void setActionType(int actionType) {
    this.actionType = actionType;
  }


  /**
   * Clears the cached bytes so that getData encodes the new text.
   */
  public void setAddInfo(String addInfo) {
    this.addInfo = addInfo;
    this.addInfoBytes = null;
  }


  public void setAllocMem(long allocMem) {
    this.allocMem = allocMem;
  }


  public void setCpuTime(long cpuTime) {
    this.cpuTime = cpuTime;
  }


  public void setDbTime(long dbTime) {
    this.dbTime = dbTime;
  }


  public void setReceivedBytes(long receivedBytes) {
    this.receivedBytes = receivedBytes;
  }


  public void setRespTime(long respTime) {
    this.respTime = respTime;
  }


  public void setSentBytes(long sentBytes) {
    this.sentBytes = sentBytes;
  }


  public void setServiceType(int serviceType) {
    this.serviceType = serviceType;
  }


  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }


  /**
   * Clears the cached bytes so that getData encodes the new id.
   */
  public void setTransId(String transId) {
    this.transId = transId;
    this.transIdBytes = null;
  }


  /**
   * Clears the cached bytes so that getData encodes the new id.
   */
  public void setUserId(String userId) {
    this.userId = userId;
    this.userIdBytes = null;
  }


  /**
   * account is kept only for getAccount; getData writes no field for it.
   */
  public void setAccount(String account) {
    this.account = account;
  }



  @Override
  public int getDbCalls() {
    return dbCalls;
  }

  /**
   * getKeyValueFields serializes this count only when it is positive.
   */
  public void setDbCalls(int dbCalls) {
    this.dbCalls = dbCalls;
  }

  @Override
  public long getDbIO() {
    return dbIO;
  }

  public void setDbIO(long dbIO) {
    this.dbIO = dbIO;
  }

  @Override
  public int getSessionSize() {
    return sessionSize;
  }

  /**
   * getKeyValueFields serializes any non-zero size, including a negative one.
   */
  public void setSessionSize(int sessionSize) {
    this.sessionSize = sessionSize;
  }
  
}
