// Stand-in for the management interface of the engine's visibility MBean, written from its callers.
package com.sap.engine.standin;

public interface NWAVisibilityMBean {

    /** Pairs of application id and view id. */
    String[][] getHiddenComponents();

    void hideComponent(String applicationId, String viewId);
}
