package com.sap.js.nwa.nav_engine.sessionaccessor;

import com.sap.js.nwa.nav_engine.api.NWANavigationProfileEntry;
import com.sap.js.nwa.nav_engine.searchengine.SearchData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @design This class encapsulates all trex searchengine and user information needed across the different sessions
 *         and should be retrieved through the SessionFacade and not from this package
 */

public class InternalContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * constructor
     */
    public InternalContext() {
    }

    /**
     * Starts empty rather than null; setAllProfiles can replace it with any map, including null.
     */
    private Map<String, NWANavigationProfileEntry> allProfiles = new HashMap<String, NWANavigationProfileEntry>();

    /**
     * @return returns all found profiles
     */
    public Map<String, NWANavigationProfileEntry> getAllProfiles() {
        // Returns the stored map itself, not a copy.
        return allProfiles;
    }

    /**
     * @param profiles
     *            sets the profiles which are available for one user
     */
    public void setAllProfiles(Map<String, NWANavigationProfileEntry> profiles) {
        allProfiles = profiles;
    }

    /**
     * Stays null until setSystemInfo is called.
     */
    private SystemInfo systemInfo;

    /**
     * @return returns systeminfo,which is found during the system start
     */
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    /**
     * @param info
     *            set systeminfo
     */
    public void setSystemInfo(SystemInfo info) {
        systemInfo = info;
    }

    /**
     * Stays null until setSearchData is called.
     */
    private SearchData searchData;

    /**
     * @return search data,which is found in trex server
     */
    public SearchData getSearchData() {
        return searchData;
    }

    /**
     * @param data
     *            sets the search data
     */
    public void setSearchData(SearchData data) {
        searchData = data;
    }

    /**
     * Starts empty. The getter returns the live list, so callers can add invalid IDs without
     * calling the setter.
     */
    private List<String> notValidProfilesIDs = new ArrayList<String>();

    /**
     * @return list with invalid role names,which is contained in trex server
     */
    public List<String> getNotValidProfilesIDs() {
        return notValidProfilesIDs;
    }

    /**
     * @param notValidProfilesList
     *            sets the invalid role names
     */

    public void setNotValidProfilesIDs(List<String> notValidProfilesList) {
        notValidProfilesIDs = notValidProfilesList;
    }

}
