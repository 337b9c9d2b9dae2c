/*
 * Stand-in for the application variable part of a passport from the outside DSR passport library
 * (not served by any registry), written from its callers: application data carried with a passport.
 */
package com.sap.jdsr.passport;

public class DSRPassportApplVarPart {

  private final int applId;
  private final int key;
  private final int type;
  private final byte[] bytes;
  private final int intValue;
  private final String strValue;
  private final int varPartType;

  public DSRPassportApplVarPart(int applId, int key, int type, byte[] bytes, int intValue,
      String strValue, int varPartType) {
    this.applId = applId;
    this.key = key;
    this.type = type;
    this.bytes = bytes == null ? new byte[0] : bytes;
    this.intValue = intValue;
    this.strValue = strValue;
    this.varPartType = varPartType;
  }

  public int getApplId() {
    return applId;
  }

  public int getKey() {
    return key;
  }

  public int getType() {
    return type;
  }

  /** Length of the byte data. */
  public int getLength() {
    return bytes.length;
  }

  public byte[] getBytes() {
    return bytes.clone();
  }

  public int getIntValue() {
    return intValue;
  }

  public String getStrValue() {
    return strValue;
  }

  public int getVarPartType() {
    return varPartType;
  }
}
