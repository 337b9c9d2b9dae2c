/*
 * Serializable profile record holding an ID, a title, a top-level navigation selection string and
 * the list of application IDs the profile includes, each with a getter and a setter.
 */
package com.sap.js.nwa.nav_engine.api;

import java.io.Serializable;
import java.util.List;

public interface NWANavigationProfileEntry extends Serializable{
    
    public void setProfileID(String profileID);
        
    public void setTitle(String title);
    
    public void setTLNSelection(String tlnSelection);
    
    public String getProfileID();
        
    public String getTitle();
    
    public String getTLNSelection();

    public void setApplicationIDs(List<String> applicationIDs);
    
	public List<String> getApplicationIDs();
}
