package com.sap.js.nwa.cfg;

/**
 * A resource type a view handles, with the action it offers on it.
 */
public interface ResourceType {

	public String getResourceType();

	public String getAction();
}
