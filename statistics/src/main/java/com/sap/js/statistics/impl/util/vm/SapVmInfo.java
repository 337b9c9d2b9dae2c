/*
 * Singleton used on the SAP JVM, which adds per-thread memory figures from its monitoring API to
 * the inherited timings.
 */
package com.sap.js.statistics.impl.util.vm;

import com.sap.jvm.monitor.vm.VmInfo;

public final class SapVmInfo extends AbstractVmInfo {

	private static final IVmInfo INSTANCE = new SapVmInfo();

	private SapVmInfo() {
		// nothing to do
	}

	@Override
	public long getMemoryConsumption() {
		// Measures the thread that calls this method, not the whole VM.
		return VmInfo.getThreadMemoryInfo(Thread.currentThread()).getMemoryConsumption();
	}

	public static IVmInfo getInstance() {
		return INSTANCE;
	}
}
