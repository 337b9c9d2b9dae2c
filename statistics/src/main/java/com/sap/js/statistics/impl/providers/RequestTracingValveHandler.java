package com.sap.js.statistics.impl.providers;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Helper class to retrieve an instance of the handler valve and to work with it.<br>
 * Is a statistics tracing handler <b>not</b> assigned, all operations will be skipped.
 */
public class RequestTracingValveHandler {

	private static final Logger logger = Logger.getLogger(RequestTracingValveHandler.class);

	private static RequestTracingValveHandler INSTANCE = new RequestTracingValveHandler();
	/**
	 * Each thread sees only the passport it set itself. Nothing here clears it, so a reused thread
	 * keeps its last passport until it is overwritten.
	 */
	private static ThreadLocal<DSRPassport> currentPassport = new ThreadLocal<DSRPassport>();
	
	/**
	 * Null until provideStatisticsTracingHandler is called. While it is null, request start and
	 * end notifications are dropped.
	 */
	private StatisticsTracingHandler handler;
	
	private RequestTracingValveHandler() {
	}
	
	/**
	 * Returns an instance of the class
	 * 
	 * @return instance of {@link RequestTracingValveHandler}
	 */
	public static RequestTracingValveHandler getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Informs the valve handler about a new incoming request (start of request).
	 * 
	 * @param additionalProviders Additional statistics providers.
	 * @param additionalProvidersExternalRecords Additional statistics providers for external records.
	 */
	public void requestStarted(Collection<StatisticsProvider> additionalProviders, Collection<StatisticsProviderExternalRecords> additionalProvidersExternalRecords) {
		if (handler != null) {
			handler.requestStarted(additionalProviders, additionalProvidersExternalRecords);
		}
	}

	
	/**
	 * Informs the valve handler about the finished request (end of request).
	 * @param context The statistics thread context.
	 */
	public void requestFinished(StatisticsThreadContext context) {

		// This debug message is logged even when no handler is registered.
		if (logger.isDebugEnabled()) {
			logger.debug("Incoming HTTP request (end method)");
		}

		if (handler != null) {
			handler.requestFinished(context);
		}

	}

	/**
	 * Sets the current passport for the current request.
	 * @param passport The current DSR passport.
	 */
	public void setCurrentPassport(DSRPassport passport) {
		currentPassport.set(passport);
	}
	
	/**
	 * Returns the current DSR passport.
	 * @return The current DSR passport, null when none is set for the current thread.
	 */
	public DSRPassport getCurrentPassport() {
		return currentPassport.get();
	}
	
	/**
	 * Register the handler in this singleton class.
	 * @param statisticsTracingHandler The statistics tracing handler.
	 */
	public void provideStatisticsTracingHandler(StatisticsTracingHandler statisticsTracingHandler) {
		// Passing null unregisters the handler, so later request notifications are skipped.
		this.handler = statisticsTracingHandler;
	}
	
	/**
	 * Checks whether the handler is set.
	 * @return <code>true</code> if handler is set, otherwise <code>false</code>
	 */
	public boolean hasStatisticsTracingHandler() {
		if (getStatisticsTracingHandler() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the handler for the statistics tracing.
	 * @return the handler
	 */
	public StatisticsTracingHandler getStatisticsTracingHandler() {
		return handler;
	}
	
}
