package com.sap.js.nwa.nav_engine.api;

import java.io.Serializable;
import java.util.Map;

/**
 * A history entry is Serializable, so the Object-typed storage and UI properties it carries must
 * also be serializable for entries to serialize.
 */
public interface NWANavigationHistoryEntry extends Serializable{
	
	/**
	 * @return a workcenter name that represents this history entry
	 */
	public String getName();
	
	/**
	 * @return a BW DOC_ID for this workcenter
	 */
	public String getBwID();
	
	/**
	 * @return the UI properties object or null if unspecified
	 */
	public Object getUiProperties();
	
	/**
	 * @return a NWA storage object represeting the workcenter status
	 */
	public Object getMosStorage();
	
    /**
     * A raw Map with no declared key or value types; callers cast entries themselves.
     */
    public Map getSessionContent();
	
	 /**
     * @return true if the history entry was an overview page.
     */
    public boolean isOverviewPage();
    
    /**
     * @return true if the history entry was a workcenter.
     */
    public boolean isWorkcenter();
    
    /**
     * @return the parent folder
     */
    public NWANavigationFolder getFolder();
    
    /**
     * This is a string separate from getFolder and getSubFolderIndex. NavigationLocation builds
     * such selections as folder ID, optionally followed by ":" and the subfolder ID.
     */
    public String getTLNSelection();
    

	/**
	 * @return the application
	 */
	public NWANavigationApplication getApplication();

	/**
	 * @param application the application to set
	 */
	public void setApplication(NWANavigationApplication application);

	/**
	 * @param folder the nav engine folder to set
	 */
	public void setFolder(NWANavigationFolder folder);

	/**
	 * @return the subFolderIndex
	 */
	public int getSubFolderIndex();

	/**
	 * @param subFolderIndex the subFolderIndex to set
	 */
	public void setSubFolderIndex(int subFolderIndex);

	/**
	 * @return the view
	 */
	public NWANavigationApplicationView getView();

	/**
	 * @param view the Nav engine view to set
	 */
	public void setView(NWANavigationApplicationView view);
	
	
}
