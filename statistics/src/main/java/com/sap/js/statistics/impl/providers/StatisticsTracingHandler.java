/*
 * Drives the per-request lifecycle of statistics providers through a single shared instance.
 * requestStarted notifies the configured providers and any additional ones passed in.
 * requestFinished collects metrics into a main record and gathers sub-records from the
 * external-record providers. It adds up their call times as external time, then assembles one
 * record with the HTTP record and passport and hands it to the consumers on a worker pool.
 * Configured collections come from the setters, and a null collection is simply skipped.
 */
package com.sap.js.statistics.impl.providers;

import com.sap.jdsr.passport.DSRPassport;
import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.StatisticsConsumer;
import com.sap.js.statistics.api.providers.StatisticsProvider;
import com.sap.js.statistics.api.providers.StatisticsProviderExternalRecords;
import com.sap.js.statistics.api.writer.DSRExternalRecord;
import com.sap.js.statistics.api.writer.DSRMainRecord;
import com.sap.js.statistics.api.writer.DSRRecord;
import com.sap.js.statistics.impl.threading.StatisticsReportTask;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StatisticsTracingHandler {

	private static final Logger logger = Logger.getLogger(StatisticsTracingHandler.class.getName());

	/**
	 * Eagerly created singleton; the private constructor keeps it the only instance.
	 */
	private static final StatisticsTracingHandler INSTANCE = new StatisticsTracingHandler();

	private Collection<StatisticsProvider> providers;
	private Collection<StatisticsProviderExternalRecords> providerExternalRecords;
	private Collection<StatisticsConsumer> statisticsConsumers;
	private ExecutorService statisticsConsumerWorkerPool;



	private StatisticsTracingHandler() {
	}

	public static StatisticsTracingHandler getInstance() {
		return INSTANCE;
	}

	public void setStatisticsProviders(final Collection<StatisticsProvider> statisticsProviders) {
		this.providers = statisticsProviders;
	}

	public void setStatisticsProviderExternalRecords(final Collection<StatisticsProviderExternalRecords> statisticsProviderExternalRecords) {
		this.providerExternalRecords = statisticsProviderExternalRecords;
	}

	public void setStatisticsConsumers(final Collection<StatisticsConsumer> statisticsConsumers) {
		this.statisticsConsumers = statisticsConsumers;
	}

	public void setStatisticsConsumerWorkerPool(final ExecutorService statisticsConsumerWorkerPool) {
		this.statisticsConsumerWorkerPool=statisticsConsumerWorkerPool;
	}

	/**
	 * requestFinished does not take these parameters. It reads the additional providers from its
	 * context, so it finishes whatever the context holds.
	 */
	public void requestStarted(final Collection<StatisticsProvider> additionalProviders, final Collection<StatisticsProviderExternalRecords> additionalProvidersExternalRecords) {
		if(logger.isLoggable(Level.FINE)) logger.log(Level.FINE, "StatisticsTracingHandler: requestStarted ...");
		if (this.providers!=null) {
			for (final StatisticsProvider provider : this.providers) {
				provider.requestStarted();
			}
		}
		if (additionalProviders!=null) {
			for (final StatisticsProvider provider : additionalProviders) {
				provider.requestStarted();
			}
		}
		if (this.providerExternalRecords!=null) {
			for (final StatisticsProviderExternalRecords provider : this.providerExternalRecords) {
				provider.requestStarted();
			}
		}
		if (additionalProvidersExternalRecords!=null) {
			for (final StatisticsProviderExternalRecords provider : additionalProvidersExternalRecords) {
				provider.requestStarted();
			}
		}
	}

	public void requestFinished(StatisticsThreadContext ctx) {
		if(logger.isLoggable(Level.FINE)) logger.log(Level.FINE, "StatisticsTracingHandler: requestFinished ...");
		// The main record is created first because every plain provider writes its data into it.
		final DSRMainRecord mainRec = createDSRMainRecord(ctx);
		if (this.providers!=null) {
			for (final StatisticsProvider provider : this.providers) {
				// Each provider is told the request finished before it writes, so writeTo sees its
				// final values.
				provider.requestFinished();
				provider.writeTo(mainRec);
			}
		}
		Collection<StatisticsProvider> additionalProviders = ctx.getAdditionalStatisticsProviders();
		if (additionalProviders!=null) {
			for (final StatisticsProvider provider : additionalProviders) {
				provider.requestFinished();
				provider.writeTo(mainRec);
			}
		}
		// Sums call times over all sub-records from both external-record sources. For example,
		// sub-records with call times 30 and 45 give an external time of 75.
		long externalTime = 0;
		DSRRecord record = new DSRRecord();
		if (this.providerExternalRecords!=null) {
			for (final StatisticsProviderExternalRecords provider : this.providerExternalRecords) {
				Set<DSRExternalRecord> records = provider.requestFinished();
				for(Iterator<DSRExternalRecord> iterator = records.iterator();iterator.hasNext();) {
					DSRExternalRecord subRec = iterator.next();
					record.addSubRecord(subRec);
					externalTime += subRec.getCallTime();
				}
			}
		}
		Collection<StatisticsProviderExternalRecords> additionalProvidersExternalRecords = ctx.getAdditionalStatisticsProvidersExternalRecords();
		if (additionalProvidersExternalRecords!=null) {
			for (final StatisticsProviderExternalRecords provider : additionalProvidersExternalRecords) {
				Set<DSRExternalRecord> records = provider.requestFinished();
				for(Iterator<DSRExternalRecord> iterator = records.iterator();iterator.hasNext();) {
					DSRExternalRecord subRec = iterator.next();
					record.addSubRecord(subRec);
					externalTime += subRec.getCallTime();
				}
			}
		}
		mainRec.setExtTime(externalTime);
		record.setMainRecord(mainRec);
		record.setHttpRecord(ctx.getDsrHttpRecord());
		DSRPassport passport = ctx.getPassport();
		if (passport!=null) {
			record.setPassport(passport);
		}
		// The passport has already been copied into the record, so the context is cleared of it
		// here.
		ctx.setPassport(null);
		// Hands the record off asynchronously, so requestFinished returns without waiting for the
		// consumers.
		invokeStatisticsConsumers(record);
	}



	/**
	 * Builds the main record from the context, using "n.a." for a missing user id and for the
	 * transaction id when there is no passport. CPU time is divided by 1,000,000 with truncating
	 * integer division, so 2,500,000 becomes 2.
	 */
	private DSRMainRecord createDSRMainRecord(StatisticsThreadContext ctx) {

		String userId = ctx.getUserId();
		if (userId==null) {
			userId = "n.a.";
		}
		DSRPassport passport = ctx.getPassport();
		String transId = (passport==null)?"n.a.":passport.getTransId() ;
		return new DSRMainRecord(transId, 
				ctx.getAction(), 
				userId, 
				ctx.getAccount(), 
				null, 
				ctx.getStartTime(),
				0,
				0,
				ctx.getProcessingTime(),
				ctx.getCpuTime() / 1000000L,
				ctx.getMemoryConsumption(), 
				0L, 
				0L,
				ctx.getReceivedBytes(),
				ctx.getSentBytes());
	}


	/**
	 * When no pool has been set, the record is dropped after a SEVERE log entry. Otherwise a
	 * StatisticsReportTask carrying the current consumer collection runs on a pool thread.
	 */
	private void invokeStatisticsConsumers (final DSRIRecord dsriRecord) {
		if(this.statisticsConsumerWorkerPool==null) {
			logger.log(Level.SEVERE, "The statistics consumer worker pool is not initialized!");
			return;
		}
		this.statisticsConsumerWorkerPool.execute(new StatisticsReportTask(this.statisticsConsumers, dsriRecord));
	}

}
