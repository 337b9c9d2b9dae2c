package com.sap.js.statistics.impl.jmx;

import javax.management.openmbean.CompositeData;

/**
 * Statistics interface
 *
 */
public interface Statistics {

	/**
	 * JMX object name under which the statistics MBean is registered and looked up. ObjectName
	 * equality uses the canonical form, so the order of the name and type keys does not matter.
	 * StatisticsMBean hands this interface to StandardMBean, so every method here forms the
	 * management interface. isSwitched and isEnabledTracing follow the getter naming rule and
	 * therefore show up as the read-only attributes Switched and EnabledTracing; the remaining
	 * methods become operations.
	 */
	public static final String STATISTICS_MBEAN_NAME =
			"com.sap.js:name=Statistics,type=Statistics";

	/**
	 * Switches statistics collecting on/off
	 *
	 * @param on on true, off otherwise
	 * @return TRUE when success, FALSE otherwise
	 */
	public boolean doSwitch(boolean on);

	/**
	 * Returns current status of collecting statistics
	 *
	 * @return TRUE if is being collected, FALSE otherwise
	 */
	public boolean isSwitched();

	/**
	 * Flushes existing records to disk.
	 *
	 * <b>Note:</b> This flush is asynchronous! That means that method
	 * will return immediate (when flush is just started) and caller does not
	 * have to wait until flush is complete!
	 *
	 * @return TRUE when flush started, FALSE otherwise.
	 */
	public boolean flush();

	/**
	 * Flushes existing records to disk and waits until flush is
     * complete.
     *
     * @return TRUE if flush completed successfully, FALSE otherwise
	 */
    public boolean syncFlush();

	/**
	 * Deletes all currently measured records (from memory).
	 *
	 * <b>Note:</b> Current, ongoing measurement ISN'T DELETED!
	 *
	 * @return TRUE when measured data successfuly deleted, FALSE otherwise
	 */
	public boolean clean();

    /**
     * Turn on/off request/trace logging (to logger).
     *
     * @param on TRUE turns on, FALSE turns off
     * @return TRUE if operation sucessfull, FALSE otherwise
     */
    public boolean enableTracing (final boolean on);

    /**
     * Turn on/off request/trace logging (to logger) for specific loggers and
     * levels.
     *
     * <b>Note:</b> Use <b>enableTracing(boolean on)</b> for normal purposes.
     *
     * @param on TRUE turns on, FALSE turns off
     * @param loggers to trace.
     * @param levels to set in these loggers.
     * @return TRUE if operation sucessfull, FALSE otherwise
     */
    public boolean enableTracing(final boolean on, final String[] loggers, final String[] levels);

    /**
     * Get the information whether trace logging enabled or not.
     *
     * @return TRUE when enabled, FALSE otherwise.
     */
    public boolean isEnabledTracing();

	/**
	 * Returns all measured records from Measurement layer (memory). Use
	 * method <b>getRecords(since, to)</b> when working
	 * with large amount of data, when fetching certain amount of records.
	 *
	 * @return All measured records
	 */
	public CompositeData[] getAllRecords();

	/**
	 * Returns measured records from Measurement layer (memory) since
	 * <b>since</b> parameter, <b>to</b> parameter.
	 *
	 * @param since The number of measured record where fetching of the records
	 *              starts
	 * @param to The last record which is fetched
	 * @return measured records from Measurement layer (memory) since
	 *         <b>since</b> parameter, <b>to</b> parameter.
	 */
	public CompositeData[] getRecords(long since, long to);

	/**
	 * Returns measured records from Measurement layer (memory) since
	 * <b>since</b> parameter up to most recent record.
	 *
	 * Works as described in getRecords(long since, long to)
	 *
	 * @see #getRecords(long, long)
	 *
	 * @param since
	 * @return measured records from Measurement layer (memory) since
	 *         <b>since</b> parameter up to most recent record.
	 */
	public CompositeData[] getRecords(long since);

}
