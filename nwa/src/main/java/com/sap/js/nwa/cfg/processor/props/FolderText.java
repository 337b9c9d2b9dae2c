/*
 * Holds a folder's id, title and description and its nested folder texts keyed by id. No method
 * here adds to that map, so entries go in through the field itself, which getFoldersMap returns.
 */
package com.sap.js.nwa.cfg.processor.props;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of a top folder with the texts of its second-level folders by folder id.
 */
public class FolderText {

	private String id = null;

	private String title = null;

	private String description = null;

	private Map<String, FolderText> foldersMap = new HashMap<String, FolderText>();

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

	public Map<String, FolderText> getFoldersMap() {
		return foldersMap;
	}

	/**
	 * Gives null when no nested folder has this id.
	 */
	public FolderText getFolderText(String id) {
		return foldersMap.get(id);
	}
}
