// Stand-in for the management interface of the engine's cluster MBean, written from its callers.
package com.sap.engine.standin;

public interface ClusterMBean {

    /** The support component of a component given by name and vendor, or null when none is known. */
    String getCSNComponent(String name, String vendor);
}
