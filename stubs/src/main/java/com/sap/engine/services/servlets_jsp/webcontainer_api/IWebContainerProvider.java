// Stand-in for the web container's extension registry, written from its callers: an extension
// registers under a name with the descriptor files it reads from web modules.
package com.sap.engine.services.servlets_jsp.webcontainer_api;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;

public interface IWebContainerProvider {

    void registerWebContainerExtension(IWebContainerExtension extension, String name, String[] descriptorNames)
            throws WebContainerExtensionDeploymentException;

    void unregisterWebContainerExtension(String name);
}
