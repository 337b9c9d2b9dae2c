/*
 * Hands one finished request record to each statistics consumer in the collection's iteration
 * order. A consumer that throws an Exception is logged with the record's transaction id and does
 * not stop the consumers after it. The rejection handler reads the record back through
 * getDsriRecord to name the dropped transaction.
 */
package com.sap.js.statistics.impl.threading;

import com.sap.js.statistics.api.DSRIMainRecord;
import com.sap.js.statistics.api.DSRIRecord;
import com.sap.js.statistics.api.StatisticsConsumer;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The task used for reporting statistics to consumers.
 */
public final class StatisticsReportTask implements Runnable {
    private static final Logger logger = Logger.getLogger(StatisticsReportTask.class.getName());
    private static final String UNKNOWN_VALUE = "[unknown]";

    private final Collection<StatisticsConsumer> statisticsConsumers;
    private final DSRIRecord dsriRecord;

    /**
     * The collection is stored by reference and iterated only when run executes.
     */
    public StatisticsReportTask(Collection<StatisticsConsumer> statisticsConsumers, DSRIRecord dsriRecord) {
        this.statisticsConsumers = statisticsConsumers;
        this.dsriRecord = dsriRecord;
    }

    @Override
    public void run() {
        for (StatisticsConsumer statisticsConsumer : statisticsConsumers) {
            invokeConsumer(statisticsConsumer, dsriRecord);
        }
    }

    private void invokeConsumer(StatisticsConsumer statisticsConsumer, DSRIRecord dsriRecord) {
        try {
            statisticsConsumer.requestFinished(dsriRecord);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Statistics consumer failed for transaction id: " + getTransactionId(dsriRecord), e);
        }
    }

    private String getTransactionId(DSRIRecord dsriRecord) {
        if (dsriRecord == null) {
            return UNKNOWN_VALUE;
        }

        DSRIMainRecord mainRecord = dsriRecord.getMainRecord();
        if (mainRecord == null) {
            return UNKNOWN_VALUE;
        }

        String transactionId = mainRecord.getTransId();
        if (transactionId == null || transactionId.isEmpty()) {
            return UNKNOWN_VALUE;
        }
        return transactionId;
    }

    public DSRIRecord getDsriRecord() {
        return dsriRecord;
    }
}
