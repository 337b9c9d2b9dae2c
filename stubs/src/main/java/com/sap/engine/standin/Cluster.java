// Stand-in for the engine's cluster MBean: it knows the support components that the engine
// recorded for deployed components.
package com.sap.engine.standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cluster implements ClusterMBean {

    private final Map<String, String> csnComponents = new ConcurrentHashMap<String, String>();

    public String getCSNComponent(String name, String vendor) {
        return csnComponents.get(vendor + "/" + name);
    }

    /** Records the support component of a component, as the engine does when it deploys one. */
    public void setCSNComponent(String name, String vendor, String csnComponent) {
        csnComponents.put(vendor + "/" + name, csnComponent);
    }
}
