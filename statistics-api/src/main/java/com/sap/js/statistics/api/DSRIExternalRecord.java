package com.sap.js.statistics.api;

/**
 * Interface for accessing the external call records of a statistics record.
 */

public interface DSRIExternalRecord {

  /**
   * The type string for external records with type RFC
   */
  public static final String TYPE_STR_RFC = "RFC";

  /**
   * The type string for external records with type HTTP
   */
  public static final String TYPE_STR_HTTP = "HTTP";

  /**
   * The type string for external records with type HTTPS (reported as HTTP)
   */
  public static final String TYPE_STR_HTTPS = "HTTP";

  /** The type string for external records with type TREX */
  public static final String TYPE_STR_TREX = "TREX";

  /**
   * The type string for external records with type WebService, sent over HTTP
   */
  public static final String TYPE_STR_HTTP_WS = "HTTP_WS";

  /** The type string for external records with type P4 */
  public static final String TYPE_STR_P4 = "P4";

  /**
   * @return the value of the field callTime
   */
  public long getCallTime();

  /**
   * @return the value of the field receivedBytes
   */
  public long getReceivedBytes();

  /**
   * @return the value of the field sentBytes
   */
  public long getSentBytes();

  /**
   * @return the value of the field destination
   */
  public String getDestination();

  /**
   * @return the value of the field additionalInfo
   */
  public String getAddInfo();

  /**
   * gets the numerical connection type.
   * 
   * @return the value of the field type
   */
  public int getType();

  /**
   * gets the connection type as one of the constants TYPE_STR_* of this interface.
   * 
   * @return the name of the type
   */
  public String getTypeString();

  /**
   * @return the value of the field systemId
   */
  public String getSystemId();

  /**
   * @return the value of the field connectionId
   */
  public byte[] getConnectionId();

  /**
   * @return the value of the field connectionCounter
   */
  public int getConnectionCounter();
}
