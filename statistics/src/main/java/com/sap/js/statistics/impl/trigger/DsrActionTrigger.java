package com.sap.js.statistics.impl.trigger;

import com.sap.js.statistics.api.StatisticsTrigger;

import org.apache.catalina.connector.Request;

/**
 * A {@link StatisticsTrigger} implementation called DsrActionTrigger.
 * It enables statistics for every request unless the system property
 * <tt>&lt;class name&gt;.disabled</tt> is set to <tt>true</tt>.
 */
@Deprecated
public final class DsrActionTrigger implements StatisticsTrigger {

	/**
	 * Read once per instance at construction; only the value "true", in any case, disables it, and
	 * later property changes go unseen.
	 */
	private final boolean disabled = Boolean.getBoolean(new StringBuilder(
			DsrActionTrigger.class.getName()).append(".disabled").toString());

	@Override
	public boolean shouldEnableStatistics(final Request request) {
		return !disabled;
	}
}
