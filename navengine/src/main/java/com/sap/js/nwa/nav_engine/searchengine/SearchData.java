package com.sap.js.nwa.nav_engine.searchengine;

import java.io.Serializable;
import java.util.List;

/**
 * Per-user search state. workcenterSearchCreated tells initSearchWorkset that a search folder was
 * added and must be removed before a new one is added.
 */
public class SearchData implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<String> overviewPagesIDs;
	private boolean workcenterSearchCreated;
	private String selectedView;
	public List<String> getOverviewPagesIDs() {
		return overviewPagesIDs;
	}
	public void setOverviewPagesIDs(List<String> overviewPagesIDs) {
		this.overviewPagesIDs = overviewPagesIDs;
	}
	public boolean isWorkcenterSearchCreated() {
		return workcenterSearchCreated;
	}
	public void setWorkcenterSearchCreated(boolean workcenterSearchCreated) {
		this.workcenterSearchCreated = workcenterSearchCreated;
	}
	public String getSelectedView() {
		return selectedView;
	}
	public void setSelectedView(String selectedView) {
		this.selectedView = selectedView;
	}
	
	
}
