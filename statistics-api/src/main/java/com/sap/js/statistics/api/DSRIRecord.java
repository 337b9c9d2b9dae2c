package com.sap.js.statistics.api;

import com.sap.jdsr.writer.DsrIPassport;

/**
 * this interface provides access methods for parsed statistics records.
 */

public interface DSRIRecord {

  /**
   * @return the value of the field mainRecord
   */
  public DSRIMainRecord getMainRecord();

  /**
   * @return the passport record, maybe null
   */
  public DsrIPassport getPassportRecord();

  /**
   * @return the value of the field externalRecords (may be null, if there're no external records)
   */
  public DSRIExternalRecord[] getExternalRecords();

  /**
   * @return the HttpRecord
   */
  public DSRIHttpRecord getHttpRecord();

}
