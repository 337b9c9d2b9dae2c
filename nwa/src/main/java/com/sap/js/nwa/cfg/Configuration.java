package com.sap.js.nwa.cfg;

import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;

import java.util.Collection;
import java.util.List;

/**
 * The configuration read for one locale: top folders, applications and views.
 */
public interface Configuration {

	public List<FolderImpl> getTopFolders();

	public FolderImpl getFolder(String id);

	public ApplicationImpl getApplication(String id);

	public Collection<ApplicationImpl> getAllApplications();

	public View getView(String appId, String viewId);
}
