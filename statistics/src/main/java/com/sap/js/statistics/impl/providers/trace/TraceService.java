/*
 * Forwards session-trace start and stop requests to a LoggingTraceService that is bound and
 * unbound through serviceAvailable and serviceUnAvailable. While no service is bound, the latest
 * request is kept in static fields and replayed once a service becomes available. All state is
 * static and guarded by the class lock, which the static synchronized methods and the synchronized
 * blocks share.
 */
package com.sap.js.statistics.impl.providers.trace;

import com.sap.core.js.logging.trace.LoggingTraceFilter;
import com.sap.core.js.logging.trace.LoggingTraceService;

import org.apache.log4j.Logger;

public class TraceService {

    /**
     * Null while no service is bound; it is read and written only under the class lock.
     */
    private static LoggingTraceService traceService;
    private final static Logger logger = Logger.getLogger(TraceService.class);

    /**
     * Pending flags; the start and stop methods keep them mutually exclusive, so a later stop
     * cancels an earlier pending start.
     */
    private static boolean mustStart = false;
    private static boolean mustStop = false;
    /**
     * Arguments of the pending start, replayed by serviceAvailable.
     */
    private static String[] loggers;
    private static String[] levels;
    private static LoggingTraceFilter filter;

    public void serviceAvailable(LoggingTraceService loggingTraceService) {
        if (logger.isDebugEnabled()) {
            logger.debug("serviceAvailable");
        }
        // The class lock keeps a start or stop from another thread from falling between the
        // binding and the replay of the pending call.
        synchronized (TraceService.class) {
            traceService = loggingTraceService;

            // Only the latest call made while unbound is pending, so at most one flag is set.
            if (mustStart) {
                traceService.startSessionTrace(loggers, levels, filter);
                mustStart = false;
            } else if (mustStop) {
                traceService.stopSessionTrace();
                mustStop = false;
            }
        }
    }

    public void serviceUnAvailable(LoggingTraceService loggingTraceService) {
        if (logger.isDebugEnabled()) {
            logger.debug("serviceUnAvailable");
        }
        synchronized (TraceService.class) {
            // After this, calls are queued again until another service is bound.
            traceService = null;
        }
    }

    static public synchronized void startSessionTrace(String[] loggers, String[] levels, LoggingTraceFilter filter) {
        if (logger.isDebugEnabled()) {
            logger.debug("startSessionTrace called");
        }
        if (traceService != null) {
            traceService.startSessionTrace(loggers, levels, filter);
        } else {
            TraceService.loggers = loggers;
            TraceService.levels = levels;
            TraceService.filter = filter;
            mustStart = true;
            mustStop = false;
        }
    }

    static public synchronized void stopSessionTrace() {
        if (logger.isDebugEnabled()) {
            logger.debug("stopSessionTrace called");
        }
        if (traceService != null) {
            traceService.stopSessionTrace();
        } else {
            mustStart = false;
            mustStop = true;
        }
    }
}
