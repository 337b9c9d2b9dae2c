// Stand-in for the web container's exception of the same name, written from its callers.
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

public class WebContainerExtensionWarningException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebContainerExtensionWarningException(String message) {
        super(message);
    }
}
