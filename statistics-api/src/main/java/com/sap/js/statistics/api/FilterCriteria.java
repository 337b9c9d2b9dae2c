package com.sap.js.statistics.api;

import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.writer.ConvertHelper;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * To be used with {@link DsrDataReader}. Defines the criteria that a statistics record has to fulfill to be returned.
 * Passing valid values to all setters is optional. A filter criterium will be used if its value was set with one of the
 * setter methods. All supplied criteria will be logically connected with AND.
 */

public class FilterCriteria {
  /**
   * A value of null or -1 marks a criterion as unset, so -1 itself can never be used as a filter
   * value. Entries of transIds are stored in lower case.
   */
  private Set<String> transIds = null; // for multiple TIDs comparison
  private String transId = null; // for single TID comparison

  private String rootId = null;
  private String connId = null;
  private int connCounter = -1;
  private String action = null;
  private int actionType = -1;
  private int serviceType = -1;
  private String user = null;
  private long respTimeMin = -1;
  private long respTimeMax = -1;
  private long cpuTimeMin = -1;
  private long cpuTimeMax = -1;
  private int dbTimeMin = -1;
  private int dbTimeMax = -1;
  private long extTimeMin = -1;
  private long extTimeMax = -1;
  private long extCallTimeMin = -1;
  private long extCallTimeMax = -1;
  private String extType = null;
  private String extSystem = null;
  private String sessionId = null;

