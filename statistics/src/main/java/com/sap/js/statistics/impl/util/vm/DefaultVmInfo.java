/*
 * Singleton fallback for JVMs without SAP memory monitoring, which reports no memory consumption.
 */
package com.sap.js.statistics.impl.util.vm;

public final class DefaultVmInfo extends AbstractVmInfo {

	private static final IVmInfo INSTANCE = new DefaultVmInfo();

	private DefaultVmInfo() {
		// nothing to do
	}

	@Override
	public long getMemoryConsumption() {
		// Zero stands for not measured, so the difference between two readings is also 0.
		return 0L;
	}

	public static IVmInfo getInstance() {
		return INSTANCE;
	}
}
