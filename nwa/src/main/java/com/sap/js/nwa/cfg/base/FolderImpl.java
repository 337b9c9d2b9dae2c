/*
 * Holds one navigation folder, whose sub-folders and applications are both list references. Both
 * lists start empty, so the getters return a list rather than null unless a setter is passed null.
 */
package com.sap.js.nwa.cfg.base;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Folder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The navigation folder as the default factory creates it.
 */
public class FolderImpl implements Folder, Serializable {

	private static final long serialVersionUID = -3312040370523212851L;

	private String id = null;

	private String title = null;

	private String description = null;

	/**
	 * Sub-folders are held as the Folder interface, so any Folder implementation can be nested.
	 */
	private List<Folder> foldersList = new ArrayList<Folder>();

	private List<Application> applicationList = new ArrayList<Application>();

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

	public List<Folder> getFoldersList() {
		return foldersList;
	}

	/**
	 * Replaces the held list with the caller's list itself, without copying it, so later changes
	 * through either reference affect the folder.
	 */
	public void setFoldersList(List<Folder> foldersList) {
		this.foldersList = foldersList;
	}

	/**
	 * @return the list the folder holds, so an application added to it stays in the folder
	 */
	public List<Application> getApplicationList() {
		return applicationList;
	}

	/**
	 * Stores the given list itself, so getApplicationList then returns that same list.
	 */
	public void setApplicationList(List<Application> applicationList) {
		this.applicationList = applicationList;
	}
}
