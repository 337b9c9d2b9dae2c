/*
 * Describes one navigable application as a serializable extension of the configuration Application
 * type, adding setters for its name, title, description, icon, component name, overview flag and
 * ID. Its views are kept in four separate lists (all, excluded, invisible and favorite), each with
 * its own getter and setter, next to a NavigationLocation and a search weight.
 */
package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.cfg.Application;

import java.io.Serializable;
import java.util.List;

public interface NWANavigationApplication extends Application, Serializable{

    public String getKeywords();

    public void setApplicationName(String name);

    public void setTitle(String title);

    public void setDescription(String description);

    public void setIcon(String icon);

    public void setDcName(String dcName);

    public void setOverview(boolean isOverview);

    public void setAllNWAViews(List<NWANavigationApplicationView> allViews);
    
    public void setID(String id);

    public List<NWANavigationApplicationView> getAllNWAViews();
    
    public NavigationLocation getNavigationLocation();
    
    public void setNavigationLocation(NavigationLocation location);
    
    /**
     * The boxed return type lets the getter yield null, while the setter only accepts a primitive.
     */
    public Double getSearchWeight();
    
    public void setSearchWeight(double weight);

	public List<NWANavigationApplicationView> getExcludedNWAViews();

	public void setExcludedNWAViews(List<NWANavigationApplicationView> excludedViews);
	
	public List<NWANavigationApplicationView> getInvisibleNWAViews();
	
	public void setInvisibleNWAViews(List<NWANavigationApplicationView> invisibleViews);
	
	public List<NWANavigationApplicationView> getFavoriteNWAViews();

	public void setFavoriteNWAViews(List<NWANavigationApplicationView> favoriteViews);
}
