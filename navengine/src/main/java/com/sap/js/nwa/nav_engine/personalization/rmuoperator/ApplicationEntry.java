/*
 * Serializable holder pairing an application id and a combined application/view id with the
 * navigation application object they refer to; it only stores and returns these values.
 */
package com.sap.js.nwa.nav_engine.personalization.rmuoperator;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;

import java.io.Serializable;

public class ApplicationEntry implements Serializable {

	private static final long serialVersionUID = -4640914498490556817L;

	private String appId;

	/**
	 * RMUOperator reads the text after the last '/' as the view id.
	 */
	private String appIdViewId;

	private NWANavigationApplication application;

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
