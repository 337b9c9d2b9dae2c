package com.sap.js.statistics.api;

/**
 * Interface for accessing the main fields of a parsed statistics record.
 * 
 */

public interface DSRIMainRecord {

  /**
   * @return the value of the field transId
   */
  public String getTransId();

  /**
   * @return the value of the field action
   */
  public String getAction();

  /**
   * @return the value of the field userId
   */
  public String getUserId();

  /**
   * @return the value of the field account
   */
  public String getAccount();

  /**
   * The type of the service, which was used to produce this record.
   * 
   * @return the value of the field typeOfService
   */
  public int getServiceType();

  /**
   * @return the value of the field actionType
   */
  public int getActionType();

  /**
   * @return the value of the field startTime
   */
  public long getStartTime();

  /**
   * @return the value of the field respTime
   */
  public long getRespTime();

  /**
   * @return the value of the field cpuTime
   */
  public long getCpuTime();

  /**
   * @return the value of the field allocMem
   */
  public long getAllocMem();

  /**
   * @return the value of the field dbTime
   */
  public long getDbTime();

  /**
   * @return the value of the field externalTime
   */
  public long getExternalTime();

  /**
   * @return the value of the field receivedBytes
   */
  public long getReceivedBytes();

  /**
   * @return the value of the field sentBytes
   */
  public long getSentBytes();

  /**
   * @return the value of the field addInfo
   */
  public String getAddInfo();

  /**
   * @return the value of the field dbCalls
   */
  public int getDbCalls();

  /**
   * @return the value of the field dbIO
   */
  public long getDbIO();

  /**
   * @return the size of the session (after request processing finished)
   */
  public int getSessionSize();
}
