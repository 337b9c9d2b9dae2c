/*
 * Holds the state of one navigation history entry as a plain mutable bean implementing
 * NWANavigationHistoryEntry: an application, folder, sub-folder index, view, name, several untyped
 * or raw-typed payloads and two flags. Each setter stores its argument unchanged and each getter
 * returns the stored field, with no validation, defaults or copying, so callers decide what is
 * filled and in what order. Until set, object fields read as null, the index as 0 and the flags as
 * false. The class is not synchronized, so an instance shared across threads needs outside
 * coordination.
 */
package com.sap.js.nwa.nav_engine.historyengine;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationFolder;
import com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry;

import java.util.Map;

/**
 * 
 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry
 */
@SuppressWarnings("rawtypes")
public  class NWANavigationHistoryEntryImpl  implements NWANavigationHistoryEntry{



	private NWANavigationApplication application;
	private NWANavigationFolder folder;
	/**
	 * Starts at 0, so an entry whose index was never set cannot be told apart from one explicitly
	 * set to 0.
	 */
	private int subFolderIndex;
	private String bwID;
    /**
     * Typed as Object, so the entry imposes no structure; readers of getMosStorage must cast to
     * whatever type the writer stored.
     */
    private Object mosStorage;
    private String name;
    /**
     * Raw Map, which is why the class suppresses rawtypes warnings; keys and values are unchecked
     * and readers must cast them.
     */
    private Map sessionContent;
    private String TLNSelection;    
    /**
     * Also typed as Object, so the same casting burden as mosStorage applies.
     */
    private Object uiProperties;
    private boolean overviewPage; 
    /**
     * The field shares its name with the isWorkcenter() getter, which Java allows because fields
     * and methods have separate namespaces; setWorkcenter writes it.
     */
    private boolean isWorkcenter;    
    
    /**
     * Set through setView independently of application, and nothing here keeps the two consistent.
     */
    private NWANavigationApplicationView view;

// getters and setters



	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getApplication()
	 */
	public NWANavigationApplication getApplication() {
		return application;
	}
	
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setApplication()
	 */
	public void setApplication(NWANavigationApplication application) {
		// Accepts null without checking, in which case getApplication returns null.
		this.application = application;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getFolder()
	 */
	public NWANavigationFolder getFolder() {
		return folder;
	}

	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setFolder()
	 */
	public void setFolder(NWANavigationFolder folder) {
		this.folder = folder;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getSubFolderIndex()
	 */
	public int getSubFolderIndex() {
		return subFolderIndex;
	}
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setSubFolderIndex()
	 */
	public void setSubFolderIndex(int subFolderIndex) {
		this.subFolderIndex = subFolderIndex;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getBwID()
	 */
	public String getBwID() {
		return bwID;
	}

	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setBwID()
	 */
	public void setBwID(String bwID) {
		this.bwID = bwID;
	}

	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setMosStorage()
	 */
	public void setMosStorage(Object mosStorage) {
		this.mosStorage = mosStorage;
	}

	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setSessionContent()
	 */
	public void setSessionContent(Map sessionContent) {
		// Keeps the caller's map instance rather than a copy, so later changes made through either
		// reference are seen by both the caller and getSessionContent.
		this.sessionContent = sessionContent;
	}
	
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setName()
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setTLNSelection()
	 */
	public void setTLNSelection(String selection) {
		this.TLNSelection = selection;
	}
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setUiProperties()
	 */
	public void setUiProperties(Object uiProperties) {
		this.uiProperties = uiProperties;
	}
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setOverviewPage()
	 */
	public void setOverviewPage(boolean overviewPage) {
		this.overviewPage = overviewPage;
	}
	/**
	 * 
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setWorkcenter()
	 */
	public void setWorkcenter(boolean isWorkcenter) {
		this.isWorkcenter = isWorkcenter;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getMosStorage()
	 */
	public Object getMosStorage() {
		return mosStorage;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getName()
	 */
	public String getName() {
		return name;
	}


	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getSessionContent()
	 */
	public Map getSessionContent() {
		// Returns the stored instance itself, so mutating it changes this entry's state.
		return sessionContent;
	}


	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getTLNSelection()
	 */
	public String getTLNSelection() {
		return TLNSelection;
	}


	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getUiProperties()
	 */
	public Object getUiProperties() {
		return uiProperties;
	}


	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#isOverviewPage()
	 */
	public boolean isOverviewPage() {
		return overviewPage;
	}


	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#isWorkcenter()
	 */
	public boolean isWorkcenter() {
		return isWorkcenter;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#getView()
	 */
	public NWANavigationApplicationView getView() {
		return view;
	}

	/* (non-Javadoc)
	 * @see com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry#setView()
	 */
	public void setView(NWANavigationApplicationView view) {
		this.view = view;
	}
	
}
