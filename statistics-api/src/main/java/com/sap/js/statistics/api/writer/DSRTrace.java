package com.sap.js.statistics.api.writer;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.log4j.Logger;

/**
 * The implementation of the CE DSR trace.
 *
 */
public class DSRTrace {

  /* the location */
  private static final Logger rootLocation=Logger.getLogger(DSRTrace.class.getName());
  public static final String DUMP_PREFIX="DUMP jDSR: ";

  /**
   * Returns true if the debug level or a lower level is enabled.
   * 
   * @return true if dumping is active
   */
  public static boolean isDumpActive() {
    // True when log4j has DEBUG or a finer level enabled for this logger. Callers can check it
    // before building costly dump text.
    return rootLocation.isDebugEnabled();
  }

  /**
   * Trace with debug severity. This marks that the dump contains an error.
   * 
   * @param message
   *          the dump
   */
  public static void logError(final String message) {
    // Despite its name, this writes at debug level, and its output is identical to dump(String).
    StringBuffer msg = new StringBuffer();
    msg.append(DUMP_PREFIX);
    msg.append(Thread.currentThread().getName());
    msg.append(": ").append(message);
    rootLocation.debug(msg.substring(0));
  }

  /**
   * Trace with error severity. The trace contains the stack trace of the exception.
   * 
   * @param exception
   *          the trace message
   */
  public static void logError(final Exception exception) {
    // A null exception is ignored, as in dumpError.
    if (exception != null) {
      rootLocation.error(stacktraceToString(exception));
    }
  }

   /**
   * Trace with debug severity
   * 
   * @param message
   *          the dump
   */
  public static void dump(final String message) {
    StringBuffer msg = new StringBuffer();
    msg.append(DUMP_PREFIX);
    msg.append(Thread.currentThread().getName());
    msg.append(": ").append(message);
    rootLocation.debug(msg.substring(0));
  }

  /**
   * Dump with debug severity. This dump contains an exception.
   * 
   * @param exception
   *          the trace message
   */
  public static void dumpError(final Exception exception) {
    if (exception != null) {
      rootLocation.debug(stacktraceToString(exception));
    }
  }

  /**
   * Renders the full stack trace as text. 1024 is only the initial capacity, and the writer grows
   * as needed.
   */
  private static String stacktraceToString(final Throwable th) {
    final int defaultSize = 1024;
    final StringWriter sw = new StringWriter(defaultSize);
    final PrintWriter pw = new PrintWriter(sw);

    th.printStackTrace(pw);
    sw.flush();
    return sw.toString();
  }
}
