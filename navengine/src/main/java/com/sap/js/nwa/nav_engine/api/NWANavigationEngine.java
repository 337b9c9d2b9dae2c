/*
 * Declares the navigation engine contract used by callers: building the folder tree for a locale
 * and user, looking up applications and views, choosing profiles and checking applications against
 * them, keeping per-user recently used entries and favorites, searching a folder list, recording
 * and removing history entries, and giving online help data. NWANavigationEngineFactory hands out
 * instances.
 */
package com.sap.js.nwa.nav_engine.api;

import com.sap.security.api.IUser;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface NWANavigationEngine  {

	// TLN objects methods
	public List<NWANavigationFolder> getNavigationTree(Locale locale, IUser user, String tlnFolder, String dtnFolder);
	
	public Collection<NWANavigationApplication> getAllApplications(Locale locale);

	// Profiles
	public Map<String, NWANavigationProfileEntry> getProfiles(Locale locale, IUser user);

	public String getSelectedProfileID(Locale locale, IUser user);

	public short selectProfile(String id, IUser user);

	public NWANavigationProfileEntry getSelectedProfile(Locale locale, IUser user);
	
	public boolean isValidForCurrentProfile(String appId, String profileId);

	public void addApplicationToRMU(String appId, String viewId, String userId);
	
	public int deleteApplicationsFromRMU(String userId);
	
	/**
	 * Takes an existing folder list together with the search string and answers with a folder
	 * list, not a flat list of applications.
	 */
	public List<NWANavigationFolder> search(Locale locale, List<NWANavigationFolder> folderList, IUser currentUser,
			String searchString);

	public NWANavigationApplication getApplication(Locale locale, String appId);
	
	public List<NWANavigationApplication> loadFavorites(Locale locale, IUser user);
	
	public int addToFavorites(String userId, String applicationId);
	
	public int removeFromFavorites(String userId, String applicationId);
	
	public int removeAllFromFavorites(String userId);
	
	// History
	public List<NWANavigationHistoryEntry> getHistory(String bwID);
	
	public List<NWANavigationHistoryEntry> getHistory();

	/**
	 * History entries come in two shapes: one built from a folder and sub-folder, and one from an
	 * application, a view and a session content map. Each shape has one overload with an explicit
	 * order and one without.
	 */
	public NWANavigationHistoryEntry addToHistory(Object wcmStorage, String bwID, NWANavigationFolder folder,
			NWANavigationFolder subFolder, int order);

	public NWANavigationHistoryEntry addToHistory(Object wcmStorage, String bwID, NWANavigationFolder folder,
			NWANavigationFolder subFolder);

	/**
	 * UI properties and storage are typed as Object, so the contract does not fix their classes.
	 */
	public NWANavigationHistoryEntry addToHistory(Object uiProperties, Object mosStorage, String bwID, Map content,
			NWANavigationApplication application, NWANavigationApplicationView view, int order);

	public NWANavigationHistoryEntry addToHistory(Object uiProperties, Object mosStorage, String bwID, Map content,
			NWANavigationApplication application, NWANavigationApplicationView view);
	
	public boolean isInFavorites(String applicationId, String userId);

	// Online Help
	public Object getOnlineHelpOverviewData();
	
    /**
     * One overload takes a position plus a BW DOC_ID; the other takes the position alone.
     */
    public void removeFromHistory(int index, String bwID);

    public void removeFromHistory(int index);

	public List<NWANavigationApplicationView> getViewsPerResourceType(Locale locale, String resourceType);
	
	public String getSupportComponent(String name, String vendor);
}
