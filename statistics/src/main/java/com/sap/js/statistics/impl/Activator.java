/*
 * Starts and stops the statistics bundle under OSGi. On start it opens service trackers that pass
 * the triggers, consumers and logging trace services of any bundle to provider objects, and it
 * adds two provider trackers. It then registers this bundle's own trigger, consumer, passport
 * provider, logging field provider, trace configuration service and shell command service, and
 * starts a lifecycle handler. Stop undoes this in turn: it stops the handler, unregisters the
 * services and closes the trackers. The trackers and registrations are kept in two lists that both
 * methods share.
 */
package com.sap.js.statistics.impl;

import com.sap.core.js.logging.LoggingFieldProvider;
import com.sap.core.js.logging.trace.LoggingTraceService;
import com.sap.js.statistics.api.StatisticsConsumer;
import com.sap.js.statistics.api.StatisticsTrigger;
import com.sap.js.statistics.api.providers.PassportProvider;
import com.sap.js.statistics.impl.consumer.DsrActionConsumer;
import com.sap.js.statistics.impl.providers.PassportProviderImpl;
import com.sap.js.statistics.impl.providers.StatisticsCommandProvider;
import com.sap.js.statistics.impl.providers.StatisticsConsumerProvider;
import com.sap.js.statistics.impl.providers.StatisticsProviderExternalRecordsServiceTracker;
import com.sap.js.statistics.impl.providers.StatisticsProviderServiceTracker;
import com.sap.js.statistics.impl.providers.StatisticsTriggerProvider;
import com.sap.js.statistics.impl.providers.trace.LoggingFieldProviderImpl;
import com.sap.js.statistics.impl.providers.trace.TraceManagedService;
import com.sap.js.statistics.impl.providers.trace.TraceService;
import com.sap.js.statistics.impl.trigger.DsrActionTrigger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.Consumer;

import org.apache.log4j.Logger;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.cm.ManagedService;
import org.osgi.util.tracker.ServiceTracker;

public class Activator implements BundleActivator{
	private static final Logger logger = Logger.getLogger(Activator.class);

	/**
	 * Published under the command scope "stats" as the function names of the
	 * StatisticsCommandProvider service.
	 */
	private static final String[] COMMANDS = { "stats_enable", "stats_disable", "stats_is_enabled", "stats_flush",
			"stats_sync_flush", "stats_clean", "stats_read", "stats_read_details", "stats_trace" };

	private StatisticsLifecycleHandler statisticsLifecycleHandler;

	/**
	 * Trackers are closed in the same order they were added; both lists are cleared on stop so a
	 * later start begins empty.
	 */
	private final List<ServiceTracker<?, ?>> trackers = new ArrayList<ServiceTracker<?, ?>>();
	private final List<ServiceRegistration<?>> registrations = new ArrayList<ServiceRegistration<?>>();

	@Override
	public void start(BundleContext context) {
		if (logger.isDebugEnabled()) {
			logger.debug("Statistics bundle is starting");
		}
		// Triggers, consumers, providers and the trace service of any bundle are bound as they
		// come and go; this bundle offers its own like any other.
		StatisticsTriggerProvider triggerProvider = new StatisticsTriggerProvider();
		StatisticsConsumerProvider consumerProvider = new StatisticsConsumerProvider();
		TraceService traceService = new TraceService();
		// track only adds a tracker to the list; none of these is opened until the loop below.
		track(context, StatisticsTrigger.class, triggerProvider::bindStatisticsTrigger, triggerProvider::unbindStatisticsTrigger);
		track(context, StatisticsConsumer.class, consumerProvider::bindStatisticsConsumer, consumerProvider::unbindStatisticsConsumer);
		track(context, LoggingTraceService.class, traceService::serviceAvailable, traceService::serviceUnAvailable);
		trackers.add(new StatisticsProviderServiceTracker(context));
		trackers.add(new StatisticsProviderExternalRecordsServiceTracker(context));
		// The trackers open before this bundle registers its own services, so its trigger and
		// consumer reach the providers through addingService like those of any other bundle.
		for (ServiceTracker<?, ?> tracker : trackers) {
			tracker.open();
		}

		Hashtable<String, Object> tracePid = new Hashtable<String, Object>();
		// Configuration admin delivers the configuration for this PID to the TraceManagedService
		// registered below.
		tracePid.put(Constants.SERVICE_PID, "com.sap.js.session.trace");
		Hashtable<String, Object> commands = new Hashtable<String, Object>();
		commands.put("osgi.command.scope", "stats");
		commands.put("osgi.command.function", COMMANDS);
		// Each registration is kept so stop can withdraw it; these services carry no properties.
		registrations.add(context.registerService(StatisticsTrigger.class, new DsrActionTrigger(), null));
		registrations.add(context.registerService(StatisticsConsumer.class, new DsrActionConsumer(), null));
		registrations.add(context.registerService(PassportProvider.class, new PassportProviderImpl(), null));
		registrations.add(context.registerService(LoggingFieldProvider.class, new LoggingFieldProviderImpl(), null));
		registrations.add(context.registerService(ManagedService.class, new TraceManagedService(), tracePid));
		registrations.add(context.registerService(StatisticsCommandProvider.class, new StatisticsCommandProvider(), commands));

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
		// The trackers are still open here, so unregistering this bundle's trigger and consumer
		// runs their unbind callbacks before the trackers close.
		for (ServiceRegistration<?> registration : registrations) {
			registration.unregister();
		}
		registrations.clear();
		for (ServiceTracker<?, ?> tracker : trackers) {
			tracker.close();
		}
		trackers.clear();
	}

	/**
	 * The tracker is built with a null customizer, so its own overridden methods handle each
	 * service of the given type.
	 */
	private <S> void track(BundleContext context, Class<S> type, final Consumer<S> bind, final Consumer<S> unbind) {
		trackers.add(new ServiceTracker<S, S>(context, type, null) {
			@Override
			public S addingService(ServiceReference<S> reference) {
				// The base call gets the service object from the context; removedService's base
				// call releases it again.
				S service = super.addingService(reference);
				bind.accept(service);
				return service;
			}

			@Override
			public void removedService(ServiceReference<S> reference, S service) {
				// Unbind runs while the service object is still held, before the base call
				// releases it.
				unbind.accept(service);
				super.removedService(reference, service);
			}
		});
	}
}
