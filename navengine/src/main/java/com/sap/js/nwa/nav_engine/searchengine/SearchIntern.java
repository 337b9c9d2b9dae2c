/*
 * Looks up localized strings in one fixed resource bundle, loading it again for each requested
 * locale. getString falls back to a marked key, and getKeys returns null when the bundle cannot be
 * found.
 */
package com.sap.js.nwa.nav_engine.searchengine;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class SearchIntern {
	private static final String BUNDLE_NAME = "com.sap.js.nwa.nav_engine.searchengine.searchIntern";

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private SearchIntern() {
	}
	
	public static String getString(String key, Locale loc) {
		try {
			return getResourceBundle(loc).getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle or key yields the key between '!' marks, so "search" gives
			// "!search!" rather than null.
			return '!' + key + '!';
		}
	}
	
	public static Enumeration<String> getKeys(Locale loc) {
		try {
			return getResourceBundle(loc).getKeys();
		} catch (MissingResourceException e) {
			return null;
		}
	}

	private static ResourceBundle getResourceBundle(Locale loc) {
		return ResourceBundle.getBundle(BUNDLE_NAME, loc);
	}

}
