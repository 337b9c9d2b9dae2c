/*
 * Holds a view's id, title, description and keywords and its link texts keyed by link id. No
 * getter returns that map, so links are reached only one at a time through getLinkText.
 */
package com.sap.js.nwa.cfg.processor.props;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of a view with the texts of its links by link id.
 */
public class ViewText {

	private String id = null;

	private String title = null;

	private String description = null;

	private String keywords = null;

	private Map<String, LinkText> linkMap = new HashMap<String, LinkText>();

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

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public LinkText getLinkText(String linkId) {
		return linkMap.get(linkId);
	}

	/**
	 * A second link with the same id replaces the first, and getLinkText gives null for an unknown
	 * id.
	 */
	public void putLinkText(LinkText linkText) {
		linkMap.put(linkText.getId(), linkText);
	}
}
