/*
 * Registers a statistics MBean on the platform MBean server when started, and switches it on if a
 * boolean system property asks for that. When stopped, it switches the bean off, unregisters it
 * and detaches the statistics tracing handler from the request tracing valve. Switching always
 * goes through a JMX proxy for the Statistics interface, so each doSwitch call is routed through
 * the MBean server and needs the bean to be registered under the fixed name. If stop runs without
 * a matching start, it only logs a warning before detaching the handler.
 */
package com.sap.js.statistics.impl;

import com.sap.js.statistics.impl.jmx.Statistics;
import com.sap.js.statistics.impl.jmx.StatisticsMBean;
import com.sap.js.statistics.impl.providers.RequestTracingValveHandler;

import java.lang.management.ManagementFactory;

import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.JMX;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.NotCompliantMBeanException;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class StatisticsLifecycleHandler {
	private static final Logger logger = Logger
			.getLogger(StatisticsLifecycleHandler.class);

	/**
	 * Read with Boolean.getBoolean, so statistics are switched on at start only when this property
	 * equals "true", ignoring case; an absent or other value leaves them off.
	 */
	private static final String SYS_CONF_ENABLE_STATISTICS = "com.sap.cloud.runtime.statistics.enable_on_start";
	
	/**
	 * The platform MBean server is shared by the whole JVM, so the registered bean is visible to
	 * any JMX client until stop removes it.
	 */
	private final MBeanServer mbeanServer = ManagementFactory
			.getPlatformMBeanServer();

	public void start() {
		// Null here means registration failed and was already logged; the check below then skips
		// switching.
		ObjectName statistics = registerMBean();
		
		boolean statisticsEnabled = Boolean.getBoolean(SYS_CONF_ENABLE_STATISTICS);
		
		if (statisticsEnabled && statistics != null) {
			if (logger.isDebugEnabled()) {
				logger.debug("Enabling statistics because of system property " + SYS_CONF_ENABLE_STATISTICS + "=" + statisticsEnabled);
			}
			switchStatisticsOnOrOff(statistics, true);
		}
	}

	public void stop() {
		unregisterMBean();

		// Detach the statistics tracing handler from the request tracing valve
		RequestTracingValveHandler.getInstance()
				.provideStatisticsTracingHandler(null);
	}

	/**
	 * Returns the object name whether the bean was newly registered or already present, and null
	 * after any logged registration failure.
	 */
	private ObjectName registerMBean() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start registering statistics mbean: com.sap.js:name=Statistics,type=Statistics");
		}

		try {
			ObjectName statisticsName = getStatisticsMBeanName();

			// A second start finds the bean already registered and reuses it without creating a
			// new StatisticsMBean.
			if (mbeanServer.isRegistered(statisticsName)) {
				logger.warn("Statistcs MBean already registered");
				return statisticsName;
			} else {
				mbeanServer.registerMBean(new StatisticsMBean(), statisticsName);
				return statisticsName;
			}
		} catch (MalformedObjectNameException e) {
			logger.error("Statistics MBean name is not correct", e);
		} catch (InstanceAlreadyExistsException e) {
			logger.warn("Cannot register Statistics MBean: already registered",
					e);
		} catch (MBeanRegistrationException e) {
			logger.error("Cannot register Statistics MBean", e);
		} catch (NotCompliantMBeanException e) {
			logger.error("Cannot register Statistics MBean", e);
		}
		return null;
	}

	private void unregisterMBean() {
		if (logger.isDebugEnabled()) {
			logger.debug("Start unregistering statistics mbean: com.sap.js:name=Statistics,type=Statistics");
		}

		try {
			ObjectName statisticsName = getStatisticsMBeanName();

			if (mbeanServer.isRegistered(statisticsName)) {
				// Statistics are switched off while the bean is still registered, because the
				// proxy call needs the name to resolve.
				switchStatisticsOnOrOff(statisticsName, false);

				mbeanServer.unregisterMBean(statisticsName);
			} else {
				logger.warn("Cannot unregister Statistics MBean because it is not registered");
			}
		} catch (MalformedObjectNameException e) {
			logger.error("Statistics MBean name is not correct", e);
		} catch (MBeanRegistrationException e) {
			logger.warn("Failed to unregister Statistics MBean", e);
		} catch (InstanceNotFoundException e) {
			logger.warn("Failed to unregister Statistics MBean", e);
		}
	}
	
	/**
	 * Builds a new ObjectName on each call; the same literal appears in the debug messages, so
	 * change them together.
	 */
	private ObjectName getStatisticsMBeanName() throws MalformedObjectNameException {
		return new ObjectName("com.sap.js:name=Statistics,type=Statistics");
	}

	private void switchStatisticsOnOrOff(ObjectName statisticsName,
			boolean on) {
		// Creating the proxy does not check that the name is registered; a missing bean only shows
		// up when doSwitch is invoked.
		Statistics statisticsMbean = JMX.newMBeanProxy(mbeanServer,
				statisticsName, Statistics.class, true);
		statisticsMbean.doSwitch(on);
	}
}
