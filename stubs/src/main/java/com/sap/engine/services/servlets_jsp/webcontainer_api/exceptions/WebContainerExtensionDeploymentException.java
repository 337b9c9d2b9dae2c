// Stand-in for the web container's exception of the same name, written from its callers.
package com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions;

public class WebContainerExtensionDeploymentException extends Exception {

    private static final long serialVersionUID = 1L;

    public WebContainerExtensionDeploymentException(String message) {
        super(message);
    }
}
