/*
 * Maps numeric action and service type ids to short names and descriptions, and supplies fixed
 * node identity strings. init fills two static lists of DSRActionTypes; getActionName and
 * getServiceName scan them in order and fall back to "Unknown" when no id matches. DSRAdmin.init
 * calls init, and the lookups need it to have run first, because until then the lists are null and
 * the for-each loops throw NullPointerException.
 */
package com.sap.js.statistics.api.writer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public class DSRActionStaticData {

  private static final String SID_PROPERTY = "SAPSYSTEMNAME";

  //allowed types for an action
  public final static int ACTION_UNKNOWN = 100;
  /**
   * Action ids run one apart, from 100 for unknown to 105 for system.
   */
  public final static int ACTION_HTTP = ACTION_UNKNOWN + 1;
  public final static int ACTION_HTTPS = ACTION_UNKNOWN + 2;
  public final static int ACTION_P4 = ACTION_UNKNOWN + 3;
  public final static int ACTION_RFC = ACTION_UNKNOWN + 4;
  public final static int ACTION_SYSTEM = ACTION_UNKNOWN + 5;
  //allowed types for a service
  public final static int SERVICE_UNKNOWN = 100;
  /**
   * Service ids share 100 for unknown with the action ids, then jump to 110 and run to 120. The
   * shared 100 never clashes, because actions and services sit in separate lists and each lookup
   * scans only one of them.
   */
  public final static int SERVICE_WEB = SERVICE_UNKNOWN + 10;
  public final static int SERVICE_EJB = SERVICE_UNKNOWN + 11;
  public final static int SERVICE_WS = SERVICE_UNKNOWN + 12;
  public final static int SERVICE_JMS = SERVICE_UNKNOWN + 13;
  public final static int SERVICE_XI = SERVICE_UNKNOWN + 14;
  public final static int SERVICE_PORTAL = SERVICE_UNKNOWN + 15;
  public final static int SERVICE_NWA = SERVICE_UNKNOWN + 16;

  public final static int SERVICE_WS_SERVER_QUEUE = SERVICE_UNKNOWN + 17;
  public final static int SERVICE_WS_CLIENT_QUEUE = SERVICE_UNKNOWN + 18;
  public final static int SERVICE_P4_INTERNAL = SERVICE_UNKNOWN + 19;
  public final static int SERVICE_ASYNC_ACTION = SERVICE_UNKNOWN + 20;


  //default
  public final static String UNKNOWN = "Unknown";

  /**
   * Both stay null until init runs, and each init call replaces them with fresh lists.
   */
  private static List<DSRActionTypes> actionTypes;
  private static List<DSRActionTypes> serviceTypes;

  public DSRActionStaticData() {

  }


  public static void init() {

    // ACTION types creation
    actionTypes = new ArrayList<DSRActionTypes>();
    actionTypes.add(new DSRActionTypes(ACTION_UNKNOWN, UNKNOWN, "Not defined action"));
    actionTypes
        .add(new DSRActionTypes(ACTION_HTTP, "HTTP", "Processing request via http protocol"));
    actionTypes
        .add(new DSRActionTypes(ACTION_HTTPS, "HTTPS", "Processing request via https protocol"));
    actionTypes.add(new DSRActionTypes(ACTION_P4, "P4", "Processing request via p4 protocol"));
    actionTypes.add(new DSRActionTypes(ACTION_RFC, "RFC", "Processing request via RFC protocol"));
    actionTypes.add(new DSRActionTypes(ACTION_SYSTEM, "SYSTEM", "Backgrownd process"));
    // SERVICE types creation
    serviceTypes = new ArrayList<DSRActionTypes>();
    serviceTypes.add(new DSRActionTypes(SERVICE_UNKNOWN, UNKNOWN, "Not defined service"));
    serviceTypes.add(new DSRActionTypes(SERVICE_WEB, "Web Request",
        "Request which accesses the Web Container"));
    serviceTypes.add(new DSRActionTypes(SERVICE_EJB, "EJB Request",
        "Request which accesses the EJB Container"));
    serviceTypes.add(new DSRActionTypes(SERVICE_WS, "Web Service",
        "Request which accesses the Web Services"));
    serviceTypes.add(new DSRActionTypes(SERVICE_JMS, "JMS", "JMS message processing"));
    serviceTypes.add(new DSRActionTypes(SERVICE_XI, "XI processing", "XI message processing"));
    serviceTypes.add(new DSRActionTypes(SERVICE_PORTAL, "Portal", "Portal request"));

    // The list order need not follow the ids: NWA, id 116, comes after the queue entries 117 and
    // 118. This is harmless because the lookups match on id, not on position.
    serviceTypes.add(new DSRActionTypes(SERVICE_WS_SERVER_QUEUE, "WS Server Queue",
        "Web Service asynchronous server queue"));
    serviceTypes.add(new DSRActionTypes(SERVICE_WS_CLIENT_QUEUE, "WS Client Queue",
        "Web Service asynchronous client queue"));

    serviceTypes.add(new DSRActionTypes(SERVICE_NWA, "NWA", "NWA plugin request"));
    serviceTypes
        .add(new DSRActionTypes(SERVICE_P4_INTERNAL, "P4 internal", "Invokation of a class via P4"));
    serviceTypes.add(new DSRActionTypes(SERVICE_ASYNC_ACTION, "Async action", "Asynchronous action"));
  }


  public static String getType() {
    return "SAPJ2ENode";
  }

  public static String getVersion() {
    return "2.0";
  }

  /**
   * Yields zero or one element: the value of the system property if it is set, otherwise an empty
   * enumeration.
   */
  public static Enumeration getLinkedSystems() {
    Vector res = new Vector();
    String linkedSystem = System.getProperty(SID_PROPERTY);
    if (linkedSystem != null)
      res.add(linkedSystem);
    return res.elements();
  }

  //////// ACTION TYPE SUPPORT

  public static List<DSRActionTypes> getActionTypes() {
    // Returns the live list itself, so a caller that changes it changes what getActionName sees.
    return actionTypes;
  }

  /**
   * Returns known SERVICE types.
   */
  public static List<DSRActionTypes> getServiceTypes() {
    return serviceTypes;
  }

  /**
   * Returns the ACTION type name by its Id.
   */
  public static String getActionName(int actionType) {
    // Linear scan by id. For example, getActionName(103) returns "P4", and getActionName(99) finds
    // no match and returns "Unknown".
    for (DSRActionTypes at : actionTypes) {
      if (at.getTypeId() == actionType)
        return at.getTypeName();
    }
    return UNKNOWN;
  }

  /**
   * Returns the SERVICE type name by its Id.
   */
  public static String getServiceName(int serviceType) {
    // Same scan over the service list, so getServiceName(116) returns "NWA" and an unlisted id
    // returns "Unknown".
    for (DSRActionTypes at : serviceTypes) {
      if (at.getTypeId() == serviceType)
        return at.getTypeName();
    }
    return UNKNOWN;
  }


}
