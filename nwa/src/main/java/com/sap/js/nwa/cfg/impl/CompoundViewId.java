package com.sap.js.nwa.cfg.impl;

/**
 * The Class CompoundViewId.
 */
public class CompoundViewId {
	
	/** The view id. */
	String viewId = null;
	
	/** The app id. */
	String appId = null;

	/**
	 * Equals.
	 * 
	 * @param obj the obj
	 * 
	 * @return true, if successful
	 */
	public boolean equals(Object obj) {
		// Two ids are equal only when both appId and viewId match, with null matching only null.
		boolean equals = false;
		if (obj instanceof CompoundViewId) {
			CompoundViewId otherId = (CompoundViewId) obj;
			if (otherId.appId == null) {
				equals = (this.appId == null);
			} else {
				equals = otherId.appId.equals(this.appId);
			}
			
			boolean equalsViewID = false; 
			if (otherId.viewId == null) {
				equalsViewID = (this.viewId == null);
			} else {
				equalsViewID = otherId.viewId.equals(this.viewId);
			}

			equals = equals && equalsViewID;
		} else {
			equals = false;
		}
		return equals;
	}
	
	/**
	 * Hash code.
	 * 
	 * @return the hash code combined from the app id and the view id
	 */
	public int hashCode() {
		// XOR of the two hashes, with null counted as 0, stays consistent with equals. For example
		// appId "a" and viewId "a" give 97 ^ 97 = 0, the same as both null. The fields are
		// mutable, so changing them after use as a map key loses the entry.
		return (appId == null ? 0 : appId.hashCode()) ^ (viewId == null ? 0 : viewId.hashCode());
	}

	/**
	 * Gets the view id.
	 * 
	 * @return the view id
	 */
	public String getViewId() {
		return viewId;
	}

	/**
	 * Sets the view id.
	 * 
	 * @param viewId the new view id
	 */
	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	/**
	 * Gets the app id.
	 * 
	 * @return the app id
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * Sets the app id.
	 * 
	 * @param appId the new app id
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
}
