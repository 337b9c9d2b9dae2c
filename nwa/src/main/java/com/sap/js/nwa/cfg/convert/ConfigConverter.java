/*
 * Converts parsed XML descriptor objects into the configuration model: applications, views with
 * their related tasks and resource types, and nested navigation folders. Model objects come from
 * the CFGFactory, so setCFGFactory must be called before any convert method. Applications are
 * shared by id through the CfgImpl. convertApplication and convertFolder both reuse an existing
 * entry or create and store a new one, so either method can fill the same ApplicationImpl.
 * convertApplication only links views that are already stored in the CfgImpl.
 */
package com.sap.js.nwa.cfg.convert;

import com.sap.js.nwa.cfg.CFGFactory;
import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;
import com.sap.js.nwa.cfg.base.LinkImpl;
import com.sap.js.nwa.cfg.base.ResourceTypeImpl;
import com.sap.js.nwa.cfg.base.ViewImpl;
import com.sap.js.nwa.cfg.impl.CfgImpl;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.nv.Folder;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.RelatedTask;
import com.sap.js.nwa.cfg.xml.view.ResourceType;
import com.sap.js.nwa.cfg.xml.view.Technology;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class ConfigConverter.
 */
public class ConfigConverter {

	/** The factory. */
	CFGFactory factory = null; 
	
	/**
	 * Sets the cFG factory.
	 * 
	 * @param factory the new cFG factory
	 */
	public void setCFGFactory (CFGFactory factory) {
		// Until this is set, factory is null and every convert method except convertRTList throws
		// NullPointerException.
		this.factory = factory;
	}
	
	/**
	 * Convert application.
	 * 
	 * @param application the application
	 * @param cfg the cfg
	 * 
	 * @return the application impl
	 */
	public ApplicationImpl convertApplication(Application application, CfgImpl cfg) {
		ApplicationImpl convertedApplication = null;
		
		String id = application.getApplicationID();
		// An application that convertFolder created earlier is reused, so it keeps its folder
		// state and only gains the icon, views and overview flag here.
		convertedApplication = cfg.getApplication(id);
		if (convertedApplication == null) {
			convertedApplication = factory.createApplication();
			convertedApplication.setId(id);
			// putApplication skips an id the filter excludes; the application is still filled and
			// returned, but getApplication will not find it.
			cfg.putApplication(convertedApplication);
		}

		String icon = application.getDisplayIcon();
		convertedApplication.setIcon(icon);
		List<String> viewIdList = application.getViewID();
		List<View> viewList = new ArrayList<View>();
		// Views are looked up by the pair of this application's id and the view id. Ids with no
		// stored view are skipped. For example, ids [a, b] with only a stored give a one-element
		// list [a].
		for (String viewId : viewIdList) {
			View view = cfg.getView(id, viewId);
			if (view != null) {
				viewList.add(view);	
			}
		}
		// This replaces any earlier view list instead of merging with it.
		convertedApplication.setViewList(viewList);		
		boolean isOverview = application.isIsOverivew();
		convertedApplication.setOverview(isOverview);
		return convertedApplication;
	}

	/**
	 * Convert view.
	 * 
	 * @param applicationView the application view
	 * @param cfg the cfg
	 * 
	 * @return the view impl
	 */
	public ViewImpl convertView(ApplicationView applicationView, CfgImpl cfg) {
		// A new view is built on every call. The cfg argument is not read, and storing the result
		// with putView is left to the caller.
		ViewImpl convertedView = factory.createView();
		String id = applicationView.getViewID();
		convertedView.setId(id);
		String appId = applicationView.getApplicationID();
		convertedView.setApplicationID(appId);
		String archive = applicationView.getArchive();
		convertedView.setArchive(archive);
		String component = applicationView.getComponent();
		convertedView.setComponent(component);
		String helpPath = applicationView.getHelpPath();
		convertedView.setHelpPath(helpPath);
		
		Technology technology = applicationView.getTechnology();
		// A view with no technology makes value() throw NullPointerException.
		String technologyString = technology.value();
		convertedView.setTechnology(technologyString);
		
		List<RelatedTask> linksList = applicationView.getRelatedTask();
		List<Link> convertedList = new ArrayList<Link>();
		for (RelatedTask relatedTask : linksList) {
			// Each related task becomes one link, in the same order.
			convertedList.add(convertLink(relatedTask));
		}
		convertedView.setLinkList(convertedList);
		
		List<com.sap.js.nwa.cfg.xml.view.ResourceType> rTList = applicationView.getResourceType();
		List<com.sap.js.nwa.cfg.ResourceType> convertedRTList = convertRTList(rTList);
		convertedView.setResourceTypeList(convertedRTList);
		return convertedView;
	}

