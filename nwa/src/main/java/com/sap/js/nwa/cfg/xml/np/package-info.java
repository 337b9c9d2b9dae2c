/**
 * Maps this package's elements, including the local path fields, into the navigation path
 * namespace.
 */
@XmlSchema(namespace = "http://www.sap.com/NWA/navigationPathSchema", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sap.js.nwa.cfg.xml.np;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
