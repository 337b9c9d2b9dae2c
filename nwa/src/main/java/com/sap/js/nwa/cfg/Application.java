package com.sap.js.nwa.cfg;

import java.util.List;

/**
 * An application of the configuration with its views.
 */
public interface Application {

	public String getID();

	public String getTitle();

	public String getDescription();

	public String getIcon();

	public boolean getIsOverview();

	/**
	 * @return the views of the application, in the order of its descriptor
	 */
	public List<View> getAllViews();
}
