package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.cfg.Application;

import java.io.Serializable;
import java.util.List;

/**
 * This is a Serializable Application, so implementations must keep everything they hold
 * serializable for instances to serialize.
 */
public interface NWANavigationApplication extends Application, Serializable{

    public String getKeywords();

    public void setApplicationName(String s);

    public void setTitle(String s);

    public void setDescription(String s);

    public void setIcon(String s);

    public void setDcName(String s);

    public void setOverview(boolean s);

    public void setAllNWAViews(List<NWANavigationApplicationView> r);
    
    public void setID(String s);

    public List<NWANavigationApplicationView> getAllNWAViews();
    
    public NavigationLocation getNavigationLocation();
    
    public void setNavigationLocation(NavigationLocation l);
    
    /**
     * The getter returns a boxed Double while the setter takes a primitive. Unboxing a null result
     * into a double throws NullPointerException.
     */
    public Double getSearchWeight();
    
    public void setSearchWeight(double d);

	/**
	 * Excluded, invisible and favorite views are kept as lists separate from getAllNWAViews.
	 */
	public List<NWANavigationApplicationView> getExcludedNWAViews();

	public void setExcludedNWAViews(List<NWANavigationApplicationView> nWAViews);
	
	public List<NWANavigationApplicationView> getInvisibleNWAViews();
	
	public void setInvisibleNWAViews(List<NWANavigationApplicationView> l);
	
	public List<NWANavigationApplicationView> getFavoriteNWAViews();

	public void setFavoriteNWAViews(List<NWANavigationApplicationView> nWAViews);
}
