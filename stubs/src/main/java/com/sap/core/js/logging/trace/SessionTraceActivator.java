// Stand-in for the logging library's bundle, written from its callers: it offers the session
// trace as a LoggingTraceService in the running framework.
package com.sap.core.js.logging.trace;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class SessionTraceActivator implements BundleActivator {

	private final SessionTraceService sessionTrace = new SessionTraceService();

	@Override
	public void start(BundleContext context) {
		context.registerService(LoggingTraceService.class, sessionTrace, null);
	}

	@Override
	public void stop(BundleContext context) {
		sessionTrace.stopSessionTrace();
	}
}
