/*
 * Wraps a configured Application as a navigation application. The Application constructor copies
 * its title, id, icon, overview flag and description into fields, and wraps each configured View
 * in a NWANavigationApplicationViewImpl. The no-argument constructor leaves everything unset, so
 * the object must be filled through setters. Most getters return these copied fields, so later
 * edits to the wrapped Application do not show through them; getAllViews is the exception and
 * reads the wrapped application at call time. The favorite, invisible and excluded view lists, the
 * search weight and the navigation location are all supplied from outside.
 */
package com.sap.js.nwa.nav_engine.transitionengine;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NavigationLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * Class implementing the NavigationApplication public interface - basic view of application
 * configuration data: id, title, description, icon, overview indicator and the list of all
 * application views.
 */

public class NWANavigationApplicationImpl implements NWANavigationApplication {

    private static final long serialVersionUID = 4271768311403163918L;
    private Application application;
    private String id;
    /**
     * The Application constructor does not fill archive, applicationName, dcName or keywords; they
     * stay null until their setters are called.
     */
    private String description, title, archive, applicationName;
    private String icon;
    private boolean isOverview;
    private String dcName;
    private String keywords;

    // navigation location
    private NavigationLocation navLocation;

    // views displayed in the Favorite TLN
    private List<NWANavigationApplicationView> favoriteViews;

    // the application can be invisible in the profile
    private List<NWANavigationApplicationView> invisibleViews;

    // all views are here
    private List<NWANavigationApplicationView> allViews;

    /**
     * creates the navigation application from the configured application
     */

    public NWANavigationApplicationImpl(Application application) {
        this.application = application;
        this.title = application.getTitle();
        this.id = application.getID();
        this.icon = application.getIcon();
        this.isOverview = application.getIsOverview();
        this.description = application.getDescription();

        // If the configuration has no views (null), allViews stays an empty list rather than null,
        // so callers of getAllNWAViews can iterate without a null check.
        List<View> configuredViews = application.getAllViews();

        allViews = new ArrayList<NWANavigationApplicationView>();

        if (configuredViews != null) { // first, add all views
            for (View v : configuredViews) {
                allViews.add(new NWANavigationApplicationViewImpl(v));
            }
        }

    }

    /**
     * Leaves allViews and application null. getAllNWAViews then returns null until setAllNWAViews
     * is called, and getAllViews needs setApplication first.
     */
    public NWANavigationApplicationImpl() {

    }

    /**
     * getAllNWAViews
     * 
     * @return list of all views
     */
    public List<NWANavigationApplicationView> getAllNWAViews() {
        return allViews;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getDCName() {
        return dcName;
    }

    public String getDescription() {
        return description;
    }

    public String getID() {
        return id;
    }

    public String getIcon() {
        return icon;
    }

    public boolean getIsOverview() {
        return isOverview;
    }

    public String getTitle() {
        return title;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application app) {
        this.application = app;
    }

    /**
     * Returns the same field as getID; both names read and write one id.
     */
    public String getId() {
        return id;
    }

    public String getArchive() {
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    /**
     * Same field as getDCName.
     */
    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setApplicationName(String name) {
        this.applicationName = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOverview(boolean overview) {
        this.isOverview = overview;
    }

    // intentionally does nothing
    public void setAllViews(List<View> allViews) {
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setID(String id) {
        this.id = id;
    }

    public void setAllNWAViews(List<NWANavigationApplicationView> allViews) {
        this.allViews = allViews;
    }

    /**
     * Reads the views from the wrapped configuration, not from allViews. After setAllNWAViews the
     * two view lists can therefore differ.
     */
    public List<View> getAllViews() {
        return this.application.getAllViews();
    }

    public NavigationLocation getNavigationLocation() {
        // When no location has been set, each call returns a new NavigationLocation, so changes
        // made to it are lost; a caller must pass it to setNavigationLocation to keep it.
        if (navLocation == null) {
            return new NavigationLocation();
        } else {

            return navLocation;
        }
    }

    public void setNavigationLocation(NavigationLocation location) {
        navLocation = location;
    }

    private List<NWANavigationApplicationView> excludedVList;
    private double searchWeight;

    {

        // This instance initializer runs before either constructor body, so every instance starts
        // with weight 0 and no excluded views.
        searchWeight = 0;
        excludedVList = null;

    }

    public List<NWANavigationApplicationView> getExcludedNWAViews() {
        return excludedVList;
    }

    /**
     * Boxes the primitive into a new Double on each call; the weight is 0.0 until setSearchWeight
     * runs.
     */
    public Double getSearchWeight() {
        return new Double(searchWeight);

    }

    public void setExcludedNWAViews(List<NWANavigationApplicationView> exclViews) {

        excludedVList = exclViews;

    }

    public void setSearchWeight(double weight) {
        searchWeight = weight;
    }

    public List<NWANavigationApplicationView> getInvisibleNWAViews() {
        return invisibleViews;
    }

    public void setInvisibleNWAViews(List<NWANavigationApplicationView> invViews) {
        invisibleViews = invViews;
    }

    public List<NWANavigationApplicationView> getFavoriteNWAViews() {
        return favoriteViews;
    }

    public void setFavoriteNWAViews(List<NWANavigationApplicationView> favViews) {
        favoriteViews = favViews;
    }

}
