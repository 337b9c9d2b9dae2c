/*
 * Exposes a statistics MBean on the platform MBean server while a Tomcat host MBean (type=Host,
 * host=localhost) is present, and removes the request tracing valve from that host on shutdown.
 * activate must run first: it stores the server and a notification listener in shared fields,
 * registers the statistics MBean if the host MBean already exists, and subscribes the listener to
 * server registration events. From then on, the inner listener class registers or unregisters the
 * statistics MBean as the host MBean comes and goes. deactivate unsubscribes, unregisters, removes
 * the valve and clears both fields, which turns any late notification into a no-op.
 */
package com.sap.js.statistics.impl.jmx;

import com.sap.js.statistics.impl.StatisticsManager;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.MBeanServerDelegate;
import javax.management.MBeanServerNotification;
import javax.management.MalformedObjectNameException;
import javax.management.Notification;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;

public class JMXManager {
	private static final Logger LOG = Logger.getLogger(JMXManager.class);

	private static final String REQUEST_TRACING_VALVE_MBEAN_NAME = "Catalina:type=Valve,host=localhost,name=RequestTracingValve";
	private static final String CATALINA_MBEAN_NAME = "Catalina:type=Host,host=localhost";
	private static final String VALVE_NAMES_ATTRIBUTE = "valveNames";

	private static final JMXManager INSTANCE = new JMXManager();
	private MBeanServer mBeanServer = null;
	private NotificationListener listener;
	/**
	 * Set by the static block below; if parsing fails, the names stay null, and registerMBean and
	 * unregisterMBean return early on a null name.
	 */
	private static ObjectName CATALINA_OBJECT_NAME = null;
	private static ObjectName STATISTICS_OBJECT = null;

	static {
		try {
			CATALINA_OBJECT_NAME = new ObjectName(CATALINA_MBEAN_NAME);
			STATISTICS_OBJECT = new ObjectName("com.sap.js:name=Statistics,type=Statistics");
		} catch (MalformedObjectNameException e) {
			LOG.error("Cannot create ObjectName", e);
		}
	}

	private JMXManager() {
	}

	public static JMXManager getInstance() {
		return INSTANCE;
	}

	public void activate(BundleContext context, StatisticsManager statisticsManager) throws Exception {
		mBeanServer = ManagementFactory.getPlatformMBeanServer();
		if (mBeanServer == null) {
			throw new Exception("Platform MBean Server is null in statitstics impl bundle.");
		}
		// The listener is kept in a field so that deactivate can remove this same instance, and it
		// must exist before registerBeans subscribes it.
		listener = new StatisticsMBeanRegistrer(context, statisticsManager);
		registerBeans(context, statisticsManager);
	}

	public void deactivate() throws Exception {
		// These calls run before the fields are cleared, since unregisterBeans passes the stored
		// listener and removeRequestTracingValve uses the stored server.
		unregisterBeans();
		removeRequestTracingValve();
		listener = null;
		mBeanServer = null;
	}

	private boolean isRegisteredRequestValve() throws Exception {
		try {
			// The host's valveNames attribute is read as a String[] of valve object names. Any
			// failure, including a failed cast, is logged and counted as not registered, so the
			// removal is skipped.
			String[] valveNames = (String[]) mBeanServer.getAttribute(CATALINA_OBJECT_NAME, VALVE_NAMES_ATTRIBUTE);
			if (valveNames == null) {
				return false;
			}
			List<String> valveNamesList = Arrays.asList(valveNames);
			return valveNamesList.contains(REQUEST_TRACING_VALVE_MBEAN_NAME);
		} catch (Exception e) {
			LOG.error("Problem occurred while checking registered valves.", e);
			return false;
		}
	}

	private void removeRequestTracingValve() throws Exception {
		try {
			if (!mBeanServer.isRegistered(CATALINA_OBJECT_NAME)) {
				return;
			}
			if (!isRegisteredRequestValve()) {
				return;
			}
			// Invokes the host's removeValve operation with one String argument, the valve's
			// object name. The signature array must name that parameter type for the server to
			// match the operation.
			mBeanServer.invoke(CATALINA_OBJECT_NAME, "removeValve", new Object[] { REQUEST_TRACING_VALVE_MBEAN_NAME },
					new String[] { String.class.getName() });
		} catch (Exception e) {
			LOG.error("Problem occurred while removing request tracing valve.", e);
			// Rethrown after logging, so the failure reaches the caller of deactivate.
			throw e;
		}
	}

