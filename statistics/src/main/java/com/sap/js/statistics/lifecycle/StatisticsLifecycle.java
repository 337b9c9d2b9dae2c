package com.sap.js.statistics.lifecycle;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle;
import com.sap.js.statistics.api.StatisticsConsumer;
import com.sap.js.statistics.api.StatisticsTrigger;
import com.sap.js.statistics.impl.StatisticsLifecycleHandler;
import com.sap.js.statistics.impl.providers.StatisticsConsumerProvider;
import com.sap.js.statistics.impl.providers.StatisticsProviderService;
import com.sap.js.statistics.impl.providers.StatisticsTriggerProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.apache.log4j.Logger;

/**
 * Statistics lifecycle that registers the statistics triggers and consumers
 * found by the {@link ServiceLoader} and starts and stops the statistics
 * lifecycle handler.
 *
 * @see InternalComponentLifecycle
 */
public class StatisticsLifecycle implements InternalComponentLifecycle {

	private StatisticsLifecycleHandler statisticsLifecycleHandler;
	private static final Logger logger = Logger.getLogger(StatisticsLifecycle.class);

	/** Triggers and consumers registered by the last start; stop removes them again. */
	private final List<StatisticsTrigger> registeredTriggers = new ArrayList<StatisticsTrigger>();
	private final List<StatisticsConsumer> registeredConsumers = new ArrayList<StatisticsConsumer>();

	/**
	 * Providers are registered and the class loader is published before the handler starts, so
	 * statistics switched on at start already look up their providers through that loader.
	 */
	public void start() {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting statistics component from com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle.");
		}

		// Providers are looked up through the implementation class loader, not the caller's.
		ClassLoader implClassLoader = ClassloadingBridge.getImplClassLoader();

		registerServiceLoaderProvidedStatisticsTriggers(implClassLoader);
		registerServiceLoaderProvidedStatisticsConsumers(implClassLoader);
		StatisticsProviderService.setImplClassLoader(implClassLoader);

		// An injected handler is kept. Otherwise one is created once and reused on later starts.
		if (statisticsLifecycleHandler == null) {
			// not set through setStatisticsLifecycleHandler
			statisticsLifecycleHandler = new StatisticsLifecycleHandler();
		}
		statisticsLifecycleHandler.start();
	}

	private void registerServiceLoaderProvidedStatisticsTriggers(ClassLoader implClassLoader) {
		ServiceLoader<StatisticsTrigger> statisticsTriggers = ServiceLoader.load(StatisticsTrigger.class,
				implClassLoader);
		// ServiceLoader instantiates lazily while iterating, so a broken provider throws
		// ServiceConfigurationError here and start ends before the handler runs.
		for (StatisticsTrigger statisticsTrigger : statisticsTriggers) {
			StatisticsTriggerProvider.addStatisticsTrigger(statisticsTrigger);
			registeredTriggers.add(statisticsTrigger);
		}
	}

	private void registerServiceLoaderProvidedStatisticsConsumers(ClassLoader implClassLoader) {
		ServiceLoader<StatisticsConsumer> statisticsConsumers = ServiceLoader.load(StatisticsConsumer.class,
				implClassLoader);
		for (StatisticsConsumer statisticsConsumer : statisticsConsumers) {
			StatisticsConsumerProvider.addStatisticsConsumer(statisticsConsumer);
			registeredConsumers.add(statisticsConsumer);
		}
	}

	public void stop() {
		if (logger.isDebugEnabled()) {
			logger.debug("Stopping statistics component from com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle.");
		}

		// Null when stop runs without a prior start or an injected handler.
		if (statisticsLifecycleHandler != null) {
			statisticsLifecycleHandler.stop();
		}
		// Cleared regardless of the handler, together with the triggers and consumers of start, so
		// a later start does not register them twice.
		StatisticsProviderService.setImplClassLoader(null);
		for (StatisticsTrigger statisticsTrigger : registeredTriggers) {
			StatisticsTriggerProvider.removeStatisticsTrigger(statisticsTrigger);
		}
		registeredTriggers.clear();
		for (StatisticsConsumer statisticsConsumer : registeredConsumers) {
			StatisticsConsumerProvider.removeStatisticsConsumer(statisticsConsumer);
		}
		registeredConsumers.clear();
	}

	/**
	 * A handler set after start replaces the running one, so stop then stops this handler instead.
	 */
	protected void setStatisticsLifecycleHandler(StatisticsLifecycleHandler handler) {
		this.statisticsLifecycleHandler = handler;
	}
}
