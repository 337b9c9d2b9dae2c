// Stand-in for the logging library's field provider contract, written from its callers: a
// provider names extra fields and gives their values for a log line.
package com.sap.core.js.logging;

public interface LoggingFieldProvider {

	String[] getFieldDescriptions();

	String[] getFieldNames();

	String[] getFieldValues(String loggerName);
}
