package com.sap.js.nwa.cfg.wce;

import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.tc.logging.SimpleLogger;

/**
 * Trace wrapper for the given {@link Location}.
 * Usage: <pre>
 * private static Tracer trace = new Tracer(Location.getLocation(MyClass.class));
 *
 * trace.traceError("my error message");
 * trace.traceInfo("my ", "info ", "message");
 *
 * try {
 * ...
 * } catch (Throwable th) {
 * 		trace.traceThrowable("My message", th);
 * }
 * </pre>
 *
 */
public class Tracer {

	/**
	 * Must not be null: trace() calls it directly and throws NullPointerException otherwise.
	 */
	private Location location = null;

	/**
	 * Construct a tracer for the given location
	 * @param location log/trace location
	 */
	public Tracer(Location location) {
		this.location = location;
	}

	/**
	 * Dump a concatenated warning message if {@link Location#beWarning()} is true
	 * @param strings the strings to concatenate
	 */
	public void traceWarning(String ... strings) {
		trace(Severity.WARNING, strings);
	}
	/**
	 * Dump a concatenated debug message if {@link Location#beDebug()} is true
	 * @param strings the strings to concatenate
	 */
	public void traceDebug(String ... strings) {
		trace(Severity.DEBUG, strings);
	}
	/**
	 * Dump a concatenated info message if {@link Location#beInfo()} is true
	 * @param strings the strings to concatenate
	 */
	public void traceInfo(String ... strings) {
		trace(Severity.INFO, strings);
	}
	/**
	 * Dump a concatenated error message if {@link Location#beError()} is true
	 * @param strings the strings to concatenate
	 */
	public void traceError(String ... strings) {
		trace(Severity.ERROR, strings);
	}
	/**
	 * Dump a concatenated message if the location logs the given severity
	 * @param severity the severity
	 * @param strings the strings to concatenate
	 */
	public void trace(int severity, String ... strings) {
		// The severity check comes first so that the strings are joined only when the location
		// will log them.
		if (location.beLogged(severity)) {
			StringBuffer sb = new StringBuffer();
			// A null element is appended as "null". No arguments give an empty message. Passing a
			// null array throws NullPointerException.
			for (String string : strings) {
				sb.append(string);
			}
			SimpleLogger.trace(severity, location, sb.toString());
		}
	}

	/**
	 * Traces the given throwable with Severity.ERROR.
	 * @param string message to log additionally to the exception stack trace
	 * @param throwable exception whose stacktrace is traced
	 */
	public void traceThrowable(String string, Throwable throwable) {
		// This path has no beLogged check, so SimpleLogger receives every call.
		SimpleLogger.traceThrowable(Severity.ERROR, location, string, throwable);
	}

	/**
	 * Traces the given throwable with Severity.WARNING.
	 * @param string message to log additionally to the exception stack trace
	 * @param throwable exception whose stacktrace is traced
	 */
	public void traceThrowableWarning(String string, Throwable throwable) {
		SimpleLogger.traceThrowable(Severity.WARNING, location, string, throwable);
	}
}
