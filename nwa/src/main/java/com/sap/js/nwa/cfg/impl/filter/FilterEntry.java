/*
 * Holds one parsed filter line: an application entry owns a map of view entries keyed by view id,
 * each with its own action, while a view entry has no map. The action is 0 to include or EXCLUDE;
 * allViews marks an application entry whose own action covers every view. Equality rests on the id
 * plus the entry kind, and the hash code on the id alone.
 */
package com.sap.js.nwa.cfg.impl.filter;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Filter entry for an application or one of its views.
 * </p>
 * 
 */
public class FilterEntry {

    /**
     * Negative, so it never matches the include value 0 that callers pass for any other action
     * word.
     */
    public final static int EXCLUDE = -1;

    private String id = null;

    /**
     * Set only for application entries by the constructor and stays null for view entries;
     * getViewIdMap hands out this same map, not a copy.
     */
    private Map<String, FilterEntry> viewIdMap = null;

    /**
     * <code>0</code> when we have to include, <code>EXCLUDE</code> when one to
     * exclude
     */
    private int action = 0;

    private boolean isViewEntry = false;

    private boolean allViews = false;

    public FilterEntry(String id, boolean isViewEntry, int action) {
        this.isViewEntry = isViewEntry;
        if (isViewEntry == false) {
            viewIdMap = new HashMap<String, FilterEntry>();
        }
        this.id = id;
        this.action = action;
    }

    public String getId() {
        return id;
    }

    public void setId(String applicationId) {
        this.id = applicationId;
    }

    public Map<String, FilterEntry> getViewIdMap() {
        return viewIdMap;
    }

    /**
     * Only valid on application entries, because a view entry has no map; a repeated viewId
     * replaces the earlier view entry and its action.
     */
    public void addViewId(String viewId, int action) {
        if (!isViewEntry) {
            FilterEntry viewEntry = new FilterEntry(viewId, true, action);
            viewIdMap.put(viewId, viewEntry);
        } else {
            throw new Error("This method can not be used with entry of type viewEntry=true");
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isViewEntry() {
        return isViewEntry;
    }

    public boolean isAllViews() {
        return allViews;
    }

    public void setAllViews(boolean allViews) {
        this.allViews = allViews;
    }

    /**
     * Entries with the same id are unequal when one is a view entry and the other an application
     * entry; two null ids count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equalsAppId = false;
        boolean equals = false;

        if (obj instanceof FilterEntry) {
            FilterEntry otherEntry = (FilterEntry) obj;
            String otherAppId = otherEntry.getId();
            if (id != null) {
                if (otherAppId != null && otherAppId.equals(id)) {
                    equalsAppId = true;
                }
            } else {
                if (otherAppId == null) {
                    equalsAppId = true;
                }
            }

            if (equalsAppId) {
                equals = (otherEntry.isViewEntry() == this.isViewEntry);
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Equal entries share an id, so hashing the id alone stays consistent with equals; a null
        // id hashes to 0.
        if (id == null) {
            return 0;
        } else {
            return id.hashCode();
        }
    }

}
