/*
 * Keeps two process-wide lists of statistics providers: plain providers and providers that report
 * external records. Each static getter fills its list lazily through ServiceLoader when the list
 * is empty, using implClassLoader if one has been set. Explicit add and remove calls change the
 * same lists. The getters return the live lists rather than copies, so callers see later changes.
 */
package com.sap.js.statistics.impl.providers;

import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;

import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Used for globally available (static available) tracking of service registrations
 */
public class StatisticsProviderService  {
	private final static Logger LOG = Logger.getLogger(StatisticsProviderService.class);
	
	// Thread safe collection
	private static Collection<StatisticsProvider> statisticProviders = null;
	// Thread safe collection
	private static Collection<StatisticsProviderExternalRecords> statisticsProviderExternalRecords = null;

	/**
	 * Class loader used for the ServiceLoader lookups. When it is null, ServiceLoader.load(Class)
	 * falls back to the thread context class loader. Setting it only affects lookups that have not
	 * happened yet.
	 */
	private static ClassLoader implClassLoader = null;

	static {
		// CopyOnWriteArrayList lets callers iterate a returned list while providers are added or
		// removed. Each iteration works on a snapshot taken when it began.
		statisticProviders = new CopyOnWriteArrayList<StatisticsProvider>();
		statisticsProviderExternalRecords = new CopyOnWriteArrayList<StatisticsProviderExternalRecords>();
	}

	/**
	 * Lookup runs whenever the list is empty, not only on the first call. If no implementation is
	 * found, every call searches again. If all providers have been removed, the next call reloads
	 * them from ServiceLoader.
	 */
	public static synchronized Collection<StatisticsProvider> getStatisticsProviders() {
		if (statisticProviders.isEmpty()) {
			/*
			 * Lazy load the implementations on first access
			 */
			ServiceLoader<StatisticsProvider> serviceLoader;
			if (implClassLoader != null) {
				serviceLoader = ServiceLoader.load(StatisticsProvider.class,
						implClassLoader);
				if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.getStatisticsProviders() " + implClassLoader);
			} else {
				serviceLoader = ServiceLoader
						.load(StatisticsProvider.class);
				if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.getStatisticsProviders()");
			}
			// ServiceLoader instantiates lazily during iteration. If a provider entry is broken,
			// providers added before the error stay in the list and the rest are skipped.
			try {
				for (StatisticsProvider statsProvider : serviceLoader) {
					if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.getStatisticsProviders() " + statsProvider);
					statisticProviders.add(statsProvider);
				}
				
			} catch (ServiceConfigurationError serviceError) {
				// No usable implementation available
			}
			// Returns the shared list itself, even when the lookup found nothing.
			return statisticProviders;
		} else {
			return statisticProviders;
		}
	}

	/**
	 * Same lazy lookup and retry-on-empty rules as getStatisticsProviders, applied to the
	 * external-record list.
	 */
	public static synchronized Collection<StatisticsProviderExternalRecords> getStatisticsProviderExternalRecords() {
		if (statisticsProviderExternalRecords.isEmpty()) {
			/*
			 * Lazy load the implementations on first access
			 */
			ServiceLoader<StatisticsProviderExternalRecords> serviceLoader;
			if (implClassLoader != null) {
				serviceLoader = ServiceLoader.load(
						StatisticsProviderExternalRecords.class, implClassLoader);
				if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.getStatisticsProviderExternalRecords() " + implClassLoader);
			} else {
				serviceLoader = ServiceLoader
						.load(StatisticsProviderExternalRecords.class);
				if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.getStatisticsProviderExternalRecords()");
			}
			try {
				for (StatisticsProviderExternalRecords statsProvider : serviceLoader) {
					if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.getStatisticsProviderExternalRecords() " + statsProvider);
					statisticsProviderExternalRecords.add(statsProvider);
				}
			} catch (ServiceConfigurationError serviceError) {
				// No usable implementation available
			}
			return statisticsProviderExternalRecords;
		} else {
			return statisticsProviderExternalRecords;
		}
	}

	/**
	 * If a provider is added before the first getter call, the list is no longer empty. The getter
	 * then skips the ServiceLoader lookup entirely.
	 */
	public synchronized void addStatisticsProvider(
			StatisticsProvider statsProvider) {
		if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.addService(StatisticsProvider statsProvider)");
		StatisticsProviderService.statisticProviders.add(statsProvider);
	}

	/**
	 * Removing the last entry empties the list, so the next getStatisticsProviders call reloads
	 * implementations from ServiceLoader.
	 */
	public synchronized void removeStatisticsProvider(
			StatisticsProvider statsProvider) {
		if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.removeService(StatisticsProvider statsProvider)");
		StatisticsProviderService.statisticProviders.remove(statsProvider);
	}

	public synchronized void addStatisticsProviderExternalRecords(
			StatisticsProviderExternalRecords statsProvider) {
		if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.addStatisticsProviderExternalRecords(StatisticsProviderExternalRecords statsProvider)");
		StatisticsProviderService.statisticsProviderExternalRecords.add(statsProvider);
	}

	public synchronized void removeStatisticsProviderExternalRecords(
			StatisticsProviderExternalRecords statsProvider) {
		if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.removeStatisticsProviderExternalRecords(StatisticsProviderExternalRecords statsProvider)");
		StatisticsProviderService.statisticsProviderExternalRecords.remove(statsProvider);
	}

	/**
	 * Once a list is non-empty, changing the class loader has no effect on it.
	 */
	public static void setImplClassLoader(ClassLoader classLoader) {
		if (LOG.isDebugEnabled()) LOG.debug("Inside StatisticsServiceTracker.setImplClassLoader(" + classLoader + ")");
		implClassLoader = classLoader;
	}

}
