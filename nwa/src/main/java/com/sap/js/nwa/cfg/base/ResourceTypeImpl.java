/*
 * Pairs a resource type with the action a view offers on it. Both strings start null and are set
 * through plain setters with no validation.
 */
package com.sap.js.nwa.cfg.base;

import com.sap.js.nwa.cfg.ResourceType;

import java.io.Serializable;

/**
 * A resource type of a view with its action.
 */
public class ResourceTypeImpl implements ResourceType, Serializable {

	private static final long serialVersionUID = 8851640938441706921L;

	private String resourceType = null;

	private String action = null;

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
