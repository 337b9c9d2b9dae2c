// Stand-in for the logging library's session trace, written from its callers: log4j loggers are
// set to the given levels, and what they log below their former level reaches the appenders only
// while the filter says the current request is traced.
package com.sap.core.js.logging.trace;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Appender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.Filter;
import org.apache.log4j.spi.LoggingEvent;

public class SessionTraceService implements LoggingTraceService {

	private final Map<Logger, Level> savedLevels = new HashMap<Logger, Level>();
	private final Map<String, Level> untracedLevels = new ConcurrentHashMap<String, Level>();
	private volatile LoggingTraceFilter filter;

	private final Filter gate = new Filter() {
		@Override
		public int decide(LoggingEvent event) {
			LoggingTraceFilter traceFilter = filter;
			Level untraced = null;
			for (String name = event.getLoggerName(); traceFilter != null && untraced == null && name != null; name = parentName(name)) {
				untraced = untracedLevels.get(name);
			}
			if (untraced == null || event.getLevel().isGreaterOrEqual(untraced) || traceFilter.isRequestTraced()) {
				return NEUTRAL;
			}
			return DENY;
		}
	};

	@Override
	public synchronized void startSessionTrace(String[] loggers, String[] levels, LoggingTraceFilter filter) {
		stopSessionTrace();
		Logger root = Logger.getRootLogger();
		for (int i = 0; i < loggers.length; i++) {
			Logger logger = root.getName().equals(loggers[i]) ? root : Logger.getLogger(loggers[i]);
			savedLevels.put(logger, logger.getLevel());
			untracedLevels.put(logger.getName(), logger.getEffectiveLevel());
			logger.setLevel(Level.toLevel(levels[i], logger.getEffectiveLevel()));
			addGate(logger);
		}
		addGate(root);
		this.filter = filter;
	}

	@Override
	public synchronized void stopSessionTrace() {
		filter = null;
		for (Map.Entry<Logger, Level> saved : savedLevels.entrySet()) {
			saved.getKey().setLevel(saved.getValue());
		}
		savedLevels.clear();
		untracedLevels.clear();
	}

	private void addGate(Logger logger) {
		for (Enumeration<?> appenders = logger.getAllAppenders(); appenders.hasMoreElements();) {
			Appender appender = (Appender) appenders.nextElement();
			Filter present = appender.getFilter();
			while (present != null && present != gate) {
				present = present.getNext();
			}
			if (present == null) {
				appender.addFilter(gate);
			}
		}
	}

	private static String parentName(String name) {
		String rootName = Logger.getRootLogger().getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name.equals(rootName) ? null : rootName;
	}
}
