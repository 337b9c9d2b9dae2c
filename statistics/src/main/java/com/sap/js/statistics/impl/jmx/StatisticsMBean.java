/*
 * Exposes the Statistics management operations as a JMX StandardMBean. Switching uses
 * StatisticsManager, flush and clean call the static DSRAdmin methods, and tracing is started and
 * stopped through TraceService. Record queries first flush synchronously. They then stream records
 * with a DsrDataReader over the DSRAdmin root and component, copy each record with its passport
 * and external records into local DsrRecord objects, and return them as CompositeData through
 * DsrRecordCompositeData. Most operations are synchronized on the instance, but the record getters
 * are not, and isEnabledTracing reads a volatile flag without locking. A query stops early once
 * heap use reaches MAX_USABLE_MEMORY percent.
 */
package com.sap.js.statistics.impl.jmx;

import com.sap.jdsr.passport.DSRPassportApplVarPart;
import com.sap.jdsr.writer.DsrIPassport;
import com.sap.js.statistics.api.DSRIExternalRecord;
import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.DsrDataReader;
import com.sap.js.statistics.api.reader.DsrReaderException;
import com.sap.js.statistics.api.writer.DSRAdmin;
import com.sap.js.statistics.impl.StatisticsManager;
import com.sap.js.statistics.impl.providers.trace.LoggingTraceFilterImpl;
import com.sap.js.statistics.impl.providers.trace.TraceService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.management.NotCompliantMBeanException;
import javax.management.StandardMBean;
import javax.management.openmbean.CompositeData;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.Priority;

/**
 * StatisticsMBean
 */
public class StatisticsMBean extends StandardMBean implements Statistics
{

    /**
     * Scales the used-heap fraction to a percentage.
     */
    private final static double PERCENTS = 100.0;
	/**
	 * Percentage of the current heap at or above which record reading stops.
	 */
	private final static long MAX_USABLE_MEMORY = 65;

	private static final Logger logger = Logger.getLogger(StatisticsMBean.class);

	private final StatisticsManager statisticsManager;

	/**
	 * Volatile because isEnabledTracing() reads it without the lock while the toggle methods write
	 * it under the lock.
	 */
	private volatile boolean isEnabledTracing = false;

	/**
	 * Initializes new instance of StatisticsMBean.
	 *
	 * @throws NotCompliantMBeanException
	 */
	public StatisticsMBean() throws NotCompliantMBeanException {

		// Passing Statistics.class makes that interface exactly the set of attributes and
		// operations JMX exposes.
		super(Statistics.class);
		statisticsManager = new StatisticsManager();

	}

	/**
	 * Initializes a new instance of StatisticsMBean over the given statistics manager.
	 */
	public StatisticsMBean(final StatisticsManager statisticsManager) throws NotCompliantMBeanException {
		super(Statistics.class);
		this.statisticsManager = statisticsManager;
	}

	@Override
    public synchronized boolean doSwitch(final boolean on) {

		// Requesting the current state is a no-op that reports success.
		if(isSwitched() == on) {
			return true;
		}

		return on ? switchOn() : switchOff();
	}

	@Override
    public synchronized boolean flush() {
		return DSRAdmin.flush();
	}

    @Override
    public synchronized boolean syncFlush() {
       return DSRAdmin.syncFlush();
    }

	@Override
    public synchronized boolean clean() {
		return DSRAdmin.clean();
	}

	@Override
    public synchronized boolean isSwitched() {
		return statisticsManager.isEnabled();
	}


    @Override
    public synchronized boolean enableTracing (final boolean on) {

	    // Requesting the current tracing state is a no-op that returns true.
	    if(isEnabledTracing() == on) {
            return true;
        }

        return on ? toggleOnTracing() : toggleOffTracing();
    }

    @Override
    public synchronized boolean enableTracing(final boolean on,
                                              final String[] loggers,
                                              final String[] levels) {
        // Unlike the one-argument form, this form does not check the current state, so calling it
        // again with on=true restarts tracing with new loggers and levels.
        return on ? toggleOnTracing(loggers, levels) : toggleOffTracing();
    }

    private boolean toggleOnTracing() {

        // The default traces the root logger at level ALL.
        final String[] loggers = new String[] {Logger.getRootLogger().getName()};
        final String[] levels = new String[] {Level.ALL.toString()};

        return toggleOnTracing(loggers, levels);
    }

