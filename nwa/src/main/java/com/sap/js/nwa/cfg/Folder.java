package com.sap.js.nwa.cfg;

import java.util.List;

/**
 * A navigation folder holding sub-folders and applications.
 */
public interface Folder {

	public String getId();

	public String getTitle();

	public String getDescription();

	public List<Folder> getFoldersList();

	public List<Application> getApplicationList();
}
