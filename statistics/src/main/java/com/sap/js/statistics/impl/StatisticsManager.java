/*
 * Turns request statistics measurement on and off. Enabling initialises the DSR writer under
 * <config-home>/stats and builds a fixed-size worker pool with a bounded backlog queue. The pool's
 * rejection handler uses a logging strategy chosen from a system property. Providers, external
 * records, consumers and the pool are then wired into the singleton StatisticsTracingHandler,
 * which is handed to the request tracing valve. Disabling detaches the handler and shuts the pool
 * down. The public methods synchronize on the instance, and the isEnabled flag makes repeated
 * enable or disable calls return early. Pool size, queue size and rejection logging frequency are
 * read from system properties each time enabling runs.
 */
package com.sap.js.statistics.impl;

import com.sap.js.statistics.api.writer.DSRAdmin;
import com.sap.js.statistics.impl.providers.RequestTracingValveHandler;
import com.sap.js.statistics.impl.providers.StatisticsConsumerProvider;
import com.sap.js.statistics.impl.providers.StatisticsProviderService;
import com.sap.js.statistics.impl.providers.StatisticsTracingHandler;
import com.sap.js.statistics.impl.threading.NamingThreadFactory;
import com.sap.js.statistics.impl.threading.StatisticsRejectionHandler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatisticsManager {
	private static final Logger logger = Logger.getLogger(StatisticsManager.class.getName());
	
	/**
	 * System property naming the configuration home; when absent, the current working directory
	 * "." is used instead.
	 */
	private static final String CONFIG_HOME = "server.config.home";
	
	/**
	 * These three properties are read with Integer.getInteger, so a missing or non-numeric value
	 * counts as not set.
	 */
	private static final String CONFIG_STATISTICS_BACKLOG_QUEUE_SIZE = "com.sap.js.statistics.queue_size";
	private static final String CONFIG_STATISTICS_WORKER_POOL_SIZE = "com.sap.js.statistics.pool_size";
	private static final String CONFIG_STATISTICS_REJECTION_LOGGING_FREQ = "com.sap.js.statistics.rejection_logging_freq";
	
	private static final String THREAD_PREFIX = "DSR Statistics Consumer Thread";
	
	/**
	 * Core and maximum sizes are equal, so no thread is ever above the core count and this
	 * keep-alive value never applies.
	 */
	private static final long DEFAULT_KEEP_ALIVE_TIME_MILLIS = 0L; 
	private static final int DEFAULT_STATISTICS_BACKLOG_QUEUE_SIZE = 1024;
	private static final int DEFAULT_LOGGING_FREQUENCY = 1;
	
	/**
	 * Created on each enable and shut down on disable; null until the first successful enable.
	 */
	private ExecutorService statisticsConsumersExecutor;
	
	/**
	 * Read and written only inside synchronized methods, so one instance's monitor guards it.
	 */
	private boolean isEnabled = false;
	
	public StatisticsManager(){
		isEnabled = false;
	}
	/**
	 * Enable measurement by providing the statistics tracing handler to request tracing valve
	 * @throws IOException
	 */
	public synchronized void enableMeasurement() throws IOException {
		// When already enabled, nothing is re-read, so changed properties take effect only after a
		// disable and a new enable.
		if (isEnabled()) {
			return;
		}
		
		
		// Define path to statistics dir: <config-home>/stats/
		// Use current dir as fallback
		final String statisticsDir = new StringBuilder(new File(System.getProperty(CONFIG_HOME, ".")).getCanonicalPath()).append(File.separator).append("stats").toString();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, "Statistics dir: " + statisticsDir);
		}
		DSRAdmin.init(statisticsDir, "localhost_ljs_001");
		
		// The pool exists before the tracing handler is configured, so the handler never receives
		// a null pool from this method.
		statisticsConsumersExecutor = createStatisticsConsumerExecutor();
		
        StatisticsTracingHandler statisticsTracingHandler = StatisticsTracingHandler.getInstance();
        statisticsTracingHandler.setStatisticsProviders(StatisticsProviderService.getStatisticsProviders());
        statisticsTracingHandler.setStatisticsProviderExternalRecords(StatisticsProviderService.getStatisticsProviderExternalRecords());
        statisticsTracingHandler.setStatisticsConsumers(StatisticsConsumerProvider.getStatisticsConsumers());
        
        statisticsTracingHandler.setStatisticsConsumerWorkerPool(statisticsConsumersExecutor);

        // The valve receives the handler only after providers, records, consumers and pool are all
        // set on it.
        RequestTracingValveHandler.getInstance().provideStatisticsTracingHandler(statisticsTracingHandler);
			
		// The flag is set last. If any earlier step throws, it stays false and the next call runs
		// the whole setup again.
		isEnabled = true;
	}

	private ExecutorService createStatisticsConsumerExecutor() {
		/* Determine appropriate size of the thread pool that will handle DSR Statistics */
		int size = computePoolSize();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, "ThreadPool size: " + size);
		}
		
		/* Determine suitable size of the backlog queue */
		int queueSize = computeQueueSize();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, "Backlog queue size: " + queueSize);
		}
		
		/* Determine logging frequency */
		final int rejectionLoggingFrequency = computeRejectionLoggingFrequency();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, "Rejection logging frequency: " + rejectionLoggingFrequency);
		}
		
		/* Choose logging strategy according to the rejection logging frequency */
		StatisticsRejectionHandler.LoggingStrategy loggingStrategy = selectLoggingStrategy(rejectionLoggingFrequency);
		StatisticsRejectionHandler rejectionHandler = new StatisticsRejectionHandler(loggingStrategy);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.log(Level.CONFIG, "Logging strategy: " + loggingStrategy);
		}
		
		/* With modified thread factory. */
		final NamingThreadFactory threadFactory = new NamingThreadFactory(THREAD_PREFIX);

		// Bounded backlog: with 4 workers busy and 1024 tasks queued, the 1029th pending task goes
		// to the rejection handler instead of waiting.
		BlockingQueue<Runnable> taskQueue = new ArrayBlockingQueue<Runnable>(queueSize);
		
		ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(
				size, size, 
				DEFAULT_KEEP_ALIVE_TIME_MILLIS, TimeUnit.MILLISECONDS, 
				taskQueue, 
				threadFactory,
				rejectionHandler);
		
		// The wrapper hides the ThreadPoolExecutor, so code holding this pool cannot cast it back
		// and change its sizes.
		return Executors.unconfigurableExecutorService(threadPoolExecutor);
	}

	/** Either number of available processors or value taken from the command line. */
	private int computePoolSize() {
		Integer externalConfigPoolSize = Integer.getInteger(CONFIG_STATISTICS_WORKER_POOL_SIZE);
		int poolSize;
		// Zero or negative values are ignored; for example, pool_size=-2 falls back to the
		// processor count.
		if (externalConfigPoolSize != null && externalConfigPoolSize > 0) {
			poolSize = externalConfigPoolSize;
		} else {
			Runtime runtime = Runtime.getRuntime();
			poolSize = runtime.availableProcessors();
		}
		
		return poolSize;
	}

	/** Either default queue size or value taken from the command line. */
	private int computeQueueSize() {
		Integer externalConfigQueueSize = Integer.getInteger(CONFIG_STATISTICS_BACKLOG_QUEUE_SIZE);
		int queueSize;
		// As with the pool size, a non-positive value such as 0 falls back to the default of 1024.
		if (externalConfigQueueSize != null && externalConfigQueueSize > 0) {
			queueSize = externalConfigQueueSize;
		}
		else {
			queueSize = DEFAULT_STATISTICS_BACKLOG_QUEUE_SIZE;
		}
		return queueSize;
	}
	
	/**
	 * Absent gives 1, any value of 1 or more is used as given, and 0 or a negative value gives 0,
	 * meaning no rejection logging.
	 */
	private static int computeRejectionLoggingFrequency() {
		Integer externalLoggingFrequency = Integer.getInteger(CONFIG_STATISTICS_REJECTION_LOGGING_FREQ);
		if (externalLoggingFrequency != null) {
			if (externalLoggingFrequency >= DEFAULT_LOGGING_FREQUENCY) {
				return externalLoggingFrequency;
			} else {
				return 0; // No logging
			}
		} else {
			return DEFAULT_LOGGING_FREQUENCY;
		}
	}

	private StatisticsRejectionHandler.LoggingStrategy selectLoggingStrategy(int rejectionLoggingFrequency) {
		// Mapping: 0 selects the no-op strategy, 1 logs every rejection, and a value such as 10 is
		// passed to PartialLoggingStrategy.
		if (rejectionLoggingFrequency <= 0) {
			return new StatisticsRejectionHandler.NoOpLoggingStrategy();
		} else if (rejectionLoggingFrequency == DEFAULT_LOGGING_FREQUENCY) {
			return new StatisticsRejectionHandler.LogEverythingStrategy();
		} else {
			return new StatisticsRejectionHandler.PartialLoggingStrategy(rejectionLoggingFrequency);
		}
	}

	/**
	 * Disable measurement by providing null statistics tracing handler to request tracing valve
	 */
	public synchronized void disableMeasurement() {
		if (!isEnabled()) {
			return;
		}
		// The handler is detached before the pool shuts down; ThreadPoolExecutor sends tasks
		// submitted after shutdown to the rejection handler.
		RequestTracingValveHandler.getInstance()
			.provideStatisticsTracingHandler(null);

		isEnabled = false;
		// shutdown does not wait: tasks already queued still run, and this method returns at once.
		statisticsConsumersExecutor.shutdown();
	}

	
	public synchronized boolean isEnabled() {
		return isEnabled;
	}
}
