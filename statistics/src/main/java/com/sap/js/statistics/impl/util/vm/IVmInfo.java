package com.sap.js.statistics.impl.util.vm;

/**
 * Current time is wall-clock milliseconds, so the difference between two calls can be negative if
 * the system clock is set back.
 */
public interface IVmInfo {

	/**
	 * Gets the time of this VM in ms (milliseconds). Can be used to get an
	 * estimate for the time that has elapsed (e.g. in seconds) between two calls to this method by subtracting the
	 * returned values.
	 *
	 * @return
	 *         The timestamp
	 */
	long getCurrentTime();

	/**
	 * Gets the CPU time used by the current thread, as reported by
	 * {@code ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime()}.
	 *
	 * @return
	 *         The CPU time
	*/
	long getCurrentCpuTime();

	/**
	 * {@code com.sap.jvm.monitor.vm.VmInfo.getThreadMemoryInfo(Thread.currentThread()).getMemoryConsumption()}
	 * returns the total memory allocated for this execution/thread.
	 * <br>
	 * Default JVM implementations do not provide memory measurement information!
	 *
	 * @return
	 *         The memory consumption of the current thread
	 */
	long getMemoryConsumption();
}
