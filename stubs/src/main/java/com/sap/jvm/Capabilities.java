// Stand-in for the vendor JVM's capability query, written from its caller: the JVM offers
// monitoring when the platform's thread MXBean measures the memory each thread allocates.
package com.sap.jvm;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

public final class Capabilities {

	private Capabilities() {
	}

	public static boolean hasVmMonitoring() {
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		return threads instanceof com.sun.management.ThreadMXBean
				&& ((com.sun.management.ThreadMXBean) threads).isThreadAllocatedMemorySupported();
	}
}
