/*
 * Builds one node of a navigation tree from a configuration folder, keeping only the applications
 * that ProfileOperator accepts for the given profile and sorting each application's views into
 * visible and hidden lists by asking the repository. Subfolders are wrapped recursively in the
 * same way, so the whole tree is built eagerly in the constructor. Getters then return the stored
 * lists and strings directly, and setters replace them.
 */
package com.sap.js.nwa.nav_engine.transitionengine;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.Repository;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationFolder;
import com.sap.js.nwa.nav_engine.help.OnlineHelpProvider;
import com.sap.js.nwa.nav_engine.personalization.profilesoperator.ProfileOperator;
import com.sap.tc.logging.Location;

import java.util.ArrayList;
import java.util.List;

public class NWANavigationFolderImpl implements NWANavigationFolder{

	private static final long serialVersionUID = -6223748273197823079L;
	private Folder folder;
	/**
	 * Holds only the profile-filtered applications; getAllProfessionalApplications and
	 * getNWAApplicationList return this same list instance, and both application setters replace
	 * it.
	 */
	private List<NWANavigationApplication> allPAs;
	private String description;
	/**
	 * Shared by getAllSubFolders and getNWAFoldersList, so a list passed to setFoldersList is what
	 * both return.
	 */
	private List<NWANavigationFolder> foldersList;
	private String title;
	private String id;
	Location logger = Location.getLocation(NWANavigationFolderImpl.class);
	
	public NWANavigationFolderImpl(Folder folder, Repository rep, String currentProfile){
		
		this.folder = folder;
		this.allPAs = new ArrayList<NWANavigationApplication>();
		this.foldersList = new ArrayList<NWANavigationFolder>();
		
		List<Application> appls = folder.getApplicationList();
		for (Application a : appls) {
			// An application that fails the profile check is dropped entirely, with no entry in
			// allPAs.
			if (ProfileOperator.isValidForCurrentProfile(a.getID(), currentProfile)) {
				List<View> appViews = a.getAllViews();
				List<NWANavigationApplicationView> invisibleViews = new ArrayList<NWANavigationApplicationView>();
				List<NWANavigationApplicationView> applicationViews = new ArrayList<NWANavigationApplicationView>();
				// A null or empty view list leaves both lists empty, but the application is still
				// added with no views.
				if (appViews != null && !appViews.isEmpty()) {
					for (View v : appViews) {
						// Hiddenness is decided per application and view id pair: views A and B
						// with only B hidden give visible [A] and invisible [B].
						if (rep.isHidden(a.getID(), v.getId())) {
							invisibleViews.add(new NWANavigationApplicationViewImpl(v));
						} else {
							applicationViews.add(new NWANavigationApplicationViewImpl(v));
						}
					}
				}
				NWANavigationApplication navApp = new NWANavigationApplicationImpl(a);
				navApp.setInvisibleNWAViews(invisibleViews);
				navApp.setAllNWAViews(applicationViews);
				this.allPAs.add(navApp);
			}
		}
		this.description= folder.getDescription();
		List<Folder> fList = folder.getFoldersList();
		// Each child gets the same repository and profile, so filtering applies at every depth of
		// the tree.
		for (Folder f : fList){
			this.foldersList.add(new NWANavigationFolderImpl(f, rep, currentProfile));
		}
		
		this.id = folder.getId();
		this.title = folder.getTitle();
	}
	
	/**
	 * Leaves every field null, so the lists and strings must be set through the setters before the
	 * getters return anything.
	 */
	public NWANavigationFolderImpl(){
		
	}

	public List<NWANavigationApplication> getAllProfessionalApplications() {
		return this.allPAs;
	}

	public List<NWANavigationFolder> getAllSubFolders() {
		return this.foldersList;
	}

	public String getID() {
		return this.id;
	}

	public String getTitle() {
		return this.title;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
		
	}

	public List<Application> getApplicationList() {
		return null;
	}

	public List<NWANavigationFolder> getNWAFoldersList() {
		return this.foldersList;
	}

	public List<Folder> getFoldersList() {
		return null;
	}

	public void setFoldersList(List<NWANavigationFolder> foldersList) {
		this.foldersList = foldersList;
		
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id=id;
		
	}

	public void setTitle(String title) {
		this.title=title;
		
	}

	public void setApplicationList(List<NWANavigationApplication> applications) {
		this.allPAs = applications;
		
	}

	public List<NWANavigationApplication> getNWAApplicationList() {
		return this.allPAs;
	}

	public void setNWAApplicationList(List<NWANavigationApplication> apps) {
		this.allPAs = apps;
		
	}	
        
        public String getHelpPath()
        {
          // Uses the same fixed help keys for every folder, regardless of its id.
          return OnlineHelpProvider.getOnlineHelpURL("HOME", "HOME");
             
        }

}
