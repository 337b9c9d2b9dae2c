/*
 * Splits a command-line array into key/value options and leftover words, parsing once in the
 * constructor. Every getter then reads the stored map, matching keys case-insensitively through
 * English lower-casing.
 */
package com.sap.js.startup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extracts command line arguments for easy access
 */
public class ArgsReader {
	private String[] m_toBeParsed;
	private Map<String, String> m_args;
	private String[] m_unparseableArgs;
	
	public static final char ARG_PREFIX = '-';

	public ArgsReader(String[] toBeParsed) {
		m_toBeParsed = toBeParsed;
		parse();
	}

	public Map<String, String> getArgs() {
		return m_args;
	}

	public String[] getUnparseableArgs() {
		return m_unparseableArgs;
	}

	public String getArg(String argName) {
		return m_args.get((argName.toLowerCase(Locale.ENGLISH)));
	}

	public String getAndCheckArg(String argName) throws Exception {
		String value=getArg(argName);
		// A flag given without a value has the empty string, so it also counts as not specified.
		if (value==null || value.length()==0)
			throw new Exception(argName+" is not specified"); 
		return value;
	}

	
	public String getArg(String argName, String defValue) {
		String strVal = getArg(argName);
		if (strVal != null) {
			return strVal;
		}
		return defValue;
	}
	
	public int getArg(String argName, int defValue) {
		String valueStr = m_args.get((argName.toLowerCase(Locale.ENGLISH)));
		if (valueStr != null) {
			// Throws NumberFormatException for non-numeric text, including the empty value of a
			// flag.
			return Integer.parseInt(valueStr);
		}
		return defValue;
	}
	
	public boolean getArg(String argName, boolean defaultValue) {
		String valueStr = m_args.get((argName.toLowerCase(Locale.ENGLISH)));
		if (valueStr != null) {
			return Boolean.valueOf(valueStr).booleanValue();
		}
		if (m_args.keySet().contains(argName.toUpperCase()))
			return true;
		return defaultValue;
	}

	private void parse() {
		m_args = new HashMap<String, String>();
		boolean lookingForKey = true;
		String lastKey = null;
		List<String> unparseableArgs = new ArrayList<String>();
		for (int i = 0; i < m_toBeParsed.length; i++) {
			String arg = m_toBeParsed[i];
			if (arg != null) {
				// Only a dash followed by a non-dash character starts a key, so "-" and "--x" are
				// treated as values or leftovers, while "-5" is a key.
				if (arg.length() > 1 && arg.charAt(0) == ARG_PREFIX && arg.charAt(1) != ARG_PREFIX) {
					if (lookingForKey) {
						lastKey = arg.substring(1);
						lookingForKey = false;
					} else {
						if (lastKey == null) {
							throw new IllegalArgumentException(arg);
						}
						// A key directly followed by another key is a flag and gets the empty
						// string; for {"-v","-x","1"}, v maps to "" and x to "1".
						m_args.put(lastKey.toLowerCase(Locale.ENGLISH), "");
						lastKey = arg.substring(1);
						lookingForKey = false;
					}
				} else {
					if (lookingForKey) {
						// A value with no pending key, such as "y" in {"-a","1","y"}, is collected
						// here in its original order.
						unparseableArgs.add(arg);
					} else {
						m_args.put(lastKey.toLowerCase(Locale.ENGLISH), arg);
						lastKey = null;
						lookingForKey = true;
					}
				}
			}
		}
		// A key at the end of the array is also stored as a flag with an empty value.
		if (!lookingForKey && lastKey != null) {
			m_args.put(lastKey.toLowerCase(Locale.ENGLISH), "");
		}
		m_unparseableArgs = unparseableArgs.toArray(new String[unparseableArgs.size()]);
		
	}

}