    private boolean toggleOnTracing(final String[] loggers, final String[] levels) {

        try {
            // Measurement must be enabled before the trace starts. On failure the trace is not
            // started and the flag stays false.
            statisticsManager.enableMeasurement();
        } catch (IOException e) {
            logger.error("Problem occurred while enabling measurement.", e);
            return false;
        }

        TraceService.startSessionTrace(loggers, levels, new LoggingTraceFilterImpl());
        isEnabledTracing = true;
        return true;
    }

    private boolean toggleOffTracing() {

        // Stops only the session trace; measurement stays enabled.
        TraceService.stopSessionTrace();
        isEnabledTracing = false;
        return true;
    }

    @Override
    public boolean isEnabledTracing() {
        return isEnabledTracing;
    }

	private boolean switchOn() {

		if(isSwitched()) {
			return true;
		}

		try {
			statisticsManager.enableMeasurement();
			return true;
		}
		catch (IOException e) {
			logger.error("Problem occurred while enabling statistics measurements", e);
			return false;
		}

	}

	private boolean switchOff() {

		if(! isSwitched()) {
			return true;
		}

		// Pending records are flushed to disk and the call waits for completion before measurement
		// is disabled.
		syncFlush();
		statisticsManager.disableMeasurement();

		return true;

	}

	@Override
	public CompositeData[] getRecords(final long since, final long to) {

		// Only 0 <= since <= to is accepted. For example, getRecords(5, 3) or getRecords(-1, 10)
		// returns an empty array without touching the reader.
		if (0 <= since && since <= to) {
			return getRecordsInternal(since, to);
		}
		return new ArrayList<CompositeData>(0).toArray(new CompositeData[0]);
	}

	@Override
	public CompositeData[] getRecords(final long since) {
		return getRecords(since, Long.MAX_VALUE);
	}

	@Override
	public CompositeData[] getAllRecords() {
		// Requests since=1 up to Long.MAX_VALUE through the single-argument form.
		return getRecords(1);
	}