	/**
	 * Convert rt list.
	 * 
	 * @param rTList the r t list
	 * 
	 * @return the list
	 */
	private List<com.sap.js.nwa.cfg.ResourceType> convertRTList(List<com.sap.js.nwa.cfg.xml.view.ResourceType> rTList) {
		List<com.sap.js.nwa.cfg.ResourceType> convertedRTList = new ArrayList<com.sap.js.nwa.cfg.ResourceType>(); 
		for (ResourceType resourceType : rTList) {
			String type = resourceType.getType();
			String action = resourceType.getAction();
			// Resource types are created directly, not through the factory, so a custom factory
			// does not affect them.
			ResourceTypeImpl convertedRT = new ResourceTypeImpl();
			convertedRT.setResourceType(type);
			convertedRT.setAction(action);
			convertedRTList.add(convertedRT);
		}
		return convertedRTList;
	}

	/**
	 * Convert link.
	 * 
	 * @param relatedTask the related task
	 * 
	 * @return the link impl
	 */
	private LinkImpl convertLink(RelatedTask relatedTask) {
		LinkImpl link = factory.createLink();
		String id = relatedTask.getId();
		link.setId(id);
		String applicationId = relatedTask.getApplicationID();
		link.setApplicationId(applicationId);
		String viewId = relatedTask.getViewID();
		link.setViewId(viewId);
		String type = relatedTask.getType();
		link.setType(type);
		String navigationURL = relatedTask.getNavigationURL();
		link.setNavigationURL(navigationURL);
		link.setInNewWindow(relatedTask.isNewWindow());
		return link;
	}

	/**
	 * Convert folder.
	 * 
	 * @param folder the folder
	 * @param cfg the cfg
	 * 
	 * @return the folder impl
	 */
	public FolderImpl convertFolder(Folder folder, CfgImpl cfg) {
		// The tree is converted depth first: child folders are converted completely before this
		// folder's applications are resolved.
		FolderImpl convertedFolder = factory.createFolder();
		
		Folder internalFolder;
		FolderImpl internalFolderConverted;
		ApplicationImpl application;
		
		List<String> applicationsIdsList = folder.getApplicationID();
		String id = folder.getId();
		convertedFolder.setId(id);
		List<Folder> foldersList = folder.getFolder();
		List<com.sap.js.nwa.cfg.Folder> convertedFolderList = new ArrayList<com.sap.js.nwa.cfg.Folder>();
		Iterator<Folder> folderListIterator = foldersList.iterator();
		while (folderListIterator.hasNext()) {
			internalFolder = folderListIterator.next();
			// The same cfg is passed down, so applications named in nested folders land in one
			// shared map.
			internalFolderConverted = convertFolder(internalFolder, cfg);
			convertedFolderList.add(internalFolderConverted);
		}
		convertedFolder.setFoldersList(convertedFolderList);
		List<com.sap.js.nwa.cfg.Application> applicationList = new ArrayList<com.sap.js.nwa.cfg.Application>();
		Iterator<String> applicationsIdsListIterator = applicationsIdsList.iterator(); 
		while (applicationsIdsListIterator.hasNext()) {
			String applicationId = applicationsIdsListIterator.next();
			application =  cfg.getApplication(applicationId);
			if (application == null) {
				application = factory.createApplication();
				application.setId(applicationId);
				// If the filter drops this id, the application is still added to this folder's
				// list but not to the map.
				cfg.putApplication(application);
			}
			// Marking the application as fixed makes CfgImpl.checkAndAddAppNavPath skip it, so its
			// folder placement here is not changed later.
			application.setFixedFromCentralConfiguration();		
			applicationList.add(application);
		}
		convertedFolder.setApplicationList(applicationList);
		return convertedFolder;
	}
}
