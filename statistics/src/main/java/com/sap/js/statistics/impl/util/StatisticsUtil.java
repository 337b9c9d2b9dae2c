/*
 * Static facade that picks one IVmInfo when the class loads and hands each time, CPU-time and
 * memory call to it.
 */
package com.sap.js.statistics.impl.util;

import com.sap.js.statistics.impl.util.vm.DefaultVmInfo;
import com.sap.js.statistics.impl.util.vm.IVmInfo;
import com.sap.js.statistics.impl.util.vm.JvmUtil;
import com.sap.js.statistics.impl.util.vm.SapVmInfo;

public final class StatisticsUtil {

	private static final IVmInfo vmInfo;

	static {
		boolean isSapJvm = JvmUtil.isSapJvm();
		// Without SAP JVM monitoring the default implementation is used, so getMemoryConsumption
		// then always returns 0.
		vmInfo = isSapJvm ? SapVmInfo.getInstance() : DefaultVmInfo.getInstance();
	}

	private StatisticsUtil() {
		// nothing to do
	}

	public static long getMemoryConsumption() {
		return vmInfo.getMemoryConsumption();
	}

	public static long getCurrentTime() {
		return vmInfo.getCurrentTime();
	}

	public static long getCurrentCpuTime() {
		return vmInfo.getCurrentCpuTime();
	}
}
