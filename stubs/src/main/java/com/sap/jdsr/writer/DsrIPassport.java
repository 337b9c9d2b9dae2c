/*
 * Stand-in for the passport interface of the outside DSR passport library (not served by any
 * registry), written from its callers in the statistics parts: the read-only view of a request
 * passport.
 */
package com.sap.jdsr.writer;

import com.sap.jdsr.passport.DSRPassportApplVarPart;

public interface DsrIPassport {

  int getTraceFlag();

  int getService();

  int getActionType();

  String getAction();

  String getUserId();

  String getTransId();

  String getClientNumber();

  String getConnectionIdHex();

  String getRootContextIdHex();

  int getConnectionCounter();

  byte[] getConnectionIdBytes();

  int getSystemType();

  byte[] getRootContextIdBytes();

  DSRPassportApplVarPart[] getVarItems();

  /** The passport in its byte form, as EncodeDecode writes it. */
  byte[] getNetPassport();
}
