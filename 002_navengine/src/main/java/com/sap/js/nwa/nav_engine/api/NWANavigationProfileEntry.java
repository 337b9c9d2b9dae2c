package com.sap.js.nwa.nav_engine.api;

import java.io.Serializable;
import java.util.List;

/**
 * A selectable profile: its ID, title, TLN selection and the IDs of the applications it includes.
 */
public interface NWANavigationProfileEntry extends Serializable{
    
    public void setProfileID(String s);
        
    public void setTitle(String s);
    
    public void setTLNSelection(String s);
    
    public String getProfileID();
        
    public String getTitle();
    
    public String getTLNSelection();

    public void setApplicationIDs(List<String> s);
    
	public List<String> getApplicationIDs();
}
