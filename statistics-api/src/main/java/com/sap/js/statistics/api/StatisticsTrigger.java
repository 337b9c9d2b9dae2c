package com.sap.js.statistics.api;

import org.apache.catalina.connector.Request;

/** Decides for which requests statistics shall be recorded */
public interface StatisticsTrigger {

  /**
   * Decides if statistics recording should be enabled for this request.
   * 
   * @param servletRequest the current request
   * @return if true, statistics will be enabled, in any other case, statistics will be disabled.
   */
  boolean shouldEnableStatistics(Request servletRequest);

}
