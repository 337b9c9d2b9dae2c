// Stand-in for the vendor JVM's monitoring API, written from its callers: the memory allocated by
// a thread, taken here from the platform's thread MXBean.
package com.sap.jvm.monitor.vm;

import java.lang.management.ManagementFactory;

public final class VmInfo {

	private VmInfo() {
	}

	public static ThreadMemoryInfo getThreadMemoryInfo(Thread thread) {
		return new ThreadMemoryInfo(((com.sun.management.ThreadMXBean) ManagementFactory.getThreadMXBean())
				.getThreadAllocatedBytes(thread.getId()));
	}

	public static final class ThreadMemoryInfo {
		private final long memoryConsumption;

		ThreadMemoryInfo(long memoryConsumption) {
			this.memoryConsumption = memoryConsumption;
		}

		public long getMemoryConsumption() {
			return memoryConsumption;
		}
	}
}
