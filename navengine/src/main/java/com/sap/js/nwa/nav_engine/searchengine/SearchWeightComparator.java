/*
 * Orders navigation applications by ascending search weight, so callers reverse the sorted list to
 * show the highest weight first.
 */
package com.sap.js.nwa.nav_engine.searchengine;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;

import java.util.Comparator;

public class SearchWeightComparator implements Comparator{
	public int compare(Object app1, Object app2) {
		NWANavigationApplication a1 = (NWANavigationApplication) app1;
		NWANavigationApplication a2 = (NWANavigationApplication) app2;
		if (a1 != null && a2 != null) {
			return a1.getSearchWeight().compareTo(a2.getSearchWeight());
		}
		// Any null application compares equal to anything.
		return 0;
	}
	
}
