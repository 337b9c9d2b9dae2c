package com.sap.js.statistics.api.writer;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.passport.EncodeDecode;

/**
 * Serializes a DSRRecord into a growable byte buffer, which the buffer admin collects on write().
 */
public class DSRAction {

  private static final int HEADER_LENGTH = 6;

  private static int BUFFER_SIZE = 1024;

  private DSRRecord dsrRec = null;

  private byte[] bufferData = null;
  private int currentBufferSize = 0; //current buffer size to work with
  private int bufOffset = 0; //the size of data, written into buffer

  public DSRAction() {

  }

  public void setDSRRecord(DSRRecord rec) {
    dsrRec = rec;
    // Until this runs, fillBuffer and getData do nothing, since both return early on a null
    // buffer.
    bufferData = new byte[BUFFER_SIZE];
    currentBufferSize = BUFFER_SIZE;
  }

  public int getData(byte[] buf, int offset) {
    if (bufferData == null)
      return 0;
    try {
      // arraycopy checks bounds before copying. A buf that is too small therefore receives nothing
      // and 0 is returned, the same as for an empty action.
      System.arraycopy(bufferData, 0, buf, offset, bufOffset);
    } catch (Exception e) {
      return 0;
    }
    return bufOffset;
  }

  /**
   * Writes current action into a file internal buffer. Doesn't print it to the file.
   */
  public void write() {

    // Before DSRAdmin.init has created the buffer admin, write() does nothing.
    if (DSRAdmin.getBufferAdmin() != null) {

      fillBuffer();

      DSRAdmin.getBufferAdmin().write(this);

    }
  }

  private void fillBuffer() {
    if (bufferData == null)
      return;

    ////// MAIN record (header)
    DSRMainRecord main = dsrRec.getMain();
    if (main != null) {
      int pos = main.getData(bufferData, bufOffset);
      // A 0 return means the part did not fit. The buffer grows by one chunk and the part is
      // rewritten at the same offset, until it fits; a part's length field has two bytes, so past
      // that much free space a 0 is no size failure. The key-value fields and the connection data
      // return 0 also when there is nothing to write, so they get one retry only.
      while (pos == 0 && currentBufferSize - bufOffset <= 0xFFFF) {
        extendBuffer();
        pos = main.getData(bufferData, bufOffset);
      }
      bufOffset += pos;

      pos = main.getKeyValueFields(bufferData, bufOffset);
      if (pos == 0) {
        extendBuffer();
        pos = main.getKeyValueFields(bufferData, bufOffset);
      }
      bufOffset += pos;

    }

    ////// PASSPORT record
    DSRPassport pass = dsrRec.getPassport();
    if (pass != null) {
      int pos = getPassportArrayData(pass, bufferData, bufOffset);
      while (pos == 0 && currentBufferSize - bufOffset <= 0xFFFF) {
        extendBuffer();
        pos = getPassportArrayData(pass, bufferData, bufOffset);
      }
      bufOffset += pos;
    }

    ////// HTTP data record
    DSRHTTPRecord httpRec = dsrRec.getHttpRecordInternal();
    if (httpRec != null) {
      int pos = httpRec.getData(bufferData, bufOffset);
      while (pos == 0 && currentBufferSize - bufOffset <= 0xFFFF) { //extend buffer
        extendBuffer();
        pos = httpRec.getData(bufferData, bufOffset);
      }
      bufOffset += pos;
    }

    ////// EXTERNAL records
    DSRExternalRecord[] subRecs = dsrRec.getExternals();
    for (int i = 0; i < subRecs.length; i++) {
      //1.write function call data
      int pos = subRecs[i].getData(bufferData, bufOffset);
      while (pos == 0 && currentBufferSize - bufOffset <= 0xFFFF) { //extend buffer
        extendBuffer();
        pos = subRecs[i].getData(bufferData, bufOffset);
      }
      bufOffset += pos;
      //2.write connection data
      pos = subRecs[i].getConnData(bufferData, bufOffset);
      if (pos == 0) { //extend buffer
        extendBuffer();
        pos = subRecs[i].getConnData(bufferData, bufOffset);
      }
      bufOffset += pos;
    }

  }


  public int getPassportArrayData(DSRPassport pass, byte[] buf, int offset) {
    int pos = offset;

    try {
      // record id, followed by two bytes for the record length filled in at the end
      DSRConvert.int2FourByte(DSRConstants.recordIdPassport, buf, pos);
      // Skips the four id bytes and the two length bytes, which are filled at offset + 4 once the
      // size is known.
      pos += HEADER_LENGTH;
      // tag, type, data length and the encoded passport data
      byte[] passBytes = EncodeDecode.encodeBytePassport(pass);
      if (passBytes != null) {
        buf[pos] = DSRConstants.fieldIdPassportBytes;
        pos++;

        buf[pos] = DSRConstants.fieldTypeByteArray;
        pos++;

        DSRConvert.int2TwoByte(passBytes.length, buf, pos);
        pos += DSRConstants.lenOfStringLenField;

        System.arraycopy(passBytes, 0, buf, pos, passBytes.length);
        pos += passBytes.length;
      }
      // The length includes the six header bytes. A 100-byte passport gives 6 + 4 + 100 = 110, and
      // a record without encoded data gives 6.
      DSRConvert.int2TwoByte((pos - (offset)), buf, offset + DSRConstants.lenOfRecordIdField);
    } catch (Exception e) {
      // Any failure, including writing past the end of buf, returns 0 so that fillBuffer extends
      // and retries.
      return 0;
    }

    return (pos - offset);
  }

  private void extendBuffer() {

    // Grows by a fixed 1024 bytes per call and copies only the bytes already written.
    currentBufferSize += BUFFER_SIZE;
    byte[] newBufferData = new byte[currentBufferSize];
    System.arraycopy(bufferData, 0, newBufferData, 0, bufOffset);
    bufferData = newBufferData;
    newBufferData = null;

  }

}
