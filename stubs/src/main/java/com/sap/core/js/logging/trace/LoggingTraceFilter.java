// Stand-in for the logging library's session trace filter, written from its callers: it tells
// whether the current request is traced.
package com.sap.core.js.logging.trace;

public interface LoggingTraceFilter {

	boolean isRequestTraced();
}