	private void registerMBean(final Object bean, final ObjectName beanName) throws Exception {
		if (bean == null || beanName == null) {
			return;
		}
		// Both activate and the listener may register the same name, and skipping one that exists
		// avoids the server's duplicate-registration error.
		if (mBeanServer.isRegistered(beanName)) {
			return;
		}
		mBeanServer.registerMBean(bean, beanName);
	}

	private void unregisterMBean(final ObjectName beanName) throws Exception {
		if (beanName == null) {
			return;
		}
		if (mBeanServer.isRegistered(beanName)) {
			mBeanServer.unregisterMBean(beanName);
		}
	}

	private void registerBeans(BundleContext context, StatisticsManager statisticsManager) throws Exception {
		if (mBeanServer == null) {
			return;
		}
		if (mBeanServer.isRegistered(CATALINA_OBJECT_NAME)) {
			// tomcat is running -> register statistics API mbean
			registerMBean(new StatisticsMBean(statisticsManager), STATISTICS_OBJECT);
		}
		// register to mbean server notifications
		mBeanServer.addNotificationListener(MBeanServerDelegate.DELEGATE_NAME, listener, null, null);
	}

	private void unregisterBeans() throws Exception {
		if (mBeanServer == null) {
			return;
		}
		if (mBeanServer.isRegistered(STATISTICS_OBJECT)) {
			mBeanServer.unregisterMBean(STATISTICS_OBJECT);
		}
		// unregister mbean server notifications
		mBeanServer.removeNotificationListener(MBeanServerDelegate.DELEGATE_NAME, listener, null, null);
	}

	private final class StatisticsMBeanRegistrer implements NotificationListener {

		private final Logger LOG = Logger.getLogger(StatisticsMBeanRegistrer.class);

		private final BundleContext context;

		private final StatisticsManager statisticsManager;

		public StatisticsMBeanRegistrer(BundleContext context, StatisticsManager statisticsManager) {
			this.context = context;
			this.statisticsManager = statisticsManager;
		}

		public void handleNotification(Notification notification, Object handback) {
			// Notifications can still arrive after deactivate has cleared the server, and they are
			// dropped here.
			if (mBeanServer == null) {
				return;
			}
			try {
				if (!(notification instanceof MBeanServerNotification)) {
					LOG.debug("Ignored notification of class: " + notification.getClass().getName());
					return;
				}

				MBeanServerNotification mbsn = (MBeanServerNotification) notification;
				if (notification.getType().equals(MBeanServerNotification.REGISTRATION_NOTIFICATION)) {
					ObjectName objectName = mbsn.getMBeanName();
					LOG.debug("Received MBean Server notification 'REGISTER': " + objectName);

					// Only the type and host key properties are compared, not the domain. For
					// example, Catalina:type=Host,host=localhost yields Host and localhost and
					// matches, while Catalina:type=Valve,host=localhost,name=RequestTracingValve
					// yields Valve and is ignored.
					String type = objectName.getKeyProperty("type");
					String host = objectName.getKeyProperty("host");
					if (CATALINA_OBJECT_NAME.getKeyProperty("type").equals(type)
							&& CATALINA_OBJECT_NAME.getKeyProperty("host").equals(host)) {
						// tomcat's host mbean appeared -> register statistics mbean
						registerMBean(new StatisticsMBean(statisticsManager), STATISTICS_OBJECT);
					}
				} else if (notification.getType().equals(MBeanServerNotification.UNREGISTRATION_NOTIFICATION)) {
					ObjectName objectName = mbsn.getMBeanName();
					LOG.debug("Received MBean Server notification 'UNREGISTER': " + objectName);

					String type = objectName.getKeyProperty("type");
					String host = objectName.getKeyProperty("host");
					if (CATALINA_OBJECT_NAME.getKeyProperty("type").equals(type)
							&& CATALINA_OBJECT_NAME.getKeyProperty("host").equals(host)) {
						// tomcat's host mbean is gone -> unregister statistics mbean
						unregisterMBean(STATISTICS_OBJECT);
					}
				}
			} catch (Exception e) {
				// Errors are logged and not rethrown to the server's notification dispatch.
				LOG.error("Cannot handle notification.", e);
			}
		}
	}
}
