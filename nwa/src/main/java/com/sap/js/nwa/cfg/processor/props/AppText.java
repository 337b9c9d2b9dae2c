/*
 * Holds one application's id, title and description and its view texts keyed by view id. They are
 * filled through the setters and putViewText and read back per view with getViewText.
 */
package com.sap.js.nwa.cfg.processor.props;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of an application with the texts of its views by view id.
 */
public class AppText {

	private String id = null;

	private String title = null;

	private String description = null;

	private Map<String, ViewText> viewMap = new HashMap<String, ViewText>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public Map<String, ViewText> getViewMap() {
		return viewMap;
	}

	public ViewText getViewText(String viewId) {
		return viewMap.get(viewId);
	}

	public void putViewText(ViewText viewText) {
		// Keys by the view's id at the time of the call, so a second view with the same id
		// replaces the first.
		viewMap.put(viewText.getId(), viewText);
	}
}
