// Stand-in for the engine's trace location, written from its callers: a named location per class
// that hands its messages to java.util.logging (the logger of the same name decides what is logged).
package com.sap.tc.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each location hands its messages to the java.util.logging logger named after the class, so that
 * logger's configuration decides what is written; severities below INFO become FINE.
 */
public class Location {

    private final Logger logger;

    private Location(String name) {
        logger = Logger.getLogger(name);
    }

    public static Location getLocation(Class<?> type) {
        return new Location(type.getName());
    }

    static Level toLevel(int severity) {
        if (severity >= Severity.ERROR) {
            return Level.SEVERE;
        } else if (severity >= Severity.WARNING) {
            return Level.WARNING;
        } else if (severity >= Severity.INFO) {
            return Level.INFO;
        }
        return Level.FINE;
    }

    public boolean beLogged(int severity) {
        return logger.isLoggable(toLevel(severity));
    }

    public boolean beDebug() {
        return beLogged(Severity.DEBUG);
    }

    public boolean beInfo() {
        return beLogged(Severity.INFO);
    }

    public boolean beWarning() {
        return beLogged(Severity.WARNING);
    }

    public void debugT(String message) {
        logT(Severity.DEBUG, message);
    }

    public void infoT(String message) {
        logT(Severity.INFO, message);
    }

    public void warningT(String message) {
        logT(Severity.WARNING, message);
    }

    public void errorT(String message) {
        logT(Severity.ERROR, message);
    }

    void logT(int severity, String message) {
        logger.log(toLevel(severity), message);
    }

    public void traceThrowableT(int severity, String message, Throwable throwable) {
        logger.log(toLevel(severity), message, throwable);
    }
}
