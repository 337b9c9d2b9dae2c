/**
 * Puts every view element, including nested task and resource fields, in the view namespace.
 */
@XmlSchema(namespace = "http://www.sap.com/NWA/ViewSchema", elementFormDefault = XmlNsForm.QUALIFIED)
package com.sap.js.nwa.cfg.xml.view;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
