package com.sap.js.statistics.api;

import java.util.Map;

/**
 * Interface for accessing HTTP data from a statistics record.
 */

public interface DSRIHttpRecord {

  /**
   * @return the value of the field host
   */
  public String getHost();

  /**
   * @return the value of the field scheme
   */
  public String getScheme();

  /**
   * @return the value of the field url
   */
  public String getURL();

  /**
   * @return the value of the field port
   */
  public int getPort();

  /**
   * @return the request headers as map
   */
  public Map<String, String> getRequestHeaders();

  /**
   * @return true, if the request refers to a static resource
   */
  public boolean isStatic();

  /**
   * @return the value of the field httpRequestId
   */
  public String getHttpRequestId();

  /**
   * @return the value of the field clientIp
   */
  public String getClientIp();

  /**
   * @return the value for the field, which is normally the first line of the HTTP request (i.e. GET ... HTTP/1.1).
   */
  public String getRequestLine();

  /**
   * @return the response headers
   */
  public Map<String, String> getResponseHeaders();

  /**
   * @return the return code of this request, e.g. 200
   */
  public int getResponseCode();

  /**
   * @return the phase of the request processing when the response was created.
   */
  public String getResponsePhase();

  /**
   * @return number of bytes in the HTTP request
   */
  public int getRequestLength();

  /**
   * @return the number of bytes in the HTTP response
   */
  public int getResponseLength();

}
