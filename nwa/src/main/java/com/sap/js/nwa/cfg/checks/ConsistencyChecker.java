/*
 * Runs diagnostic reports over the web modules reached through ConfigProcessor and writes HTML
 * fragments, each line prefixed with <br>, to the given PrintWriter. Each public method builds a
 * ModuleProcessor, either a subclass or an anonymous one, and passes it to
 * processAllModulesCentralFirst, which calls processModule once per module. Most reports print
 * while they walk the modules. checkDuplicates instead lets its processor collect per-module lists
 * and compares them afterwards. One JAXB unmarshaller, built in the constructor over the combined
 * schema path, is shared by every processor, including the anonymous archive reader.
 */
package com.sap.js.nwa.cfg.checks;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessor;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessorCheckApplication;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessorCheckDuplicates;
import com.sap.js.nwa.cfg.utils.ConfigProcessor;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.js.nwa.cfg.wce.WebContainerExtensionImpl;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * This class is responsible for performing the consistency checks based on
 * content files.
 * 
 * 
 */
public class ConsistencyChecker extends ConfigProcessor {

	private static final String RESULT_FOLDER = "." + File.separator + "result";
	private ConfigProcessor configProcessor = null;
	/**
	 * Shared with the anonymous processor in displayAppArchives through ConsistencyChecker.this.
	 */
	private Unmarshaller unmarshaller = null; 

	public ConsistencyChecker(WebContainerExtensionImpl containerExtensionImpl)
			throws JAXBException {
		super(containerExtensionImpl);
		// The checker is itself a ConfigProcessor built on the same extension. Most methods still
		// go through this separate instance, while displayAppArchives calls the inherited method.
		this.configProcessor = new ConfigProcessor(containerExtensionImpl);

		JAXBContext jc = JAXBContext.newInstance(ContentChecksUtil
				.getSchemaString());
		this.unmarshaller = jc.createUnmarshaller();
	}

	public void checkApplicationInAllDescriptors(String applicationId,
			PrintWriter pw) throws Exception {

		ModuleProcessorCheckApplication moduleProcessor = new ModuleProcessorCheckApplication(
				applicationId, unmarshaller, pw);
		this.configProcessor.processAllModulesCentralFirst(moduleProcessor);
	}

	public void displayModules(PrintWriter pw) throws Exception {

		ModuleProcessor moduleProcessor = new ModuleProcessor(pw);
		this.configProcessor.processAllModulesCentralFirst(moduleProcessor);
	}

	public void displayAppArchives(PrintWriter pw) throws Exception {

		// This processor reads only the view descriptor and prints the archive of each view; a
		// module without a view descriptor is skipped.
		ModuleProcessor moduleProcessor = new ModuleProcessor(pw) {

			@Override
			public void processModule(IWebModule webModule,
					boolean isCentralContent) throws Exception {

				IModuleDescriptor moduleDescriptorView = webModule
						.getDescriptor(WCEController.NWA_VIEW_DESCRIPTOR_NAME);
				if (moduleDescriptorView != null) {
					readFromViews(moduleDescriptorView, this.pw);
				}
			}

			private List<String> readFromViews(
					IModuleDescriptor moduleDescriptorView, PrintWriter pw)
					throws IOException, JAXBException {
				ApplicationViews views;
				try (InputStream viewIs = moduleDescriptorView.getInputStream()) {
					// The result is cast to ApplicationViews, so a view descriptor whose root
					// belongs to another schema type ends in a ClassCastException.
					views = (ApplicationViews) ConsistencyChecker.this.unmarshaller
							.unmarshal(viewIs);
				}
				List<ApplicationView> viewList = views.getView();

				// Prints the view count before the archives. An empty descriptor therefore still
				// yields a "read 0 views" line.
				pw.println("<br> read " + viewList.size() + " views");
				for (ApplicationView applicationView : viewList) {
					String archive = applicationView.getArchive();
					pw.println("<br>" + archive);
				}
				return null;

			}

		};

		processAllModulesCentralFirst(moduleProcessor);
	}

