package com.sap.js.startup;

import java.util.Properties;

/**
 * OSGI Environment extender allows to process additional command line parameters and
 * clean up the environment before OSGi starts
 *
 */
public interface OSGiEnvExtender {

	/**
	 * Extender reads arguments and passes them to map
	 * 
	 * @param args contains command line arguments corresponding to OSGi
	 *        property support and running environment
	 * @return additional set of properties, which should be passed to OSGi
	 */
	public Properties initialize(String[] args);

	/**
	 * Updates the environment before OSGi is started
	 * 
	 * @param manager which provides access to the p2 repository
	 */
	public void updateEnvBeforeOSGiStart(P2RepositoryAccessor manager);

	/**
	 * Cleanups environment in situation when manager.isAvailable() returns
	 * false.
	 */
	public void cleanup();

}
