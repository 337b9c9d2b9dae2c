package com.sap.js.statistics.impl.providers;

import com.sap.js.statistics.api.StatisticsConsumer;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provider for additional statistics consumers.
 */
public final class StatisticsConsumerProvider {

	/**
	 * Static, so all instances and static callers share one list. The copy-on-write list allows
	 * iteration while consumers are bound or unbound on other threads, and it keeps duplicates.
	 */
	private final static Collection<StatisticsConsumer> statisticsConsumers = new CopyOnWriteArrayList<StatisticsConsumer>();

	/**
	 * Returns all registered statistics consumers.
	 * 
	 * @return registered statistics consumers.
	 */
	public static Collection<StatisticsConsumer> getStatisticsConsumers() {
		// Returns the live shared list, not a copy.
		return statisticsConsumers;
	}
	
	/**
	 * Adds additional statistics consumer.
	 * 
	 * @param statisticsConsumer Statistics consumer to be added.
	 */
	public static void addStatisticsConsumer(StatisticsConsumer statisticsConsumer) {
		statisticsConsumers.add(statisticsConsumer);
	}
	
	/**
	 * Removes additional statistics consumer.
	 * 
	 * @param statisticsConsumer Statistics consumer to be removed.
	 */
	public static void removeStatisticsConsumer(StatisticsConsumer statisticsConsumer) {
		// Removes only the first equal entry, so a consumer added twice stays registered once.
		statisticsConsumers.remove(statisticsConsumer);
	}

	/**
	 * Adds additional statistics consumer.
	 * 
	 * @param statisticsConsumer Statistics consumer to be added.
	 */
	public void bindStatisticsConsumer(StatisticsConsumer statisticsConsumer) {
		// Instance methods delegate to the static list, so every instance registers into the same
		// collection.
		addStatisticsConsumer(statisticsConsumer);
	}
	
	/**
	 * Removes additional statistics consumer.
	 * 
	 * @param statisticsConsumer Statistics consumer to be removed.
	 */
	public void unbindStatisticsConsumer(StatisticsConsumer statisticsConsumer) {
		removeStatisticsConsumer(statisticsConsumer);
	}


}
