package com.sap.js.nwa.cfg.impl;

import com.sap.js.nwa.cfg.CFGFactory;

import java.util.Locale;

/**
 * The Interface Controller.
 */
public interface Controller {
	
	/**
	 * Stop.
	 */
	public void stop();

	/**
	 * Setup.
	 * 
	 * @param cfgFactory the cfg factory
	 */
	public void setup(CFGFactory cfgFactory);

	/**
	 * Start.
	 * 
	 * @throws ControllerException the controller exception
	 */
	public void start() throws ControllerException;

	/**
	 * Read all descriptors.
	 * 
	 * @param locale the locale
	 * @param cfgInstance the cfg instance
	 */
	public void readAllDescriptors(Locale locale, CfgImpl cfgInstance);

	/**
	 * Sets the cFG cache.
	 * 
	 * @param cache the new cFG cache
	 */
	public void setCFGCache(CFGCache cache);
}
