/*
 * Creates each configuration object with new and its default, unset fields. Every call returns a
 * fresh instance.
 */
package com.sap.js.nwa.cfg.base;

import com.sap.js.nwa.cfg.CFGFactory;

/**
 * The default factory: creates the base implementation classes.
 */
public class CFGFactoryBaseImpl implements CFGFactory {

	public ApplicationImpl createApplication() {
		return new ApplicationImpl();
	}

	public FolderImpl createFolder() {
		return new FolderImpl();
	}

	public ViewImpl createView() {
		return new ViewImpl();
	}

	public LinkImpl createLink() {
		return new LinkImpl();
	}
}
