/**
 * Qualifies this package's folder and category elements with the navigation namespace.
 */
@XmlSchema(namespace = "http://www.sap.com/NWA/Navigation", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sap.js.nwa.cfg.xml.nv;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
