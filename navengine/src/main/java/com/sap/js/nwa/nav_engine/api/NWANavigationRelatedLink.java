/*
 * Marker type joining the configuration Link with Serializable, adding no members.
 */
package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.cfg.Link;

import java.io.Serializable;

public interface NWANavigationRelatedLink extends Link,Serializable{

}
