/*
 * Supplies wall-clock and current-thread CPU time from standard Java APIs, while subclasses supply
 * memory.
 */
package com.sap.js.statistics.impl.util.vm;

import java.lang.management.ManagementFactory;

public abstract class AbstractVmInfo implements IVmInfo {

	@Override
	public long getCurrentTime() {
		return System.currentTimeMillis();
	}

	@Override
	public long getCurrentCpuTime() {
		// This is in nanoseconds, not milliseconds, and is -1 when thread CPU time measurement is
		// disabled.
		return ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
	}
}