  /**
   * the core method which checks if a record fulfills all filter criteria.
   * 
   * @param rec the Dsr record to be checked
   * @return if true, rec fulfills all filter criteria and should be returned by the reader
   */
  public boolean isOK(DSRIRecord rec) {
    DSRIMainRecord main = rec.getMainRecord();
    DsrIPassport pass = rec.getPassportRecord();
    DSRIExternalRecord[] extRecs = rec.getExternalRecords();

    // Single and multiple TransIDs are independent criteria; if both are set, a record must match
    // both.
    if (transId != null) {
      if (!transId.equalsIgnoreCase(main.getTransId())) {
        return false;
      }
    }

    if (transIds != null) {
      // A record without TransId fails once any TransID was added; the record's id is lowered the
      // same way as the stored ones.
      if (main.getTransId() == null || !transIds.contains(main.getTransId().toLowerCase(Locale.ENGLISH))) {
        return false;
      }
    }

    // Root id, connection id and connection counter come from the passport, so a record without
    // passport fails each of these criteria.
    if (rootId != null) {
      if (pass == null) {
        return false;
      } else if (!rootId.equalsIgnoreCase(pass.getRootContextIdHex())) {
        return false;
      }
    }

    if (connId != null) {
      if (pass == null) {
        return false;
      } else if (!connId.equalsIgnoreCase(pass.getConnectionIdHex())) {
        return false;
      }
    }

    if (connCounter != -1) {
      if (pass == null) {
        return false;
      } else {
        if (connCounter != pass.getConnectionCounter()) {
          return false;
        }
      }
    }

    // The session id is compared against the HTTP request id; a record without HTTP record fails.
    if (sessionId != null) {
      DSRIHttpRecord httpRec = rec.getHttpRecord();
      if (httpRec == null) {
        return false;
      } else if (!sessionId.equalsIgnoreCase(httpRec.getHttpRequestId())) {
        return false;
      }
    }

    if (action != null) {
      String recordAction = main.getAction();
      if (recordAction == null) {
        return false;
      } else if (recordAction.toLowerCase(Locale.ENGLISH).indexOf(action.toLowerCase(Locale.ENGLISH)) == -1) {
        return false;
      }
    }

    if (user != null) {
      // Uses the wildcard rules of searchPatternInString; a record without user id fails.
      if (!searchPatternInString(/* pattern= */user, /* subject= */main.getUserId())) {
        return false;
      }
    }
    if (actionType != -1) {
      if (actionType != main.getActionType()) {
        return false;
      }
    }

    if (serviceType != -1) {
      if (serviceType != main.getServiceType()) {
        return false;
      }
    }

    // Bounds are inclusive: with respTimeMin 100 a record of exactly 100 passes. The same holds
    // for the other min/max pairs.
    if (respTimeMin != -1) {
      if (respTimeMin > main.getRespTime()) {
        return false;
      }
    }

    if (respTimeMax != -1) {
      if (respTimeMax < main.getRespTime()) {
        return false;
      }
    }

    if (cpuTimeMin != -1) {
      if (cpuTimeMin > main.getCpuTime()) {
        return false;
      }
    }
    if (cpuTimeMax != -1) {
      if (cpuTimeMax < main.getCpuTime()) {
        return false;
      }
    }

    if (extTimeMin != -1) {
      if (extTimeMin > main.getExternalTime()) {
        return false;
      }
    }

    if (extTimeMax != -1) {
      if (extTimeMax < main.getExternalTime()) {
        return false;
      }
    }

    if (dbTimeMin != -1) {
      if (dbTimeMin > main.getDbTime()) {
        return false;
      }
    }

    if (dbTimeMax != -1) {
      if (dbTimeMax < main.getDbTime()) {
        return false;
      }
    }

    // Minimum and maximum call time are checked separately, each by any external call, so min 10
    // and max 20 pass a record whose calls took 5 and 30. Null or empty external records fail.
    if (extCallTimeMin != -1) {
      if (extRecs == null) {
        return false;
      } else {
        boolean found = false;
        for (int i = 0; i < extRecs.length; i++) {
          if (extCallTimeMin <= extRecs[i].getCallTime()) {
            found = true;
            break;
          }
        }
        if (!found) {
          return false;
        }
      }
    }

    if (extCallTimeMax != -1) {
      if (extRecs == null) {
        return false;
      } else {
        boolean found = false;
        for (int i = 0; i < extRecs.length; i++) {
          if (extCallTimeMax >= extRecs[i].getCallTime()) {
            found = true;
            break;
          }
        }
        if (!found) {
          return false;
        }
      }
    }

    // Compared with getTypeString; HTTPS calls report "HTTP", so they cannot be told apart from
    // HTTP calls here.
    if (extType != null) {
      if (extRecs == null) {
        return false;
      } else {
        boolean found = false;
        for (int i = 0; i < extRecs.length; i++) {
          if (extType.equalsIgnoreCase(extRecs[i].getTypeString())) {
            found = true;
            break;
          }
        }
        if (!found) {
          return false;
        }
      }
    }

    // Passes if any external call went to the given system id, ignoring case.
    if (extSystem != null) {
      if (extRecs == null) {
        return false;
      } else {
        boolean found = false;
        for (int i = 0; i < extRecs.length; i++) {
          if (extSystem.equalsIgnoreCase(extRecs[i].getSystemId())) {
            found = true;
            break;
          }
        }
        if (!found) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Adds one of several TransIDs a record may match. The comparison against multiple TransIDs is case insensitive
   * (i.e. TransIDs will be converted to lowercase).
   * 
   * @param transId a TransID
   */
  public void addTransId(String transId) {
    if (transIds == null) {
      transIds = new HashSet<>(10);
    }
    // transId must not be null; it is lowered with the same locale that isOK uses for the record's
    // TransId.
    transIds.add(transId.toLowerCase(Locale.ENGLISH));
  }

  /**
   * sets the action of the transactions which should be read. A record passes if its action contains the given
   * value, compared case insensitive.
   * 
   * @param action an action name of a transaction
   */
  public void setAction(String action) {
    this.action = action;
  }

  /**
   * sets the ActionType of the transactions which should be read.
   * 
   * @param actionType an integer identifier for the type of a transaction
   */
  public void setActionType(int actionType) {
    this.actionType = actionType;
  }

  /**
   * sets the ConnectionCounter of the transactions which should be read, compared against the passport.
   * 
   * @param connCounter the connection counter for the record under consideration
   */
  public void setConnCounter(int connCounter) {
    this.connCounter = connCounter;
  }

  /**
   * sets the ConnectionId of the transactions which should be read, compared against the passport.
   * 
   * @param connId the connection id for the transaction
   */
  public void setConnId(String connId) {
    this.connId = connId;
  }

  /**
   * sets the maximum CPUTime of the transactions which should be read.
   * 
   * @param cpuTimeMax maximum value for a record to pass the filter
   */
  public void setCpuTimeMax(long cpuTimeMax) {
    this.cpuTimeMax = cpuTimeMax;
  }

  /**
   * sets the minimum CPUTime of the transactions which should be read.
   * 
   * @param cpuTimeMin minimum value for a record to pass the filter
   */
  public void setCpuTimeMin(long cpuTimeMin) {
    this.cpuTimeMin = cpuTimeMin;
  }

  /**
   * sets the maximum DBTime of the transactions which should be read.
   * 
   * @param dbTimeMax maximum value for a record to pass the filter
   */
  public void setDbTimeMax(int dbTimeMax) {
    this.dbTimeMax = dbTimeMax;
  }

  /**
   * sets the minimum DBTime of the transactions which should be read.
   * 
   * @param dbTimeMin minimum value for a record to pass the filter
   */
  public void setDbTimeMin(int dbTimeMin) {
    this.dbTimeMin = dbTimeMin;
  }

  /**
   * sets the maximum ExtCallTime of the transactions which should be read. A record passes if at least one of its
   * external calls took no longer than the given time. This is checked per external call, not against the exttime of
   * the record.
   * 
   * @param extCallTimeMax max time for external calls
   */
  public void setExtCallTimeMax(long extCallTimeMax) {
    this.extCallTimeMax = extCallTimeMax;
  }

  /**
   * sets the minimum ExtCallTime of the transactions which should be read. A record passes if at least one of its
   * external calls took at least the given time. This is checked per external call, not against the exttime of the
   * record.
   * 
   * @param extCallTimeMin min time for external calls
   */
  public void setExtCallTimeMin(long extCallTimeMin) {
    this.extCallTimeMin = extCallTimeMin;
  }

  /**
   * filters records with an external system, for which the SystemId is set.
   * 
   * @param extSystem SystemId of the external system
   */
  public void setExtSystem(String extSystem) {
    this.extSystem = extSystem;
  }

  /**
   * filters out records which took more time on external calls.
   * 
   * @param extTimeMax max time for external calls
   */
  public void setExtTimeMax(long extTimeMax) {
    this.extTimeMax = extTimeMax;
  }

  /**
   * filters out records which took less time on external calls.
   * 
   * @param extTimeMin min time for external calls
   */
  public void setExtTimeMin(long extTimeMin) {
    this.extTimeMin = extTimeMin;
  }

  /**
   * filters records with an external call of a given type.
   * 
   * @param extType external type, one of the TYPE_STR_* values of {@link DSRIExternalRecord}
   */
  public void setExtType(String extType) {
    this.extType = extType;
  }

  /**
   * filters records which responded faster as the given maximum value.
   * 
   * @param respTimeMax maximum value for a record to pass the filter
   */
  public void setRespTimeMax(long respTimeMax) {
    this.respTimeMax = respTimeMax;
  }

  /**
   * filters records which responded slower as the given value.
   * 
   * @param respTimeMin minimum value for a record to pass the filter
   */
  public void setRespTimeMin(long respTimeMin) {
    this.respTimeMin = respTimeMin;
  }

  /**
   * sets the root context id of the transactions which should be read, compared against the passport.
   * 
   * @param rootId root context id, formatted as trace GUID before comparison
   */
  public void setRootId(String rootId) {
    // Stored already formatted, so isOK compares the formatted value with the passport's hex root
    // context id.
    this.rootId = ConvertHelper.formatTraceGuid(rootId);
  }

  /**
   * filters only transactions of a certain type
   * 
   * @param serviceType an integer identifier for the type which all records should have
   */
  public void setServiceType(int serviceType) {
    this.serviceType = serviceType;
  }

  /**
   * Supplying a single TransID can be done using this method, or supply more than one TransID using
   * addTransId(String).
   * 
   * @param transId a TransID, compared case insensitive
   */
  public void setTransId(String transId) {
    this.transId = transId;
  }

  /**
   * Comparison against the parameter of this method will be done as specified by the more generic method
   * searchPatternInString(String, String). The comparison is case insensitive.
   * 
   * @param user username
   */
  public void setUser(String user) {
    this.user = user;
  }

  /** @return the session id */
  public String getSessionId() {
    return sessionId;
  }

  /**
   * a session Id, compared against the HTTP request id of the record.
   * 
   * @param sessionId - a valid session Id
   */
  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /**
   * Compares two strings with a simple search pattern: <code>*</code> at the end: return true if the pattern matches
   * the beginning of the subject, i.e. is a prefix of the subject string.<br>
   * <code>*</code> at the beginning: return true if the pattern matches the end of the subject, i.e. is a suffix of the
   * subject string.<br>
   * <code>*</code> at the beginning <code>and</code> at the end: return true if the pattern matches any string
   * contained in the subject, i.e. is a substring of the subject string.<br>
   * No <code>*</code> at the beginning or at the end: return true if the pattern is contained in the subject.<br>
   * Matching is <b>always</b> done in lower case.
   * 
   * @param pattern Search pattern with allowed wildcards
   * @param subject String to be checked
   * @return see above; false if pattern or subject is null
   */
  private boolean searchPatternInString(String pattern, String subject) {
    // A null pattern or subject never matches.
    if (pattern != null && subject != null) {
      String lowerPattern = pattern.toLowerCase(Locale.ENGLISH);
      String lowerSubject = subject.toLowerCase(Locale.ENGLISH);

      boolean start = lowerPattern.startsWith("*");
      boolean end = lowerPattern.endsWith("*");

      if (start && end) { // "*something*"
        // A lone "*" is both prefix and suffix wildcard and matches everything; "**" leaves an
        // empty inner pattern, which indexOf finds in any subject.
        if (lowerPattern.length() < 2) {
          // pattern consists only of one asterisk
          return true;
        } else if (lowerSubject.indexOf(lowerPattern.substring(1, lowerPattern.length() - 1)) != -1) {
          return true;
        } else {
          return false;
        }
      } else if (start) { // "*something"
        // e.g. "*son" matches "Johnson".
        return lowerSubject.endsWith(lowerPattern.substring(1));
      } else if (end) { // "something*"
        // e.g. "adm*" matches "Administrator".
        return lowerSubject.startsWith(lowerPattern.substring(0, lowerPattern.length() - 1));
      } else { // "something"
        // Without wildcards the pattern is a substring search, the same as "*pattern*"; asterisks
        // inside the pattern are matched literally.
        if (lowerSubject.indexOf(lowerPattern) != -1) {
          return true;
        } else {
          return false;
        }
      }
    } else {
      return false;
    }
  }

}
