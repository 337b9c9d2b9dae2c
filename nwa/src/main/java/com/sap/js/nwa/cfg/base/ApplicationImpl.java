/*
 * Holds one configuration application as mutable fields set through setters, with no validation.
 * The view list is kept and returned as the same reference, so it stays null until setViewList is
 * called. The central-configuration flag can only be raised, because its setter takes no argument
 * and always sets it to true.
 */
package com.sap.js.nwa.cfg.base;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.View;

import java.io.Serializable;
import java.util.List;

/**
 * The application of the configuration as the default factory creates it.
 */
public class ApplicationImpl implements Application, Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 2622385436171128164L;

	private String id = null;

	private String title = null;

	private String description = null;

	private String icon = null;

	private boolean overview = false;

	/** Set once a central navigation folder lists the application. */
	private boolean fixedFromCentralConfiguration = false;

	/**
	 * Defaults to null, unlike the lists of FolderImpl, so callers must expect no views until the
	 * list is set.
	 */
	private List<View> viewList = null;

	public String getID() {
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean getIsOverview() {
		return overview;
	}

	public void setOverview(boolean overview) {
		this.overview = overview;
	}

	public List<View> getAllViews() {
		return viewList;
	}

	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
	}

	public boolean isFixedFromCentralConfiguration() {
		return fixedFromCentralConfiguration;
	}

	public void setFixedFromCentralConfiguration() {
		this.fixedFromCentralConfiguration = true;
	}
}
