package com.sap.js.nwa.cfg.checks;

/**
 * This class provides the JAXB context path of the content schemas
 * 
 * 
 */
public class ContentChecksUtil {

	/**
	 * This is a JAXB context path, with packages separated by colons. Each listed package must
	 * carry JAXB binding metadata, or JAXBContext.newInstance fails.
	 */
	public static String getSchemaString() {
		return "com.sap.js.nwa.cfg.xml.app"
				+ ":com.sap.js.nwa.cfg.xml.view" + ":com.sap.js.nwa.cfg.xml.np"
				+ ":com.sap.js.nwa.cfg.xml.nv";
	}

}
