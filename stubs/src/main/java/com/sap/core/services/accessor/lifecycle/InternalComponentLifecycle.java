// Stand-in for the runtime's component lifecycle contract, written from its callers: the hosting
// process starts and stops a component through it.
package com.sap.core.services.accessor.lifecycle;

public interface InternalComponentLifecycle {

	void start();

	void stop();
}
