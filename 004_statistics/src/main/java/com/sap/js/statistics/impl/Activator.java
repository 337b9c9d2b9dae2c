package com.sap.js.statistics.impl;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator{
	private static final Logger logger = Logger.getLogger(Activator.class);

	private StatisticsLifecycleHandler statisticsLifecycleHandler;

	@Override
	public void start(BundleContext context) {
		if (logger.isDebugEnabled()) {
			logger.debug("Statistics bundle is starting");
		}
		// A new handler is created on every start; stop depends on this, since the field is set
		// nowhere else.
		statisticsLifecycleHandler = new StatisticsLifecycleHandler();
		statisticsLifecycleHandler.start();
	}

	@Override
	public void stop(BundleContext context) {
		if (logger.isDebugEnabled()) {
			logger.debug("Statistics bundle is stoping");
		}
		// Assumes start ran first; otherwise the field is still null.
		statisticsLifecycleHandler.stop();
	}

}
