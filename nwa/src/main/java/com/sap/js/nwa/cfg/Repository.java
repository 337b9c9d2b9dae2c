package com.sap.js.nwa.cfg;

import java.util.Locale;

/**
 * The configuration repository: one configuration per locale, hidden views and support components.
 */
public interface Repository {

	public Configuration getConfiguration(Locale locale);

	public String[][] getHiddenComponents();

	public boolean isHidden(String applicationId, String viewId);

	public String getSupportComponent(String name, String vendor);
}
