/*
 * Receives configuration updates through OSGi Configuration Admin and switches session tracing on
 * or off in TraceService. The key "session.trace" set to "on" (in any case) enables tracing. Every
 * other key except service.pid is read as a logger name mapped to a level string. Enabling stops
 * any running session trace before starting a new one with those loggers and a
 * LoggingTraceFilterImpl, so only the requests that filter accepts are traced.
 */
package com.sap.js.statistics.impl.providers.trace;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Properties;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;

public class TraceManagedService implements ManagedService {

    public static final String TRACE_PROP = "session.trace";

    private static final String SERVICE_PID = "service.pid";

    private static final Logger logger = Logger.getLogger(TraceManagedService.class);

    @SuppressWarnings("rawtypes")
	@Override
    public void updated(Dictionary config) throws ConfigurationException {
        logger.info("Updating trace configuration...");
        // A null dictionary leaves the current tracing state as it is.
        if (config != null) {
            boolean enable = false;
            Properties traceProps = new Properties();
            Enumeration en = config.keys();
            String key;

            while (en.hasMoreElements()) {
                key = (String) en.nextElement();
                if (logger.isInfoEnabled()) {
                    logger.info("TraceManagedService - key: " + key);
                    logger.info("TraceManagedService - value: " + config.get(key));
                }
                if (key.equalsIgnoreCase(TRACE_PROP)) {
                    // Any value other than "on" leaves enable false, so this update disables
                    // tracing even if it was enabled before.
                    if ("on".equalsIgnoreCase((String) config.get(key))) {
                        enable = true;
                    }
                } else if (key.equalsIgnoreCase(SERVICE_PID)) {
                    // the service pid is not a logger setting
                } else {
                    traceProps.put(key, (String) config.get(key));
                }
            }
            logger.info("Updating configuration...");
            if (enable) {
                enableTracing(traceProps);
            } else {
                disableTracing();
            }
        }
    }

    private void enableTracing(Properties properties) {
        String[] loggers = new String[properties.size()];
        String[] levels = new String[properties.size()];
        // With no logger keys configured, the root logger is traced at level ALL; for example, a
        // configuration holding only session.trace=on traces everything.
        if (!properties.isEmpty()) {
            int index = 0;
            Enumeration e = properties.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                loggers[index] = key;
                levels[index] = (String) properties.get(key);
                index++;
            }
        } else {
            loggers = new String[1];
            levels = new String[1];
            loggers[0] = Logger.getRootLogger().getName();
            levels[0] = Level.ALL.toString();
        }
        // Stopping first means a new configuration replaces a running trace rather than adding to
        // it.
        disableTracing();
        TraceService.startSessionTrace(loggers, levels, new LoggingTraceFilterImpl());
    }

    private void disableTracing() {
        TraceService.stopSessionTrace();
    }
}
