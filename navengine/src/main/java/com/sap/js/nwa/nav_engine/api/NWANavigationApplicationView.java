/*
 * Serializable configuration view that also exposes the related links attached to it.
 */
package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.cfg.View;

import java.io.Serializable;
import java.util.List;

public interface NWANavigationApplicationView extends View, Serializable {
    
    public List<NWANavigationRelatedLink> getAllRelatedItems();
}
