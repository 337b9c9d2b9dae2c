/*
 * Holds a profile entry as plain fields set one by one through setters, with no checks.
 * setApplicationIDs keeps the caller's list itself, so later changes to that list show through
 * getApplicationIDs.
 */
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

	public void setProfileID(String id) {
		profileID = id;
	}

	public void setTitle(String text) {
		title = text;
	}

	public void setTLNSelection(String selection) {
		tlnSelection = selection;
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

	public void setApplicationIDs(List<String> ids) {
		applicationIDs = ids;
	}

	public List<String> getApplicationIDs() {
		return applicationIDs;
	}
}
