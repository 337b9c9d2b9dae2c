/*
 * Stand-in for the request passport of the outside DSR passport library (not served by any
 * registry), written from its callers: the identifiers a request carries from caller to server.
 * EncodeDecode turns it into bytes and back.
 */
package com.sap.jdsr.passport;

import java.util.HexFormat;

import com.sap.jdsr.writer.DsrIPassport;

public class DSRPassport implements DsrIPassport {

  private final int traceFlag;
  private final int service;
  private final int actionType;
  private final int systemType;
  private final String action;
  private final String userId;
  private final String transId;
  private final String clientNumber;
  private final byte[] connectionId;
  private final int connectionCounter;
  private final byte[] rootContextId;
  private final DSRPassportApplVarPart[] varItems;

  public DSRPassport(int traceFlag, int service, int actionType, int systemType, String action,
      String userId, String transId, String clientNumber, byte[] connectionId,
      int connectionCounter, byte[] rootContextId, DSRPassportApplVarPart[] varItems) {
    this.traceFlag = traceFlag;
    this.service = service;
    this.actionType = actionType;
    this.systemType = systemType;
    this.action = action;
    this.userId = userId;
    this.transId = transId;
    this.clientNumber = clientNumber;
    this.connectionId = connectionId == null ? new byte[0] : connectionId;
    this.connectionCounter = connectionCounter;
    this.rootContextId = rootContextId == null ? new byte[0] : rootContextId;
    this.varItems = varItems == null ? new DSRPassportApplVarPart[0] : varItems;
  }

  public int getTraceFlag() {
    return traceFlag;
  }

  public int getService() {
    return service;
  }

  public int getActionType() {
    return actionType;
  }

  public int getSystemType() {
    return systemType;
  }

  public String getAction() {
    return action;
  }

  public String getUserId() {
    return userId;
  }

  public String getTransId() {
    return transId;
  }

  public String getClientNumber() {
    return clientNumber;
  }

  public byte[] getConnectionIdBytes() {
    return connectionId.clone();
  }

  public String getConnectionIdHex() {
    return HexFormat.of().withUpperCase().formatHex(connectionId);
  }

  public int getConnectionCounter() {
    return connectionCounter;
  }

  public byte[] getRootContextIdBytes() {
    return rootContextId.clone();
  }

  public String getRootContextIdHex() {
    return HexFormat.of().withUpperCase().formatHex(rootContextId);
  }

  public DSRPassportApplVarPart[] getVarItems() {
    return varItems.clone();
  }

  public byte[] getNetPassport() {
    return EncodeDecode.encodeBytePassport(this);
  }
}
