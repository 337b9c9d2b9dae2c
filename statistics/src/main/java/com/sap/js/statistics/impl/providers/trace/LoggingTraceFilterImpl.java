/*
 * Tells the logging framework whether the current request is traced by reading the trace flag of
 * the passport that RequestTracingValveHandler holds for it; a request without a passport counts
 * as not traced.
 */
package com.sap.js.statistics.impl.providers.trace;

import com.sap.core.js.logging.trace.LoggingTraceFilter;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.js.statistics.impl.providers.RequestTracingValveHandler;

public class LoggingTraceFilterImpl implements LoggingTraceFilter {

    @Override
    public boolean isRequestTraced() {
        DSRPassport passport = RequestTracingValveHandler.getInstance().getCurrentPassport();
        if (passport != null) {
            // bit 0x400 of the passport trace flag marks the request as traced
            if ((passport.getTraceFlag() & 0x400) > 0) {
                return true;
            }
        }
        return false;
    }
}
