/*
 * Properties whose key enumerations and entry set come back in ascending String order, so store
 * writes a sorted file; every key must be a String or the casts throw ClassCastException.
 */
package com.sap.js.nwa.cfg.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class SortedProperties extends Properties {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Takes the names from super.propertyNames, which include default keys, sorts them into a copy
	 * and enumerates that copy.
	 */
	@SuppressWarnings("unchecked")
	public Enumeration propertyNames() {
		Enumeration keysEnum = super.propertyNames();
		Vector<String> keysV = new Vector<String>();
		while (keysEnum.hasMoreElements()) {
			keysV.add((String)keysEnum.nextElement());
			
		}
		Collections.sort(keysV);
		return keysV.elements();
	}
	
	@SuppressWarnings("unchecked")
	public Enumeration keys() {
		Enumeration keysEnum = super.keys();
		Vector<String> keysV = new Vector<String>();
		while (keysEnum.hasMoreElements()) {
			keysV.add((String)keysEnum.nextElement());			
		}
		Collections.sort(keysV);
		// Copying into a raw Vector keeps the sorted order and matches the raw Enumeration return
		// type.
		Vector vector = new Vector();
		for (String key : keysV) {
			vector.add(key);
		}
		return vector.elements();
	}

	/**
	 * Since Java 9, store writes the entries of entrySet, so they come out in key order too.
	 */
	public Set<Map.Entry<Object, Object>> entrySet() {
		// The result is a new TreeSet ordered by key, so removing entries from it does not change
		// these properties.
		Set<Map.Entry<Object, Object>> entries = new TreeSet<Map.Entry<Object, Object>>(Comparator.comparing(e -> (String) e.getKey()));
		entries.addAll(super.entrySet());
		return entries;
	}
}
