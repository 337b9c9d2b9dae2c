// Stand-in for the context a web container extension gets, written from its callers: names of the
// deployed web modules, per application and those holding the extension's descriptors.
package com.sap.engine.services.servlets_jsp.webcontainer_api.extension;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;

public interface IWebContainerExtensionContext {

    /** The deployed modules that hold one of the extension's descriptors. */
    String[] getMyWebModules();

    /**
     * The modules of one application: all of them, or only those holding one of the extension's
     * descriptors; throws when the application is not deployed.
     */
    String[] getMyWebModules(String applicationName, boolean allModules)
            throws WebContainerExtensionDeploymentException;

    /** The modules of one application, empty when it is not deployed. */
    String[] getWebModules(String applicationName);

    /** The deployed module of that name, or null. */
    IWebModule getWebModule(String moduleName);
}
