// Stand-in for the deploy hook of a web container extension, written from its callers: the
// container calls it when a module holding the extension's descriptors is deployed or removed.
package com.sap.engine.services.servlets_jsp.webcontainer_api.container;

import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionWarningException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;

public interface IWebContainerDeploy {

    DeployInfo onDeploy(IWebModule module, String rootDirectory)
            throws WebContainerExtensionDeploymentException, WebContainerExtensionWarningException;

    void onRemove(IWebModule module)
            throws WebContainerExtensionDeploymentException, WebContainerExtensionWarningException;
}
