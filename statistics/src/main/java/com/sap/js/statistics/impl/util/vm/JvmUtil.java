package com.sap.js.statistics.impl.util.vm;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class JvmUtil {

	/**
	 * Not final because both the try and the catch assign it. Lookup or invocation failure of
	 * Capabilities.hasVmMonitoring() leaves it false.
	 */
	private static boolean isSapJvm;

	private static final String SAP_JVM_CAPABILITIES_CLASS_NAME = "com.sap.jvm.Capabilities";
	private static final String HAS_VM_MONITORING_METHOD_NAME = "hasVmMonitoring";

	static {
		try {
			// looked up reflectively so that this class also loads
			// on a JVM without the SAP JVM classes
			Class<?> capabilitiesClass = Class.forName(SAP_JVM_CAPABILITIES_CLASS_NAME);
			Method hasVmMonitoringMethod = capabilitiesClass.getMethod(HAS_VM_MONITORING_METHOD_NAME);
			isSapJvm = (Boolean) hasVmMonitoringMethod.invoke(null);
		} catch (ClassNotFoundException | IllegalArgumentException | IllegalAccessException | InvocationTargetException
				| SecurityException | NoSuchMethodException e) {
			isSapJvm = false;
		}
	}

	private JvmUtil() {
		// nothing to do
	}

	public static boolean isSapJvm() {
		return isSapJvm;
	}
}
