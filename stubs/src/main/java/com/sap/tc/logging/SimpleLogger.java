// Stand-in for the engine's static trace helper, written from its callers: it writes through the
// given location.
package com.sap.tc.logging;

public class SimpleLogger {

    public static void trace(int severity, Location location, String message) {
        location.logT(severity, message);
    }

    public static void traceThrowable(int severity, Location location, String message, Throwable throwable) {
        location.traceThrowableT(severity, message, throwable);
    }
}
