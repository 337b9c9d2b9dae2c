// Stand-in for the logging library's session trace service, written from its callers: a session
// trace lowers the given loggers to the given levels for the requests its filter passes.
package com.sap.core.js.logging.trace;

public interface LoggingTraceService {

	void startSessionTrace(String[] loggers, String[] levels, LoggingTraceFilter filter);

	void stopSessionTrace();
}