	private CompositeData[] getRecordsInternal(final long since, final long to) {

		final Collection<CompositeData> result = new ArrayList<CompositeData>();

		try {

			// The flush completes first so that records still held in memory are on disk when the
			// reader opens them.
			syncFlush();

			final DsrDataReader reader =
					new DsrDataReader(DSRAdmin.getDsrRoot(),
							          DSRAdmin.getComponent(),
							          since, to, null, false);

			// getNextRecord returns null after the last record, which ends the loop.
			DSRIRecord record = reader.getNextRecord();

			while (record != null) {

				DsrIPassport passportRecord = record.getPassportRecord();
				DsrPassport dsrPassport = null;

				if (passportRecord != null) {

				   	// The var parts are copied index by index into local DsrPassportApplVarPart
				   	// objects, and the copied array's length is passed to DsrPassport as the item
				   	// count.
				   	DSRPassportApplVarPart[] varItems = passportRecord.getVarItems();
		            DsrPassportApplVarPart[] varItemsToInject =
		            		new DsrPassportApplVarPart[varItems.length];

		            for(int i = 0; i < varItems.length; i++) {
		            	final DSRPassportApplVarPart sourceDSRPassportApplVarPart = varItems[i];

		            	DsrPassportApplVarPart dsrPassportApplVarPart =
		            			new DsrPassportApplVarPart(sourceDSRPassportApplVarPart.getApplId(),
		            					  sourceDSRPassportApplVarPart.getKey(),
		            					  sourceDSRPassportApplVarPart.getType(),
		            					  sourceDSRPassportApplVarPart.getLength(),
		            					  sourceDSRPassportApplVarPart.getBytes(),
		            					  sourceDSRPassportApplVarPart.getIntValue(),
		            					  sourceDSRPassportApplVarPart.getStrValue(),
		            					  sourceDSRPassportApplVarPart.getVarPartType());

			            varItemsToInject[i] = dsrPassportApplVarPart;
		            }

		            dsrPassport =
						new DsrPassport(passportRecord.getTraceFlag(),
								        passportRecord.getService(),
								        passportRecord.getActionType(),
								        passportRecord.getAction(),
								        passportRecord.getUserId(),
								        passportRecord.getTransId(),
								        passportRecord.getClientNumber(),
								        passportRecord.getConnectionIdHex(),
								        passportRecord.getRootContextIdHex(),
								        passportRecord.getConnectionCounter(),
								        passportRecord.getConnectionIdBytes(),
								        passportRecord.getSystemType(),
								        passportRecord.getRootContextIdBytes(),
								        varItemsToInject,
								        varItemsToInject.length,
								        passportRecord.getNetPassport());

				}

				List<DsrExternalRecord> externalRecords =
						new ArrayList<DsrExternalRecord>();

				// A null connection id becomes an empty string; otherwise the bytes are decoded as
				// UTF-8, which is why UnsupportedEncodingException is caught below.
				for(DSRIExternalRecord externalRecord : record.getExternalRecords()) {
					externalRecords.add(new DsrExternalRecord(externalRecord.getCallTime(),
							                                  externalRecord.getReceivedBytes(),
							                                  externalRecord.getSentBytes(),
							                                  externalRecord.getDestination(),
							                                  externalRecord.getAddInfo(),
																  externalRecord.getTypeString(),
																  externalRecord.getSystemId(),
															   externalRecord.getConnectionId() == null ? "" : new String(externalRecord.getConnectionId(), "UTF-8"),
															  externalRecord.getConnectionCounter()));

				}

				// The external-calls value is the length of the record's external-record array,
				// not a value read from the main record.
				DsrRecord currentRecord = new DsrRecord(
						 record.getMainRecord().getTransId(),
						 record.getMainRecord().getAction(),
						 record.getMainRecord().getUserId(),
						 record.getMainRecord().getAddInfo(),
						 record.getMainRecord().getStartTime(),
						 record.getMainRecord().getServiceType(),
						 record.getMainRecord().getActionType(),
						 record.getMainRecord().getRespTime(),
						 record.getMainRecord().getCpuTime(),
						 record.getMainRecord().getAllocMem(),
						 record.getMainRecord().getDbTime(),
						 record.getMainRecord().getExternalTime(),
						 record.getMainRecord().getReceivedBytes(),
						 record.getMainRecord().getSentBytes(),
						 record.getMainRecord().getDbCalls(),
						 record.getExternalRecords().length,
						 record.getMainRecord().getDbIO(),
						 record.getMainRecord().getSessionSize(),
						 externalRecords.toArray(new DsrExternalRecord[externalRecords.size()]),
						 dsrPassport);

				// Each record is converted right away, so the result holds only open data.
				result.add(DsrRecordCompositeData.toCompositeData(currentRecord));

				// check memory

				long freeMemory = Runtime.getRuntime().freeMemory();
				long totalMemory = Runtime.getRuntime().totalMemory();

				// Used fraction of the current heap. For example, 30 MB free of 100 MB total gives
				// usedFraction = 0.70, usedPercent = 70, which is at least 65, so reading stops.
				double usedFraction = 1.0 - freeMemory / (double)totalMemory;

				// Math.round gives the nearest whole percent; for example, 0.646 becomes 65 and
				// triggers the stop.
				long usedPercent = Math.round(PERCENTS * usedFraction);

		        // At or above the limit, setting record to null ends the loop, and the records
		        // gathered so far are returned as a partial result.
		        if (usedPercent >= MAX_USABLE_MEMORY) {
	                if (logger.isEnabledFor(Priority.WARN)) {
		                logger.warn(new StringBuilder("Memmory usage is above 65% (").append(usedPercent).append("%). ")
		                		.append("Stopping record reading at ").append(result.size())
		                		.append(" records!").toString());
	                }
	                record = null;
	            }
				else {
		    		record = reader.getNextRecord();
		    	}
			}
		} catch (DsrReaderException e) {
			// A reader failure discards any records already collected and returns an empty array.
			logger.error("Problem occured while creating reader.", e);
			return new ArrayList<CompositeData>(0).toArray(new CompositeData[0]);
		} catch (UnsupportedEncodingException e) {
			logger.error("Problem occured while creating reader.", e);
			return new ArrayList<CompositeData>(0).toArray(new CompositeData[0]);
		}

		// The array keeps the order in which the reader returned the records.
		return result.toArray(new CompositeData[result.size()]);

	}

}
