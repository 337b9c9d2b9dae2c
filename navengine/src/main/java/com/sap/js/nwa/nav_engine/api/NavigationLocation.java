package com.sap.js.nwa.nav_engine.api;

public class NavigationLocation {
    private String locationCaption;
    private String tlnSelection;
    
    /**
     * Returns the locationCaption.
     * @return the locationCaption
     */
    public String getLocationCaption(){
        return locationCaption;
    }
    
    /**
     * Sets the locationCaption.
     * @param locationCaption the locationCaption to set
     */
    public void setLocationCaption(String locationCaption){
        this.locationCaption=locationCaption;
    }
    
    /**
     * Returns the tlnSelection.
     * @return the tlnSelection
     */
    public String getTlnSelection(){
        return tlnSelection;
    }
    
    /**
     * Sets the tlnSelection.
     * @param folderID the folder ID
     * @param subFolderID the subFolder ID
     */
    public void setTlnSelection(String folderID, String subFolderID){
    	// folderID must not be null, because the StringBuilder(String) constructor throws
    	// NullPointerException on null.
    	StringBuilder path = new StringBuilder(folderID);
    	// For example, folder "a" with subfolder "b" gives "a:b", and a null subfolder gives just
    	// "a".
    	if(subFolderID!=null){
    		path.append(":").append(subFolderID); 
    	}
    	this.tlnSelection=path.toString();
    }
}
