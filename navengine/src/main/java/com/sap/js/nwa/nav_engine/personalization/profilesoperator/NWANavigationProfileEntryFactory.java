/*
 * Creates a fresh NWANavigationProfileEntryImpl on every call, with no caching or shared
 * instances.
 */
package com.sap.js.nwa.nav_engine.personalization.profilesoperator;

public class NWANavigationProfileEntryFactory {
	public static NWANavigationProfileEntryImpl getNWANavigationProfileEntry(){
		return new NWANavigationProfileEntryImpl();
	}
}
