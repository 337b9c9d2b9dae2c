package com.sap.js.nwa.cfg;

import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;
import com.sap.js.nwa.cfg.base.LinkImpl;
import com.sap.js.nwa.cfg.base.ViewImpl;

/**
 * Creates the objects a configuration is built of.
 */
public interface CFGFactory {

	public ApplicationImpl createApplication();

	public FolderImpl createFolder();

	public ViewImpl createView();

	public LinkImpl createLink();
}
