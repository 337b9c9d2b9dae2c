/*
 * Tracks LoggingTraceService registrations and, for each service the tracker picks up, starts a
 * session trace with the logger names, levels and filter handed to the constructor. Removal only
 * logs and hands the service back to the base tracker.
 */
package com.sap.js.statistics.impl.providers.trace;

import com.sap.core.js.logging.trace.LoggingTraceFilter;
import com.sap.core.js.logging.trace.LoggingTraceService;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

public class LoggingTraceServiceTracker extends ServiceTracker {

	private String[] loggers;
	private String[] levels;
	private LoggingTraceFilter filter;

	private static Logger LOG = Logger.getLogger(LoggingTraceServiceTracker.class);

	/**
	 * The arrays and filter are held by reference and passed unchanged to each startSessionTrace
	 * call, one call per added service.
	 */
	public LoggingTraceServiceTracker(BundleContext context, String[] loggers, String[] levels, LoggingTraceFilter filter) {
		super(context, LoggingTraceService.class.getName(), null);
		this.loggers = loggers;
		this.levels = levels;
		this.filter = filter;
	}

	/**
	 * Starts a session trace with the configured loggers, levels and filter when the service is added
	 */
	@Override
	public Object addingService(ServiceReference reference) {

		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside LoggingTraceServiceTracker.addingService " + reference.getBundle());
		}
		// The base tracker fetches the service object for the reference, and the cast below relies
		// on the tracker being opened for the LoggingTraceService class name.
		Object service = super.addingService(reference);

		LoggingTraceService trace = (LoggingTraceService) service;

		trace.startSessionTrace(this.loggers, this.levels, this.filter);
		return service;
	}

	@Override
	public void removedService(ServiceReference reference, Object service) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside LoggingTraceServiceTracker.removeService " + reference.getBundle());
		}
		super.removedService(reference, service);
	}
}
