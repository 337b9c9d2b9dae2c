package com.sap.js.nwa.cfg.impl;

/**
 * The Interface CFGCache.
 */
public interface CFGCache {
	
	/**
	 * Invalidate cache.
	 */
	public void invalidateCache();
}
