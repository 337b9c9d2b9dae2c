package com.sap.js.statistics.impl.providers;

import com.sap.js.statistics.api.providers.StatisticsProvider;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Tracker for statistics providers.
 */
public class StatisticsProviderServiceTracker extends ServiceTracker {
	private static final Logger LOG = Logger.getLogger(StatisticsProviderServiceTracker.class);

	/**
	 * The live collection the statistics tracing handler reads, so tracked providers take part in
	 * measurement; it allows iteration during concurrent add and remove.
	 */
	private Collection<StatisticsProvider> statisticProviders = StatisticsProviderService.getStatisticsProviders();

	/**
	 * Create a new StatisticsProviderServiceTracker.
	 * 
	 * @param context
	 *            BundleContext for this bundle
	 */
	public StatisticsProviderServiceTracker(BundleContext context) {
		// A null customizer means the overrides below receive the tracking callbacks for the
		// provider interface name.
		super(context, StatisticsProvider.class.getName(), null);
	}

	/**
	 * Return all registered statistics providers.
	 * 
	 * @return registered statistics providers
	 */
	public Collection<StatisticsProvider> getStatisticsProviders() {
		// This is the live set, so callers see later changes.
		return statisticProviders;
	}

	/**
	 * Only this set is cleared. Services stay tracked, and removal of a service no longer in the
	 * set has no effect.
	 */
	public synchronized void clearProviders() {
		this.statisticProviders.clear();
	}

	/**
	 * Called when a StatisticsProvider is added to the OSGi Service Registry. The StatisticsProvider is cast to
	 * StatisticsProvider and added to list of registered StatisticsProviders.
	 * 
	 * @param reference
	 *            service reference to a StatisticsProvider
	 * 
	 * @return the service object for the specified service
	 */
	public synchronized Object addingService(ServiceReference reference) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside StatisticsServiceTracker.addingService "

					+ reference.getBundle());
		}

		StatisticsProvider service = (StatisticsProvider) super.addingService(reference);

		statisticProviders.add(service);

		return service;
	}

	/**
	 * Called when a StatisticsProvider is removed from the OSGi Service Registry. The StatisticsProvider is removed
	 * from the list of registered StatisticsProviders.
	 * 
	 * @param reference
	 *            service reference which will be removed
	 * @param service
	 *            Registered service
	 */
	public synchronized void removedService(ServiceReference reference, Object service) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside StatisticsServiceTracker.removeService "

					+ reference.getBundle());
		}

		// Removal matches by equality against the service object the tracker got for this reference.
		statisticProviders.remove(service);
		super.removedService(reference, service);
	}

}
