package com.sap.js.statistics.lifecycle;

import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;
import com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle;
import com.sap.js.statistics.api.StatisticsConsumer;
import com.sap.js.statistics.api.StatisticsTrigger;
import com.sap.js.statistics.impl.StatisticsLifecycleHandler;
import com.sap.js.statistics.impl.providers.StatisticsConsumerProvider;
import com.sap.js.statistics.impl.providers.StatisticsProviderService;
import com.sap.js.statistics.impl.providers.StatisticsTriggerProvider;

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

	/**
	 * Providers are registered before the handler starts, and the class loader is published last.
	 * Each call loads and adds the providers again.
	 */
	public void start() {
		if (logger.isDebugEnabled()) {
			logger.debug("Starting statistics component from com.sap.core.services.accessor.lifecycle.InternalComponentLifecycle.");
		}

		// Providers are looked up through the implementation class loader, not the caller's.
		ClassLoader implClassLoader = ClassloadingBridge.getImplClassLoader();

		registerServiceLoaderProvidedStatisticsTriggers(implClassLoader);
		registerServiceLoaderProvidedStatisticsConsumers(implClassLoader);

		// An injected handler is kept. Otherwise one is created once and reused on later starts.
		if (statisticsLifecycleHandler == null) {
			// not set through setStatisticsLifecycleHandler
			statisticsLifecycleHandler = new StatisticsLifecycleHandler();
		}
		statisticsLifecycleHandler.start();

		StatisticsProviderService.setImplClassLoader(implClassLoader);
	}

	private void registerServiceLoaderProvidedStatisticsTriggers(ClassLoader implClassLoader) {
		ServiceLoader<StatisticsTrigger> statisticsTriggers = ServiceLoader.load(StatisticsTrigger.class,
				implClassLoader);
		// ServiceLoader instantiates lazily while iterating, so a broken provider throws
		// ServiceConfigurationError here and start ends before the handler runs.
		for (StatisticsTrigger statisticsTrigger : statisticsTriggers) {
			StatisticsTriggerProvider.addStatisticsTrigger(statisticsTrigger);
		}
	}

	private void registerServiceLoaderProvidedStatisticsConsumers(ClassLoader implClassLoader) {
		ServiceLoader<StatisticsConsumer> statisticsConsumers = ServiceLoader.load(StatisticsConsumer.class,
				implClassLoader);
		for (StatisticsConsumer statisticsConsumer : statisticsConsumers) {
			StatisticsConsumerProvider.addStatisticsConsumer(statisticsConsumer);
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
		// Cleared regardless of the handler, while registered triggers and consumers stay.
		StatisticsProviderService.setImplClassLoader(null);
	}

	/**
	 * A handler set after start replaces the running one, so stop then stops this handler instead.
	 */
	protected void setStatisticsLifecycleHandler(StatisticsLifecycleHandler handler) {
		this.statisticsLifecycleHandler = handler;
	}
}
