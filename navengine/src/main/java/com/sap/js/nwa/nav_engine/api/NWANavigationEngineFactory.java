/*
 * Builds a fresh NWANavigationEngineImpl from the given properties on every call, with nothing
 * cached or shared between calls.
 */
package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.nav_engine.transitionengine.NWANavigationEngineImpl;

import java.util.Properties;

public class NWANavigationEngineFactory {
    
    public static NWANavigationEngine getNWANavigationEngine(Properties props) {
        return new NWANavigationEngineImpl(props);
    }

}
