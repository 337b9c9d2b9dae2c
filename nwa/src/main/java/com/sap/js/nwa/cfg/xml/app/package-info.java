/**
 * Places every element mapped from this package in the application schema namespace, qualified.
 */
@XmlSchema(namespace = "http://www.sap.com/NWA/AppSchema", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sap.js.nwa.cfg.xml.app;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
