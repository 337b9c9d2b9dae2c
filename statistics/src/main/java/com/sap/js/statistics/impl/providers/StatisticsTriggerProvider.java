/*
 * Holds the registered statistics triggers and exposes them as one composite trigger. The
 * composite enables statistics when a tracing handler is present and any registered trigger
 * agrees. It is built lazily, cached in a volatile field and discarded on every add or remove. The
 * next get then rebuilds it from the current list, and all list access happens under the class
 * lock.
 */
package com.sap.js.statistics.impl.providers;

import com.sap.js.statistics.api.StatisticsTrigger;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.catalina.connector.Request;

public final class StatisticsTriggerProvider {

	private static final Collection<StatisticsTrigger> statisticsTriggers;

	/**
	 * Null means the composite must be rebuilt. It is volatile so the unlocked read in
	 * getStatisticsTrigger sees a fully built instance.
	 */
	private static volatile StatisticsTrigger statisticsTriggerCache;

	static {
		statisticsTriggers = new LinkedList<StatisticsTrigger>();
	}

	private static final class CompositeStatisticsTrigger implements StatisticsTrigger {

		private final StatisticsTrigger[] triggers;

		public CompositeStatisticsTrigger(final Collection<StatisticsTrigger> triggers) {
			final Iterator<StatisticsTrigger> triggerIterator = triggers.iterator();
			// Copies the triggers into an array so later list changes do not affect an already
			// built composite.
			this.triggers = new StatisticsTrigger[triggers.size()];
			for (int i = 0; i < this.triggers.length; i++) {
				this.triggers[i] = triggerIterator.next();
			}
		}

		@Override
		public boolean shouldEnableStatistics(final Request request) {
			final RequestTracingValveHandler requestTracingValveHandler = RequestTracingValveHandler.getInstance();
			// Without a tracing handler, the result is false and no trigger is consulted. With no
			// triggers, it is also false.
			if (requestTracingValveHandler.hasStatisticsTracingHandler()) {
				for (final StatisticsTrigger trigger : this.triggers) {
					if (trigger.shouldEnableStatistics(request)) {
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		}
	}

	public static StatisticsTrigger getStatisticsTrigger() {
		// Double-checked locking: the cache is read once into a local, and the class lock is taken
		// only when it is null.
		StatisticsTrigger statisticsTrigger = statisticsTriggerCache;
		if (statisticsTrigger == null) {
			synchronized (StatisticsTriggerProvider.class) {
				if (statisticsTriggerCache == null) {
					statisticsTriggerCache = new CompositeStatisticsTrigger(statisticsTriggers);
				}
				statisticsTrigger = statisticsTriggerCache;
			}
		}
		return statisticsTrigger;
	}

	public static synchronized void addStatisticsTrigger(final StatisticsTrigger statisticsTrigger) {
		// Both the cache reset and the list change happen under the class lock, so a concurrent
		// rebuild cannot capture a stale list.
		statisticsTriggerCache = null;
		statisticsTriggers.add(statisticsTrigger);
	}

	public static synchronized void removeStatisticsTrigger(final StatisticsTrigger statisticsTrigger) {
		statisticsTriggerCache = null;
		statisticsTriggers.remove(statisticsTrigger);
	}

	/**
	 * Instance entry points that delegate to the static registry.
	 */
	public void bindStatisticsTrigger(final StatisticsTrigger statisticsTrigger) {
		StatisticsTriggerProvider.addStatisticsTrigger(statisticsTrigger);
	}

	public void unbindStatisticsTrigger(final StatisticsTrigger statisticsTrigger) {
		StatisticsTriggerProvider.removeStatisticsTrigger(statisticsTrigger);
	}
}
