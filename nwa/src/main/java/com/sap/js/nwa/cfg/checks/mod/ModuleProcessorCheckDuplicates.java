/*
 * Collects, for every module visited, its application list, view list and loaded properties, plus
 * a label naming the module. These go into four parallel lists whose positions line up by module.
 * A caller runs this processor over the modules and then reads the lists through the getters to
 * compare entries across modules. The application and properties descriptors are read
 * unconditionally. The view descriptor is optional and yields a null entry when absent.
 */
package com.sap.js.nwa.cfg.checks.mod;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.nv.Folder;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * This class is responsible for collecting the applications, views and properties of each module
 *
 */
public class ModuleProcessorCheckDuplicates extends ModuleProcessor{

	private Unmarshaller unmarshaller = null;
	/**
	 * Set to the same writer as the inherited pw in the constructor.
	 */
	private PrintWriter pw;
	
	/**
	 * The four lists below grow by one entry per processModule call. The index of an entry
	 * identifies its module in modulesList.
	 */
	private List<List<Application>> appLists = null;
	private List<List<ApplicationView>> viewLists = null;
	private List<Properties> propertiesList = null;
	private List<String> modulesList = null;
	

	public ModuleProcessorCheckDuplicates(Unmarshaller unmarshaller,PrintWriter pw) throws JAXBException{
		super(pw);
		this.unmarshaller=unmarshaller;
		this.pw = pw;
		this.appLists = new ArrayList<List<Application>>();
		this.viewLists =new ArrayList<List<ApplicationView>>();
		this.propertiesList = new ArrayList<Properties>();
		this.modulesList=new ArrayList<String>();
	}
	
	/**
	 * This method returns list, for each handled module, of application lists found in the module
	 * @return
	 */
	public List<List<Application>> getAppLists(){
		// Returns the live list, not a copy.
		return this.appLists;
	}
	
	/**
	 * This method returns list, for each handled module, of view lists found in the module
	 * @return
	 */
	public List<List<ApplicationView>> getViewLists(){
		return this.viewLists;
	}
	
	public List<Properties> getPropertiesList(){
		return this.propertiesList;
	}
	
	public List<String> getModulesList(){
		return this.modulesList;
	}

	
	@Override
	public void processModule(IWebModule webModule, boolean isCentralContent) throws JAXBException, IOException{
		
		String appName =  webModule.getApplicationName();
		String webName = webModule.getModuleName();
		// This label is what duplicate reports print as the module name, for example "app1 / web:
		// mod1".
		this.modulesList.add(appName+ " / web: "+webName);
		
		IModuleDescriptor moduleDescriptorView = webModule.getDescriptor(WCEController.NWA_VIEW_DESCRIPTOR_NAME);
		// A module without a view descriptor gives null here. The null is still added so the lists
		// keep the same length and order.
		List<ApplicationView> views = processViews(moduleDescriptorView, pw);
		this.viewLists.add(views);
		
		IModuleDescriptor moduleDescriptorApp = webModule.getDescriptor(WCEController.NWA_APP_DESCRIPTOR_NAME);
		List<Application> applications = processApplications(moduleDescriptorApp, pw);
		this.appLists.add(applications);
		
		
		IModuleDescriptor navigationDescriptor = null;
		// The navigation descriptor is only looked up for central content; for other modules it
		// stays null.
		if (isCentralContent){
			navigationDescriptor = webModule.getDescriptor(WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME);
		}
		
		
		IModuleDescriptor propertiesDescriptor = webModule.getDescriptor(WCEController.NWA_PROPERTIES_NAME);
		// Unlike the view descriptor, the properties descriptor has no null check. A module
		// without one ends in a NullPointerException before its properties entry is added.
		Properties resultProperties = processProperties(propertiesDescriptor, pw);
		this.propertiesList.add(resultProperties);
	}
	
	/**
	 * Loads every key without filtering. The writer argument is not used.
	 */
	public static Properties processProperties(IModuleDescriptor propertiesDescriptor,PrintWriter pw) throws IOException{
		Properties props = new Properties();
		try (InputStream propsIs = propertiesDescriptor.getInputStream()) {
			props.load(propsIs);
		}
		return 	props;
	}
	
	private List<Application> processApplications(IModuleDescriptor moduleDescriptorApp, PrintWriter pw) throws IOException, JAXBException{
		Applications applications;
		try (InputStream appIs = moduleDescriptorApp.getInputStream()) {
			// There is no null check here either. A missing application descriptor throws after
			// the module's label and views were already recorded, which leaves the lists unequal
			// in length.
			applications = (Applications) this.unmarshaller.unmarshal(appIs);
		}
		return applications.getApplication();
	}
	
	/**
	 * This method reads and returns views, or null if the module has no view descriptor
	 * @param moduleDescriptorView
	 * @param pw
	 * @return
	 * @throws IOException
	 * @throws JAXBException
	 */
	private List<ApplicationView> processViews(IModuleDescriptor moduleDescriptorView, PrintWriter pw) throws IOException, JAXBException{
		List<ApplicationView> viewList = null;
		if (moduleDescriptorView!=null){
			ApplicationViews views;
			try (InputStream viewIs = moduleDescriptorView.getInputStream()) {
				views = (ApplicationViews) this.unmarshaller.unmarshal(viewIs);
			}
			 // Returns the JAXB-bound list as it is.
			 viewList = views.getView();
		}
		return viewList;
	}
	
	/**
	 * This method reads and returns navigation structure
	 * @param navigationDescriptor
	 * @param pw
	 * @return
	 * @throws IOException
	 * @throws JAXBException
	 */
	private Folder processNavigation(IModuleDescriptor navigationDescriptor, PrintWriter pw) throws IOException, JAXBException{

		Folder topFolder = null;
		
		if (navigationDescriptor!=null){
			JAXBElement<Folder> rootElement;
			try (InputStream navigationIS = navigationDescriptor.getInputStream()) {
				// The root comes back as a JAXBElement wrapper, and its value is the top folder.
				rootElement = (JAXBElement<Folder>) this.unmarshaller.unmarshal(navigationIS);
			}
			
			topFolder = rootElement.getValue();
			// Only the direct children of the top folder are counted in the printed total. Deeper
			// subfolders are fetched but not counted.
			List<Folder> foldersList = topFolder.getFolder();
			for (Folder folder : foldersList) {
				// get subfolders
				List<Folder> subfolder = folder.getFolder();	
			}
			pw.println("<br> read "+foldersList.size()+ " folders");
		}
		
		return topFolder;
	}
	
}
