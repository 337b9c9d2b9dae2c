/*
 * Exposes a configuration link through the NWANavigationRelatedLink interface by forwarding each
 * getter to the wrapped link on every call, holding no state of its own beyond that reference.
 */
package com.sap.js.nwa.nav_engine.transitionengine;

import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.nav_engine.api.NWANavigationRelatedLink;

public class NWANavigationRelatedItemImpl implements NWANavigationRelatedLink {

	private static final long serialVersionUID = -2179911998423717689L;

	private Link link;

	/**
	 * Protected, so only this package or subclasses create instances; the link is not checked, and
	 * every getter dereferences it.
	 */
	protected NWANavigationRelatedItemImpl(Link link) {
		this.link = link;
	}

	public String getApplicationId() {
		return this.link.getApplicationId();
	}

	public String getDescription() {
		return this.link.getDescription();
	}

	public String getId() {
		return this.link.getId();
	}

	public boolean getIsInNewWindow() {
		return this.link.getIsInNewWindow();
	}

	public String getNavigationURL() {
		return this.link.getNavigationURL();
	}

	public String getTitle() {
		return this.link.getTitle();
	}

	public String getViewId() {
		return this.link.getViewId();
	}

	public String getType() {
		return this.link.getType();
	}
}
