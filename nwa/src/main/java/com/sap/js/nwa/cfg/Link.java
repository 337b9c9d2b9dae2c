package com.sap.js.nwa.cfg;

/**
 * A related link of a view, pointing at another application view or an URL.
 */
public interface Link {

	public String getId();

	public String getApplicationId();

	public String getViewId();

	public String getTitle();

	public String getDescription();

	public String getNavigationURL();

	public boolean getIsInNewWindow();

	public String getType();
}
