package com.sap.js.nwa.cfg;

import java.util.List;

/**
 * A view of an application with its related links and resource types.
 */
public interface View {

	public String getId();

	public String getApplicationID();

	public String getTitle();

	public String getDescription();

	public String getKeywords();

	public String getArchive();

	public String getComponent();

	public String getTechnology();

	public String getHelpPath();

	public List<Link> getLinkList();

	public List<ResourceType> getResourceTypeList();
}
