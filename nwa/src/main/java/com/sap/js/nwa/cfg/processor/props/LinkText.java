/*
 * Plain holder of one view link's id, title and description, each null until its setter is called.
 */
package com.sap.js.nwa.cfg.processor.props;

/**
 * Texts of a link of a view.
 */
public class LinkText {

	private String id = null;

	private String title = null;

	private String description = null;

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
}
