package com.sap.js.nwa.cfg.wce;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerDeploy;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.js.nwa.cfg.impl.CFGCache;

/**
 * The web container extension of the configuration: keeps the context the container hands it and
 * offers the deploy hook that drops the configuration cache.
 */
public class WebContainerExtensionImpl implements IWebContainerExtension {

	private IWebContainerExtensionContext webContainerExtensionContext = null;

	private WebContainerDeployImpl webContainerDeploy = new WebContainerDeployImpl();

	public void init(IWebContainerExtensionContext context) {
		this.webContainerExtensionContext = context;
	}

	public IWebContainerExtensionContext getWebContainerExtensionContext() {
		return webContainerExtensionContext;
	}

	public IWebContainerDeploy getWebDeployHandler() {
		return webContainerDeploy;
	}

	/**
	 * Hands the cache to the deploy hook, so a deploy or remove drops it.
	 */
	public void setCache(CFGCache cache) {
		webContainerDeploy.setCache(cache);
	}
}
