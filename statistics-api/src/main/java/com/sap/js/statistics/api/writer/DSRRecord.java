/*
 * Groups the parts of one statistics record: the main record, a passport, an http record and an
 * ordered list of external sub-records. Each part is exposed twice, once as the interface type and
 * once as the concrete writer type. Only the sub-record list exists from construction; the other
 * parts stay null until their setters are called.
 */
package com.sap.js.statistics.api.writer;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.DSRIExternalRecord;
import com.sap.js.statistics.api.DSRIHttpRecord;
import com.sap.js.statistics.api.DSRIMainRecord;
import com.sap.js.statistics.api.DSRIRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents whole DSR record.
 */
public class DSRRecord implements DSRIRecord{

  private DSRMainRecord mainRec= null;
  private DSRPassport passport =null;
  private List<DSRExternalRecord> subRecs = null;
  private DSRHTTPRecord httpRecord = null;  
  
  public DSRIMainRecord getMainRecord() {
    return this.mainRec;
  }
  
  public DSRMainRecord getMain(){
    return this.mainRec;
  }
  
  public DsrIPassport getPassportRecord() {
    return passport;
  }
  
  /**
   * Builds a new array on each call, so changing the array leaves the list untouched, though the
   * elements are shared.
   */
  public DSRIExternalRecord[]  getExternalRecords() {
    return subRecs.toArray(new DSRExternalRecord[subRecs.size()]);
  }
  
  public DSRExternalRecord[]  getExternals() {
    return subRecs.toArray(new DSRExternalRecord[subRecs.size()]);
  }
  
  public DSRPassport getPassport(){
    return passport;
  }

  public DSRRecord() {
    subRecs = new ArrayList<DSRExternalRecord> ();
  }
  
  public void setMainRecord(DSRMainRecord mainRec) {
    this.mainRec = mainRec;
  }
  
  public void setPassport(DSRPassport passport) {
    this.passport = passport;
  }
  
  public void addSubRecord(DSRExternalRecord subRec) {
    subRecs.add(subRec);
  }

  public DSRIHttpRecord getHttpRecord() {
    return httpRecord;
  }  
    
  public DSRHTTPRecord getHttpRecordInternal() {
    return httpRecord;
  }  

  public void setHttpRecord(DSRHTTPRecord rec) {
    httpRecord = rec;
  }  
}
