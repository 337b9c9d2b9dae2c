package com.sap.js.nwa.cfg.impl;

import com.sap.js.nwa.cfg.CFGFactory;
import com.sap.js.nwa.cfg.Repository;
import com.sap.js.nwa.cfg.base.CFGFactoryBaseImpl;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.tc.logging.Location;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Implements interface Repository.
 */
public class RepositoryImpl implements Repository, CFGCache{
	
	/** The locale cfg map. */
	private Map<Locale, CfgImpl> localeCfgMap = null;
	
	/** The controller. */
	private WCEController controller=null;
	
	/** The cfg factory. */
	private CFGFactory cfgFactory = null;
	
	/** The started. */
	private boolean started = false;
	
	/** The hidden comp. */
	private volatile HiddenComp hiddenComp = null;
	
	/** The Constant tracer. */
	private static final Location tracer = Location.getLocation(RepositoryImpl.class);
	
	/**
	 * Instantiates a new repository implementation object.
	 * 
	 * @throws ControllerException the controller exception
	 */
	public RepositoryImpl() throws ControllerException {
		
		localeCfgMap = new HashMap<Locale, CfgImpl>();
		controller = new WCEController();
		// The controller gets this repository as its cache so that it can call invalidateCache.
		controller.setCFGCache(this);
		// A failure is only logged and leaves hiddenComp null; isHidden then returns false for
		// everything and getHiddenComponents returns null.
		try{
		   hiddenComp = new HiddenComp();
		}catch (NamingException e) {
			tracer.errorT("Error occured when creating HiddenComp" + e.toString());
		}catch (RuntimeException e) {
			tracer.errorT("Error occured when creating HiddenComp" + e.toString());
		}
		
	}
	
	/**
	 * Gets the repository that the started service bound in naming as nwa_container.
	 * 
	 * @return the started repository, or null when none is bound
	 */
	public static RepositoryImpl getInstance() {
		try {
			return (RepositoryImpl) new InitialContext().lookup("nwa_container");
		} catch (NamingException e) {
			return null;
		}
	}
	
	/**
	 * Gets the cfg factory.
	 * 
	 * @return the CFG factory associated with this repository.
	 */
	public synchronized CFGFactory getCfgFactory() {
		return cfgFactory;
	}
	
	/**
	 * Sets the CFG factory only if none has been set yet.
	 * If no factory is set before start then the default one is used.
	 * 
	 * @param cfgFactory the cfg factory
	 */
	public synchronized void checkAndSetCfgFactory (CFGFactory cfgFactory) {
		// The first factory set wins; start installs the default when none is set, so later calls
		// have no effect.
		if (this.cfgFactory == null) {
			this.cfgFactory = cfgFactory;
		}
	}
	
	/**
	 * Sets up and starts the controller once.
	 * 
	 * @throws ControllerException the controller exception
	 */
	public synchronized void start() throws ControllerException {
		// started is set only after controller.start returns, so an exception leaves the
		// repository unstarted and start can be retried.
		if (!started) {
			if (cfgFactory == null) {
				cfgFactory = new CFGFactoryBaseImpl();
			}
			controller.setup(cfgFactory);
			controller.start();
			started = true;
		}
	}
	
	/**
	 * Stops the controller and clears the cached configurations.
	 */
	public synchronized void stop() {
		if (started) {
			controller.stop();
			// Clearing after stop makes the next getConfiguration read the descriptors again.
			invalidateCache();
			started = false;
		}
	}
	
	/**
	 * Gets the configuration for the locale, reading it if not cached.
	 * 
	 * @param locale the locale
	 * 
	 * @return the configuration
	 */
	public synchronized CfgImpl getConfiguration(Locale locale) {
		// One configuration per locale, built and filled under the lock, so concurrent callers for
		// the same locale get the same instance.
		CfgImpl cfg = localeCfgMap.get(locale);
		if (cfg == null) {
			cfg = new CfgImpl(locale);
			controller.readAllDescriptors(locale, cfg);
			localeCfgMap.put(locale, cfg);
		}
		return cfg;
	}
	
	/**
	 * Gets the WCE controller.
	 * 
	 * @return the WCE controller
	 */
	public WCEController getWCEController() {
		return controller;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sap.js.nwa.cfg.impl.CFGCache#invalidateCache()
	 */
	public synchronized void invalidateCache() {
		localeCfgMap.clear();
	}

	/**
	 * Re-reads the hidden components.
	 */
	public synchronized void invalidateHiddenCache() {
		try {
			// If the lookup fails, the previous hiddenComp stays in place; otherwise it stops
			// listening once the new one is in place.
			HiddenComp previous = hiddenComp;
			hiddenComp = new HiddenComp();
			if (previous != null) {
				previous.unregisterListener();
			}
		} catch (NamingException e) {
			tracer.errorT(e.toString());
		}
	}

	/**
	 * Gets the hidden components.
	 * 
	 * @return the hidden components, or null if not available
	 */
	public String [][] getHiddenComponents() {
		if(hiddenComp != null){
		return hiddenComp.getHiddenComponents();
		}
		return null;
	}

	/**
	 * Checks if an application view is hidden.
	 * 
	 * @param applicationId the application id
	 * @param viewId the view id
	 * 
	 * @return true, if is hidden
	 */
	public boolean isHidden(String applicationId, String viewId) {
		if(hiddenComp != null){
			return hiddenComp.isHidden(applicationId, viewId);
		}
		return false;
	}
	
	/**
	 * Gets the support component.
	 * 
	 * @param name the name
	 * @param vendor the vendor
	 * 
	 * @return the support component
	 */
	public String getSupportComponent(String name, String vendor) {
		return SupportComponent.getSupportComponent(name, vendor);
	}

}
