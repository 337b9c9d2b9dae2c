// Stand-in for the engine's service exception, written from its callers.
package com.sap.engine.frame;

import com.sap.tc.logging.Location;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceException(Location location, Throwable cause) {
        super(cause);
    }
}
