package com.sap.js.statistics.api;

/**
 * Allows Applications to be notified if the current Request was finished and statistics were written
 */
public interface StatisticsConsumer {

  /**
   * indicates that the current request was finished and statistics were written
   * 
   * @param statRecord statistics record for this request
   */
  public void requestFinished(DSRIRecord statRecord);
}
