// Stand-in for the context the engine hands a starting service, written from its callers: it
// carries the service state with the service's properties.
package com.sap.engine.frame;

import java.util.Properties;

public class ApplicationServiceContext {

    private final ServiceState serviceState;

    public ApplicationServiceContext(Properties serviceProperties) {
        serviceState = new ServiceState(serviceProperties);
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    /** The state of a service as the engine keeps it. */
    public static class ServiceState {

        private final Properties properties;

        ServiceState(Properties properties) {
            this.properties = properties;
        }

        public Properties getProperties() {
            return properties;
        }
    }
}
