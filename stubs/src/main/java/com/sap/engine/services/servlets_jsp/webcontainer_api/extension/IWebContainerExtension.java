// Stand-in for the interface of a web container extension, written from its callers: the container
// hands the extension its context on registration and calls its deploy hook.
package com.sap.engine.services.servlets_jsp.webcontainer_api.extension;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerDeploy;

public interface IWebContainerExtension {

    void init(IWebContainerExtensionContext context);

    IWebContainerDeploy getWebDeployHandler();
}
