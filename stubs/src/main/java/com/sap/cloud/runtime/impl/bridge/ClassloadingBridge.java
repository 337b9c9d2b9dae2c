// Stand-in for the runtime's class loading bridge, written from its callers: it hands out the
// loader of the runtime's implementation classes, here the loader that holds this class and the
// implementation jars beside it on one class path.
package com.sap.cloud.runtime.impl.bridge;

public final class ClassloadingBridge {

	private ClassloadingBridge() {
	}

	public static ClassLoader getImplClassLoader() {
		return ClassloadingBridge.class.getClassLoader();
	}
}
