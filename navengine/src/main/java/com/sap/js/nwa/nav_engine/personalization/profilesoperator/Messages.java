package com.sap.js.nwa.nav_engine.personalization.profilesoperator;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.sap.js.nwa.nav_engine.personalization.profilesoperator.messages"; //$NON-NLS-1$

	private Locale locale = null;
	
	/**
	 * Creates the messages accessor for the given locale.
	 */
	public Messages(Locale loc) {
		// A null locale makes getBundle throw NullPointerException, which the handlers below do
		// not catch.
		locale = loc;
	}
	
	/**
	 * Returns string with the given key if present in the bundle. Otherwise returns string "!" + key + "!".
	 * 
	 * @param key
	 * @return
	 */
	public String getString(String key) {
		try {
			// The bundle is fetched on every call. ResourceBundle caches loaded bundles, so
			// repeated lookups do not reload the file.
			return ResourceBundle.getBundle(BUNDLE_NAME,locale).getString(key);
		} catch (MissingResourceException e) {
			// A missing key and a missing bundle both give the marked form, e.g. key "abc" gives
			// "!abc!". The result is never null.
			return '!' + key + '!';
		}
	}			
	
	/**
	 * Returns all keys of the bundle, or null if the bundle is missing.
	 * 
	 * @return
	 */
	public Enumeration<String> getKeys() {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME,locale).getKeys();
		} catch (MissingResourceException e) {
			return null;
		}
	}	


}