	public void checkDuplicates(PrintWriter pw) throws Exception {

		/*
		 * collect application IDs, view IDs and property keys per module, then
		 * report every entry that was already seen in another module
		 */

		ModuleProcessorCheckDuplicates moduleProcessor = new ModuleProcessorCheckDuplicates(
				this.unmarshaller, pw);
		this.configProcessor.processAllModulesCentralFirst(moduleProcessor);

		// Each map sends a key to the name of the first module in which it was seen. That earlier
		// name is the second one printed when a repeat turns up.
		Map<String, String> appIdMap = new HashMap<String, String>();
		Map<String, String> viewIdMap = new HashMap<String, String>();
		Map<String, String> propertiesMap = new HashMap<String, String>();

		// The four lists are appended together once per module. Advancing their iterators in step
		// therefore pairs each module name with its own applications, views and properties.
		List<String> modules = moduleProcessor.getModulesList();
		Iterator<String> modulesIt = modules.iterator();

		List<List<Application>> appLists = moduleProcessor.getAppLists();
		Iterator<List<Application>> appsPerModulesIt = appLists.iterator();

		List<List<ApplicationView>> viewLists = moduleProcessor.getViewLists();
		Iterator<List<ApplicationView>> viewsPerModulesIt = viewLists.iterator();

		List<Properties> propertiesList = moduleProcessor.getPropertiesList();
		Iterator<Properties> propertiesPerModuleIt = propertiesList.iterator();

		int duplicateCount = 0;
		while (modulesIt.hasNext()) {
			String moduleName = modulesIt.next();

			// check for duplicate application IDs
			if (appsPerModulesIt.hasNext()) {
				List<Application> appList = appsPerModulesIt.next();

				for (Application application : appList) {
					String key = application.getApplicationID();
					// For example, if modules M1 and M2 both define app id a1, visiting M1 stores
					// a1 -> M1. Visiting M2 then prints "a1 found in modules: M2, M1". An id
					// repeated inside one module prints that module's name twice.
					if (appIdMap.containsKey(key)) {
						String otherModuleName = appIdMap.get(key);
						pw.println("<br>found duplicate app id: " + key
								+ " found in modules: " + moduleName + ", "
								+ otherModuleName);
						duplicateCount++;
					}
					else{
						appIdMap.put(key, moduleName);
					}
				}
			}

			// check for duplicate view IDs
			if (viewsPerModulesIt.hasNext()) {
				List<ApplicationView> viewList = viewsPerModulesIt.next();

				// modules without a view descriptor have no view list
				if (viewList != null) {
					for (ApplicationView view : viewList) {
						// The key combines the application and view ids, for example "a1 | v1".
						// The same view id under two different applications is therefore not
						// counted.
						String key = view.getApplicationID() + " | "
								+ view.getViewID();

						if (viewIdMap.containsKey(key)) {
							String otherModuleName = viewIdMap.get(key);
							pw.println("<br>found duplicated view id: " + key
									+ " found in modules: " + moduleName + ", "
									+ otherModuleName);
							duplicateCount++;
						}
						else{
							viewIdMap.put(key, moduleName);
						}
					}
				}
			}
			
			// check for duplicate property keys
			if (propertiesPerModuleIt.hasNext()) {
				Properties properties = propertiesPerModuleIt.next();
				// Only key names are compared; values are ignored. Keys within one Properties
				// object are unique, so every property duplicate spans two modules.
				Set<String> keyNames = properties.stringPropertyNames();
				for (String key : keyNames) {
					if (propertiesMap.containsKey(key)) {
						String otherModuleName = propertiesMap.get(key);
						pw.println("<br>found duplicate property key: " + key
								+ " found in modules: " + moduleName + ", "
								+ otherModuleName);
						duplicateCount++;
					}
					else{
						propertiesMap.put(key, moduleName);
					}
				}
			}
		}
		
		// The message appears only when none of the three checks found a repeat.
		if (duplicateCount == 0){
			pw.println("<br>There are not duplicates found");
		}

	}

}
