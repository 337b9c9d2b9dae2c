/*
 * Holds one application view as mutable fields set through setters, with no validation. All fields
 * start null, including both lists, so callers must check getLinkList and getResourceTypeList for
 * null before iterating. The setters store the caller's lists themselves without copying, so later
 * changes to those lists show through the getters.
 */
package com.sap.js.nwa.cfg.base;

import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.cfg.ResourceType;
import com.sap.js.nwa.cfg.View;

import java.io.Serializable;
import java.util.List;

/**
 * The application view as the default factory creates it.
 */
public class ViewImpl implements View, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized views compatible while the fields stay the same.
	 */
	private static final long serialVersionUID = 5236081237749560364L;

	private String id = null;

	/**
	 * This field refers back to the owning application's ID. Nothing here checks that it matches
	 * the application whose view list holds this view.
	 */
	private String applicationID = null;

	private String title = null;

	private String description = null;

	/**
	 * Keywords are held as one string rather than a list.
	 */
	private String keywords = null;

	private String archive = null;

	private String component = null;

	private String technology = null;

	/**
	 * This stays null when no help path is set. The engine test expects null for a view without
	 * one.
	 */
	private String helpPath = null;

	/**
	 * Links are held as the Link interface, so any Link implementation can be stored.
	 */
	private List<Link> linkList = null;

	/**
	 * The resource types this view handles. When nothing sets the list it stays null rather than
	 * empty.
	 */
	private List<ResourceType> resourceTypeList = null;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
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

	public String getArchive() {
		return archive;
	}

	public void setArchive(String archive) {
		this.archive = archive;
	}

	public String getComponent() {
		return component;
	}

	public void setComponent(String component) {
		this.component = component;
	}

	public String getTechnology() {
		return technology;
	}

	public void setTechnology(String technology) {
		this.technology = technology;
	}

	public String getHelpPath() {
		return helpPath;
	}

	public void setHelpPath(String helpPath) {
		this.helpPath = helpPath;
	}

	public List<Link> getLinkList() {
		return linkList;
	}

	public void setLinkList(List<Link> linkList) {
		this.linkList = linkList;
	}

	public List<ResourceType> getResourceTypeList() {
		return resourceTypeList;
	}

	public void setResourceTypeList(List<ResourceType> resourceTypeList) {
		this.resourceTypeList = resourceTypeList;
	}
}
