/*
 * Serves the p2 repository accessor as an OSGi service factory. Each getService call builds a new
 * P2RepositoryAccessorImpl over one shared URL, the one the Configurator service reports as in
 * use, and over the working directory.
 */
package com.sap.js.startup;

import java.io.File;
import java.net.URL;

import org.eclipse.equinox.internal.provisional.configurator.Configurator;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;

public class P2RepositoryAccessorFactory implements ServiceFactory{
	
	private File baseDir;
	
	private URL bundlesInfoURL = null;

	public P2RepositoryAccessorFactory() {
		baseDir = new File(".");
	}

	public Object getService(Bundle bundle, ServiceRegistration registration) {
		// The URL is looked up once, through the context of the first bundle that requests the
		// service, and reused for later bundles.
		if (bundlesInfoURL == null) {
			bundlesInfoURL = getBundlesInfoURL(bundle.getBundleContext());
		}
		return new P2RepositoryAccessorImpl(bundlesInfoURL, baseDir);
	}

	public void ungetService(Bundle bundle, ServiceRegistration registration, Object service) {
		//nothing to do
	}

	@SuppressWarnings("rawtypes")
	private URL getBundlesInfoURL(BundleContext context) throws IllegalStateException {
		ServiceReference ref =
			context.getServiceReference(Configurator.class.getName());
		if (ref != null) {
			Configurator configurator = (Configurator) context.getService(ref);
			if (configurator == null) {
				throw new IllegalStateException("Unable to get service corresponding to service reference " + ref);
			}
			URL usedURL =  configurator.getUrlInUse();
			if (usedURL == null) {
				throw new IllegalStateException("Configurator " + configurator + " returns null for url in use");
			}
			return usedURL;
		} 
		throw new IllegalStateException("Configurator service is not registered");
	}
}
