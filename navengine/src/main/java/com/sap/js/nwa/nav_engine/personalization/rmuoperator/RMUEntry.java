/*
 * Serializable record of one recently used application, keyed by a string hash code and carrying
 * its click count and last position, plus the resolved application, its app/view id and view ids.
 */
package com.sap.js.nwa.nav_engine.personalization.rmuoperator;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;

import java.io.Serializable;
import java.util.List;

public class RMUEntry implements Serializable {

	private static final long serialVersionUID = 3183881631422072486L;

	private String appId;

	private String appIdViewId;

	private NWANavigationApplication application;

	private List<String> viewId;

	/**
	 * Decimal text of an encoded navigation string's hashCode, as RMUOperator stores it between
	 * '&' separators; a plain String key, not the Object.hashCode method.
	 */
	private String hashCode;

	// how many times navigation was performed to this application
	private int numbClicks;
	// ordinal number of last occurrence of this application in RMU
	private int lastIndex;

	public int getLastIndex() {
		return lastIndex;
	}

	/**
	 * Set once per occurrence while parsing, so the highest position wins; a key at positions 0
	 * and 4 keeps 4.
	 */
	public void setLastIndex(int index) {
		lastIndex = index;
	}

	public List<String> getViewId() {
		return viewId;
	}

	public void setViewId(List<String> viewId) {
		this.viewId = viewId;
	}

	public int getNumbClicks() {
		return numbClicks;
	}

	public void setNumbClicks(int numbClicks) {
		this.numbClicks = numbClicks;
	}

	public RMUEntry(String hc) {
		hashCode = hc;
	}

	public RMUEntry() {
		// do nothing
	}

	public String getHashCode() {
		return hashCode;
	}

	public void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	/**
	 * Equal when the other entry's appId equals this one's; clicks, indices and key are ignored,
	 * and a null appId on the other entry throws NullPointerException.
	 */
	@Override
	public boolean equals(Object other) {
		if (other instanceof RMUEntry) {
			RMUEntry entry = (RMUEntry) other;

			return entry.getAppId().equals(appId);
		}
		return false;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppIdViewId() {
		return appIdViewId;
	}

	public void setAppIdViewId(String appIdViewId) {
		this.appIdViewId = appIdViewId;
	}

	public NWANavigationApplication getApplication() {
		return application;
	}

	public void setApplication(NWANavigationApplication application) {
		this.application = application;
	}
}
