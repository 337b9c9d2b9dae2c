/*
 * Handles tasks that a ThreadPoolExecutor refuses by dropping them and passing each refusal to a
 * pluggable LoggingStrategy. Three strategies are provided: one ignores refusals, one logs each of
 * them and one logs only every Nth. The logging strategies call the shared static
 * logRejectedExecution, which reports the executor's current queue size and, for a
 * StatisticsReportTask, the transaction id of its record.
 */
package com.sap.js.statistics.impl.threading;

import com.sap.js.statistics.api.DSRIMainRecord;
import com.sap.js.statistics.api.DSRIRecord;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Rejection handler used when the reporting queue is full. Rejected tasks are dropped; whether and how often
 * a rejection is logged is decided by the configured {@link LoggingStrategy}.
 */
public final class StatisticsRejectionHandler implements RejectedExecutionHandler {

    /**
     * Called by rejectedExecution for every refused task; each implementation decides whether that
     * refusal is logged.
     */
    public interface LoggingStrategy {
        void logRejectedExecution(Runnable runnable, ThreadPoolExecutor executor);
    }

    public static final class NoOpLoggingStrategy implements LoggingStrategy {
        @Override
        public void logRejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            // no-op
        }
    }

    public static final class LogEverythingStrategy implements LoggingStrategy {
        @Override
        public void logRejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            StatisticsRejectionHandler.logRejectedExecution(runnable, executor);
        }
    }

    public static final class PartialLoggingStrategy implements LoggingStrategy {

        private final int loggingFrequency;
        /**
         * Counts rejections since the last logged one and is reset to zero each time a rejection
         * is logged.
         */
        private final AtomicInteger rejections;

        public PartialLoggingStrategy(int loggingFrequency) {
            // Values of one or less are refused, so every instance skips at least one rejection
            // between two logs.
            if (loggingFrequency <= 1) {
                throw new IllegalArgumentException("Invalid logging frequency: " + loggingFrequency);
            }
            this.loggingFrequency = loggingFrequency;
            this.rejections = new AtomicInteger();
        }

        @Override
        public void logRejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            int count = rejections.incrementAndGet();
            // With a frequency of 3, rejections one and two are silent, the third is logged and
            // the counter starts over at zero.
            if (count % loggingFrequency == 0) {
                rejections.set(0);
                StatisticsRejectionHandler.logRejectedExecution(runnable, executor);
            }
        }
    }

    private static final Logger logger = Logger.getLogger(StatisticsReportTask.class.getName());
    private static final String UNKNOWN_VALUE = "[unknown]";

    private final LoggingStrategy loggingStrategy;

    public StatisticsRejectionHandler(LoggingStrategy loggingStrategy) {
        if (loggingStrategy == null) {
            throw new IllegalArgumentException("The logging strategy cannot be null.");
        }

        this.loggingStrategy = loggingStrategy;
    }

    /**
     * Nothing is re-queued or run on the caller's thread; the task is discarded once the strategy
     * returns.
     */
    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        this.loggingStrategy.logRejectedExecution(runnable, executor);
    }

    /**
     * The queue size is read at logging time, so it can differ from the size at the moment the
     * task was refused.
     */
    private static void logRejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
        //If it's one of our own tasks, we could provide more information
        if (runnable instanceof StatisticsReportTask) {
            StatisticsReportTask reportTask = (StatisticsReportTask) runnable;
            DSRIRecord dsriRecord = reportTask.getDsriRecord();

            logger.log(Level.SEVERE, "Failed to report JDSR statistics for transaction: "
                    + getTransactionId(dsriRecord) + " because the queue is full: " + executor.getQueue().size());
        } else {
            //If we don't know the task implementation, we just log it as rejected
            logger.log(Level.SEVERE, "Failed to report JDSR statistics because the queue is full: " + executor.getQueue().size());
        }
    }

    /**
     * Falls back to "[unknown]" for a missing record, a missing main record, or a null or empty
     * id, so the log message never carries a null id.
     */
    private static String getTransactionId(DSRIRecord dsriRecord) {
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
}
