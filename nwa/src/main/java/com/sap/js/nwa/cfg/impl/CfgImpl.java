package com.sap.js.nwa.cfg.impl;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Configuration;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;
import com.sap.js.nwa.cfg.base.ViewImpl;
import com.sap.js.nwa.cfg.impl.filter.ExcludeFilter;
import com.sap.js.nwa.cfg.processor.props.NWATextProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Class CfgImpl.
 */
public class CfgImpl implements Configuration {

	/** The folder map. */
	Map<String, FolderImpl>	folderMap = null;
	
	/** The folder list. */
	List<FolderImpl> folderList = null;
	
	/** The app map. */
	Map<String, ApplicationImpl> appMap = null;
	
	/** The view map. */
	Map<CompoundViewId, ViewImpl> viewMap = null;
	
	/** The locale. */
	Locale locale = null;
	
	/** The text properties. */
	NWATextProperties textProperties = null;
	
	/** The filter. */
	private ExcludeFilter filter = null;
	
	/**
	 * Instantiates a new cfg impl.
	 * 
	 * @param locale the locale
	 */
	public CfgImpl(Locale locale) {
		this.locale = locale;
		folderMap = new HashMap<String, FolderImpl>();
		folderList = new ArrayList<FolderImpl>();
		appMap = new HashMap<String,ApplicationImpl>();
		viewMap = new HashMap<CompoundViewId,ViewImpl>();
		textProperties = new NWATextProperties();
	}
	
	/**
	 * Gets the all applications.
	 * 
	 * @return the all applications
	 */
	public Collection<ApplicationImpl> getAllApplications() {
		// Returns the map's live values view, so applications put later show up in it.
		return appMap.values();
	}
	
	/**
	 * Put application.
	 * 
	 * @param application the application
	 */
	public void putApplication(ApplicationImpl application) {
		// An application with the same id replaces the earlier entry; one the filter excludes is
		// not stored.
		if (filter == null || filter.isApplicationAllowedByFilter(application.getID())) {
			appMap.put(application.getID(), application);
		}
	}
	
	/**
	 * Put view.
	 * 
	 * @param applicationView the application view
	 */
	public void putView(ViewImpl applicationView) {
		boolean allowed = true;
		CompoundViewId cViewId = null;
		
		String appId = applicationView.getApplicationID();
		String viewId = applicationView.getId();
		// Without a filter every view is kept; a rejected view is not stored, so getView returns
		// null for it.
		if (filter != null) {
			allowed = filter.isAllowedByFilter(appId, viewId);
		}
		if (allowed) {
			cViewId = new CompoundViewId();
			cViewId.setAppId(appId);
			cViewId.setViewId(viewId);
			viewMap.put(cViewId, applicationView);
		}
	}
	
	/**
	 * Check and add app nav path.
	 * 
	 * @param appId the app id
	 * @param topFolderId the top folder id
	 * @param secondFolderId the second folder id
	 */
	public void checkAndAddAppNavPath(String appId, String topFolderId, String secondFolderId) {
		// Only applications that pass the filter and are not fixed by the central configuration
		// are added; an unknown application, top folder or second-level folder makes this a silent
		// no-op.
		boolean allowed = true;
		if (filter != null) {
			allowed = filter.isApplicationAllowedByFilter(appId);
		}
		boolean fixedCentrally = false;
		
		ApplicationImpl application = getApplication(appId);
		if (application != null) {
			fixedCentrally = application.isFixedFromCentralConfiguration();
			if (allowed && !fixedCentrally) {
				Folder topFolder = folderMap.get(topFolderId);
				if (topFolder != null) {
					List<Folder> folderList = topFolder.getFoldersList();
					Folder secondLevelFolder = findInternalFolder(folderList, secondFolderId);
					if (secondLevelFolder != null) {
						List<Application> applist = secondLevelFolder.getApplicationList();
						// Adds to the list returned by the folder, so the change is visible only
						// if that is the folder's own list.
						applist.add(application);
					}
				}
			}
		}
	}
	
	/**
	 * Adds the in top navigation list.
	 * 
	 * @param folder the folder
	 */
	public void addInTopNavigationList(FolderImpl folder) {
		// The first folder with a given id wins; later ones are ignored, which keeps folderList
		// and folderMap holding the same folders.
		FolderImpl folderInMap = folderMap.get(folder.getId());
		if (folderInMap == null) {
			folderList.add(folder);
			folderMap.put(folder.getId(), folder);
		}
	}
	
	/**
	 * Gets the text properties.
	 * 
	 * @return the text properties
	 */
	public NWATextProperties getTextProperties() {
		return textProperties;
	}

	/**
	 * Gets the application.
	 * 
	 * @param id the id
	 * 
	 * @return the application
	 */
	public ApplicationImpl getApplication (String id) {
		return appMap.get(id);
	}
	
	/**
	 * Gets the top folders.
	 * 
	 * @return the top folders
	 */
	public List<FolderImpl> getTopFolders () {
		// Returns the internal list in first-insertion order; changes by the caller affect this
		// configuration.
		return folderList;
	}

	/**
	 * Gets the folder.
	 * 
	 * @param id the id
	 * 
	 * @return the folder
	 */
	public FolderImpl getFolder (String id) {
		return folderMap.get(id);
	}
	
	/**
	 * Find internal folder.
	 * 
	 * @param fList the f list
	 * @param id the id
	 * 
	 * @return the folder
	 */
	private static Folder findInternalFolder(List<Folder> fList, String id) {
		Folder folderInList = null;
		Iterator<Folder> folderListIterator = fList.iterator();
		while (folderListIterator.hasNext()) {
			folderInList = folderListIterator.next();
			// Each listed folder needs a non-null id; a null search id never matches, and the
			// first match is returned.
			if (folderInList.getId().equals(id)) {
				return folderInList;
			}
		}
		return null;
	}
	
	/**
	 * Gets the view.
	 * 
	 * @param appId the app id
	 * @param viewId the view id
	 * 
	 * @return the view
	 */
	public View getView(String appId, String viewId) {
		// The key is built from the same two fields as in putView so that equals and hashCode find
		// the stored entry.
		CompoundViewId cvId = new CompoundViewId();
		cvId.setAppId(appId);
		cvId.setViewId(viewId);
		return viewMap.get(cvId);
	}

	/**
	 * Sets the filter.
	 * 
	 * @param filter the new filter
	 */
	public void setFilter(ExcludeFilter filter) {
		this.filter = filter;
	}

	/**
	 * Gets the filter.
	 * 
	 * @return the filter, or null when no filter was read
	 */
	public ExcludeFilter getFilter() {
		return filter;
	}

}
