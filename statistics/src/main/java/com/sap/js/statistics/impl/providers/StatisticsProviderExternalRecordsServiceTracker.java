package com.sap.js.statistics.impl.providers;

import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;

import java.util.Collection;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Tracker for external records providers
 */
public class StatisticsProviderExternalRecordsServiceTracker extends ServiceTracker {

	private static final Logger LOG = Logger.getLogger(StatisticsProviderExternalRecordsServiceTracker.class);

	/**
	 * The live collection the statistics tracing handler reads, so tracked providers take part in
	 * measurement; callers can iterate it while services come and go.
	 */
	private Collection<StatisticsProviderExternalRecords> statisticsProviderExternalRecords = StatisticsProviderService.getStatisticsProviderExternalRecords();

	/**
	 * Create a new StatisticsProviderExternalRecordsServiceTracker.
	 * 
	 * @param context
	 *            BundleContext for this bundle
	 */
	public StatisticsProviderExternalRecordsServiceTracker(BundleContext context) {
		// With a null customizer, this tracker's own addingService and removedService overrides
		// handle events for the provider interface name.
		super(context, StatisticsProviderExternalRecords.class.getName(), null);
	}

	/**
	 * Return all registered external records providers.
	 * 
	 * @return registered external records providers
	 */
	public Collection<StatisticsProviderExternalRecords> getStatisticsProviderExternalRecords() {
		// This returns the live set, not a snapshot, so later additions and removals show through
		// it.
		return statisticsProviderExternalRecords;
	}

	/**
	 * This empties only this set, not the tracker's tracked services. A later removedService call
	 * simply finds nothing to remove.
	 */
	public synchronized void clearProviders() {
		this.statisticsProviderExternalRecords.clear();
	}

	/**
	 * Called when a StatisticsProviderExternalRecords is added to the OSGi Service Registry. The service is cast to
	 * StatisticsProviderExternalRecords and added to the list of registered providers.
	 * 
	 * @param reference
	 *            service reference to a StatisticsProviderExternalRecords
	 * 
	 * @return the service object for the specified service
	 */
	public synchronized Object addingService(ServiceReference reference) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside StatisticsServiceTracker.addingService " + reference.getBundle());
		}

		StatisticsProviderExternalRecords service = (StatisticsProviderExternalRecords) super.addingService(reference);
		this.statisticsProviderExternalRecords.add(service);
		// Returning a non-null service object is what makes the tracker keep tracking this
		// reference.
		return service;
	}

	/**
	 * Called when a StatisticsProviderExternalRecords is removed from the OSGi Service Registry. The service is
	 * removed from the list of registered providers.
	 * 
	 * @param reference
	 *            service reference which will be removed
	 * @param service
	 *            Registered service
	 */
	public synchronized void removedService(ServiceReference reference, Object service) {
		if (LOG.isDebugEnabled()) {
			LOG.debug("Inside StatisticsServiceTracker.removeService " + reference.getBundle());
		}

		// The entry is matched by equality against the service object the tracker got for this
		// reference.
		this.statisticsProviderExternalRecords.remove(service);
		super.removedService(reference, service);
	}
}
