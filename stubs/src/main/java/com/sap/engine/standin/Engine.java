// Stand-in for the application server engine that hosts a service: naming reached through
// new InitialContext(), an MBean server bound as "jmx", the web container bound under
// "interfaces/tc~je~webcontainer~api", and the visibility and cluster MBeans. Creating an engine
// gives the process a fresh, empty naming.
package com.sap.engine.standin;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.naming.Context;
import javax.naming.InitialContext;

public class Engine {

    public static final String WEB_CONTAINER_NAME = "interfaces/tc~je~webcontainer~api";

    private final MBeanServer mbeanServer = MBeanServerFactory.newMBeanServer();

    private final WebContainer webContainer = new WebContainer();

    private final Cluster cluster = new Cluster();

    public Engine() throws Exception {
        Naming.install();
        Context naming = new InitialContext();
        naming.bind("jmx", mbeanServer);
        naming.bind(WEB_CONTAINER_NAME, webContainer);
        mbeanServer.registerMBean(new NWAVisibility(),
                new ObjectName("com.sap.default:j2eeType=SAP_NWA,name=NWAVisibility"));
        mbeanServer.registerMBean(cluster, new ObjectName("com.sap.default:cimclass=SAP_ITSAMJ2eeCluster,name=Cluster"));
    }

    public WebContainer getWebContainer() {
        return webContainer;
    }

    public Cluster getCluster() {
        return cluster;
    }
}
