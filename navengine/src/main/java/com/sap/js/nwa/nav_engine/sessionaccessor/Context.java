package com.sap.js.nwa.nav_engine.sessionaccessor;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry;
import com.sap.js.nwa.nav_engine.personalization.rmuoperator.ApplicationEntry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @design This class encapsulates all user information needed across the different sessions and
 *         should be retrieved through the <SessionFacade>. This class must be changed every time
 *         user information has to be stored across different browser sessions.
 */

public class Context implements Serializable {
    /**
     * Context is the value type of the session hashtable, so its instances get serialized;
     * changing this value makes already stored instances fail to deserialize.
     */
    private static final long serialVersionUID = -549772140032678832L;

    /**
     * transition history per browser window id
     */

    private Map<String, List<NWANavigationHistoryEntry>> history;

    /**
     * Unlike the other collections this starts as null, so getContainer returns null until
     * setContainer is called.
     */
    private Map<String, ApplicationEntry> container = null;

    private List<NWANavigationApplication> currentProfileContent;
    private String currentProfileID;
    private List<String> favoriteApplicationsIDs;
    private String searchQuery;
    private String currentTLNSelection;
    private InternalStorage internalStorage = new InternalStorage();

    /**
     * History, profile content and favorites start empty so their getters return non-null lists
     * until a setter passes null; the profile ID, search query and TLN selection stay null.
     */
    public Context() {
        history = new HashMap<String, List<NWANavigationHistoryEntry>>();
        currentProfileContent = new ArrayList<NWANavigationApplication>();
        favoriteApplicationsIDs = new ArrayList<String>();
    }

    /**
     * @return the internal storage of search and profile data, kept with this context
     */
    public InternalStorage getInternalStorage() {
        return internalStorage;
    }

    /**
     * @return the container for storing the application entries
     */
    public Map<String, ApplicationEntry> getContainer() {
        return container;
    }

    public void setContainer(Map<String, ApplicationEntry> applicationscontainer) {
        container = applicationscontainer;
    }

    /**
     * gets the list of the favorite application Ids chosen by the current user.
     * 
     * @return {List}
     */

    public List<String> getFavoriteApplicationsIDs() {
        // Returns the stored list itself, so changes made by the caller change this context.
        return favoriteApplicationsIDs;
    }

    /**
     * Sets the favorite application Ids for favorites tile
     * 
     * @param favoriteApplicationsList
     */
    public void setFavoriteApplicationsIDs(List<String> favoriteApplicationsList) {
        favoriteApplicationsIDs = favoriteApplicationsList;
    }

    /**
     * Returns the Id of the profile selected as current one.
     * 
     * @return {String}
     */
    public String getCurrentProfileID() {
        return currentProfileID;
    }

    /**
     * Sets the profile selected as current one.
     * 
     * @param currentProfileID
     */
    public void setCurrentProfileID(String currentProfileID) {
        this.currentProfileID = currentProfileID;
    }

    /**
     * Returns the name of the TLN selected for searching.
     * 
     * @return {String}
     */
    public String getCurrentTLNSelection() {
        return currentTLNSelection;
    }

    /**
     * Sets the name of the TLN selected for the search.
     * 
     * @param tlnId
     */
    public void setCurrentTLNSelection(String tlnId) {
        currentTLNSelection = tlnId;
    }

    /**
     * gets a list containing the transition history
     */

    public List<NWANavigationHistoryEntry> getHistory(String bwId) {

        // On the first lookup for a browser window id, an empty list is created and stored, so
        // entries added to the returned list persist. HashMap also accepts a null id here.
        List<NWANavigationHistoryEntry> hList = history.get(bwId);

        if (hList == null) {
            hList = new ArrayList<NWANavigationHistoryEntry>();
            history.put(bwId, hList);
        }

        return hList;
    }

    /**
     * sets the transition history
     */

    public void setHistory(String bwId, List<NWANavigationHistoryEntry> history) {

        // Replaces the whole list for this window; if null is stored, the next getHistory swaps it
        // for a new empty list.
        this.history.put(bwId, history);
    }

    /**
     * @return the applications of the current profile
     */
    public List<NWANavigationApplication> getCurrentProfileContent() {
        return currentProfileContent;
    }

    /**
     * @param applications
     *            list of Applications
     */
    public void setCurrentProfileContent(List<NWANavigationApplication> applications) {
        currentProfileContent = applications;
    }

    /**
     * Returns the search query string.
     * 
     * @return the search query
     */
    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * Sets the search query string.
     * 
     * @param query
     */
    public void setSearchQuery(String query) {
        this.searchQuery = query;
    }
}
