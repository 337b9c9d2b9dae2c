package com.sap.js.nwa.nav_engine.personalization.profilesoperator;

import com.sap.js.nwa.nav_engine.api.NWANavigationProfileEntry;

import java.util.List;

/**
 * A selectable profile as ProfileOperator builds it: ID, title, TLN selection and the IDs of the
 * applications it includes.
 */
public class NWANavigationProfileEntryImpl implements NWANavigationProfileEntry {

	private static final long serialVersionUID = 1L;

	private String profileID;

	private String title;

	private String tlnSelection;

	private List<String> applicationIDs;

	public void setProfileID(String s) {
		profileID = s;
	}

	public void setTitle(String s) {
		title = s;
	}

	public void setTLNSelection(String s) {
		tlnSelection = s;
	}

	public String getProfileID() {
		return profileID;
	}

	public String getTitle() {
		return title;
	}

	public String getTLNSelection() {
		return tlnSelection;
	}

	public void setApplicationIDs(List<String> s) {
		applicationIDs = s;
	}

	public List<String> getApplicationIDs() {
		return applicationIDs;
	}
}
