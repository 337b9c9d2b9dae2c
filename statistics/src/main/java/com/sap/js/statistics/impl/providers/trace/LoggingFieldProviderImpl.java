/*
 * Supplies four logging fields taken from the DSR passport that RequestTracingValveHandler holds
 * for the current request. Names, descriptions and values are returned as parallel arrays, so
 * index i of each array describes the same field.
 */
package com.sap.js.statistics.impl.providers.trace;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.jdsr.passport.DSRPassport;
import com.sap.js.statistics.impl.providers.RequestTracingValveHandler;

public class LoggingFieldProviderImpl implements LoggingFieldProvider {
    @Override
    public String[] getFieldDescriptions() {
        return new String[] { "HTTP Session ID", "Requests ID", "Connection ID", "Connection Counter" };
    }

    @Override
    public String[] getFieldNames() {
    	return new String[] { "RootContextID", "TransactionID", "ConnectionID", "ConnectionCounter" };
    }

    @Override
    public String[] getFieldValues(String loggerName) {
        DSRPassport passport = RequestTracingValveHandler.getInstance().getCurrentPassport();
        if (passport != null) {
            return new String[] { passport.getRootContextIdHex(), passport.getTransId(), 
                                  passport.getConnectionIdHex(), Integer.toString(passport.getConnectionCounter()) };
        } else {
            // Without a passport every field reads "na", so the value array still has four
            // entries.
            return new String[] { "na", "na", "na", "na" };
        }
    }
}
