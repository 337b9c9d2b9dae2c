/*
 * Receives web container deploy and remove callbacks and invalidates the configuration cache on
 * each one, so that cached configuration is rebuilt after modules change. setCache supplies the
 * cache; until it is set, both callbacks do nothing.
 */
package com.sap.js.nwa.cfg.wce;

import com.sap.engine.services.servlets_jsp.webcontainer_api.container.DeployInfo;
import com.sap.engine.services.servlets_jsp.webcontainer_api.container.IWebContainerDeploy;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionWarningException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.impl.CFGCache;

/**
 * Hook on deployment mechanism: invalidates the configuration cache
 * whenever a web module is deployed or removed.
 *
 */
public class WebContainerDeployImpl implements IWebContainerDeploy {
	
	/**
	 * Stays null until setCache is called; both callbacks check for null before invalidating.
	 */
	private CFGCache cache = null;

	public DeployInfo onDeploy(IWebModule module, String rootDirectory) throws WebContainerExtensionDeploymentException, WebContainerExtensionWarningException {
		if (cache != null) {
			cache.invalidateCache();
		}
		
		// No deployment information is contributed beyond a default DeployInfo.
		return new DeployInfo();
	}

	public void onRemove(IWebModule module) throws WebContainerExtensionDeploymentException, WebContainerExtensionWarningException {
		if (cache != null) {
			cache.invalidateCache();
		}
	}
	
	public void setCache( final CFGCache cache ){
		this.cache = cache;
	}

}
