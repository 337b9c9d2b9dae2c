package com.sap.js.startup;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import org.osgi.framework.BundleException;

/**
 * Engine creates an implementation over bundles.info in the configuration area and registers it as
 * an OSGi service.
 */
public interface P2RepositoryAccessor {
	
    /**
     * Adds a bundle to the p2 repository.
     *
     * @param jar bundle jar
     * @param startLevel bundle start level
     * @param markedAsStarted whether the bundle is marked as started
     */
    public abstract void addBundleToBundlesInfo(
        File jar,
        int startLevel,
        boolean markedAsStarted)
        throws IOException, BundleException;

    /**
     * Adds a bundle to the p2 repository.
     *
     * @param symName symbolic bundle name
     * @param locationURL bundle location
     * @param versionStr bundle version
     * @param startLevel bundle start level
     * @param markedAsStarted whether the bundle is marked as started
     */
    public abstract void addBundleToBundlesInfo(
        String symName,
        URI locationURL,
        String versionStr,
        int startLevel,
        boolean markedAsStarted)
        throws IOException, BundleException;

    /**
     * Removes a bundle from the p2 repository.
     *
     * @param symName symbolic bundle name
     * @param locationURL bundle location
     * @param versionStr bundle version
     * @param startLevel bundle start level
     * @param markedAsStarted whether the bundle is marked as started
     */
    public abstract void removeBundleFromBundlesInfo(
        String symName,
        URI locationURL,
        String versionStr,
        int startLevel,
        boolean markedAsStarted)
        throws IOException, BundleException;

    /**
     * When this returns false at startup, Engine calls the extender's cleanup and
     * updateEnvBeforeOSGiStart, in that order, then copies the default bundles.info and
     * config.ini.
     */
    public abstract boolean isAvailable();

    //updates the repository
	public abstract void updateRepository() throws IOException;

	//convenience method for adding bundles from array
	public void addBundlesToBundlesInfo(File[] files) throws IOException, BundleException; 
    
}
