/*
 * Holds one related link of a view as mutable fields with no validation. Every field starts null
 * except the new-window flag, which starts false. A link can carry both a target application and
 * view and a navigation URL, and nothing here enforces that only one of them is set.
 */
package com.sap.js.nwa.cfg.base;

import com.sap.js.nwa.cfg.Link;

import java.io.Serializable;

/**
 * The related link of a view as the default factory creates it.
 */
public class LinkImpl implements Link, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = -1405945311278366201L;

	private String id = null;

	/**
	 * Together with viewId, this names the target view of the link when the link points inside the
	 * configuration.
	 */
	private String applicationId = null;

	private String viewId = null;

	private String title = null;

	private String description = null;

	/**
	 * This is the URL target of the link, held separately from the application and view IDs.
	 */
	private String navigationURL = null;

	/**
	 * Defaults to false, so a link opens in the same window unless it is set otherwise.
	 */
	private boolean inNewWindow = false;

	/**
	 * The type is a free-form string. The engine test expects "view" for a link to another view.
	 */
	private String type = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getViewId() {
		return viewId;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNavigationURL() {
		return navigationURL;
	}

	public void setNavigationURL(String navigationURL) {
		this.navigationURL = navigationURL;
	}

	public boolean getIsInNewWindow() {
		return inNewWindow;
	}

	public void setInNewWindow(boolean inNewWindow) {
		this.inNewWindow = inNewWindow;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
