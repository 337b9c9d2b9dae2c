package com.sap.js.nwa.cfg.checks.mod;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.processor.props.NWATextProperties;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * This class is responsible for reading the descriptors of each module and
 * reporting the entries of the given application
 * 
 */
public class ModuleProcessorCheckApplication extends ModuleProcessor {

	private String applicationId = null;

	private Unmarshaller unmarshaller = null;

	public ModuleProcessorCheckApplication(String applicationId,
			Unmarshaller unmarshaller, PrintWriter pw) {
		super(pw);
		this.unmarshaller = unmarshaller;
		this.applicationId = applicationId;
	}

	/**
	 * The steps run in this order because the property filter needs the applications and views
	 * already matched. The application and properties descriptors are read without a null check;
	 * only the view descriptor may be missing.
	 */
	@Override
	public void processModule(IWebModule webModule, boolean isCentralContent)
			throws Exception {
		pw.println("<br><i>app: " + webModule.getApplicationName()
				+ " module: " + webModule.getModuleName() + "</i>");

		// read application descriptor
		IModuleDescriptor moduleDescriptorApp = webModule
				.getDescriptor(WCEController.NWA_APP_DESCRIPTOR_NAME);

		List<Application> applications = checkApplication(this.applicationId,
				moduleDescriptorApp, pw);

		// read view descriptor
		IModuleDescriptor moduleDescriptorView = webModule
				.getDescriptor(WCEController.NWA_VIEW_DESCRIPTOR_NAME);

		List<ApplicationView> views = checkViews(this.applicationId,
				moduleDescriptorView, pw);

		// read properties
		IModuleDescriptor propertiesDescriptor = webModule.getDescriptor(WCEController.NWA_PROPERTIES_NAME);

		Properties resultProperties = processProperties(propertiesDescriptor,
				applications, views, pw);

		if (resultProperties.size()>0){
			pw.println("<br><b>found properties: " + resultProperties.size()+ "</b>");
			Set<String> keySet = resultProperties.stringPropertyNames();
			for (String key : keySet) {
				String value = resultProperties.getProperty(key);
			}	
		}
		else{
			pw.println("<br>found properties: " + resultProperties.size());
		}
	}

	/**
	 * Ids are matched exactly, and entries with a null id are skipped. If the same id appears
	 * twice, both entries are returned.
	 */
	private List<Application> checkApplication(String applicationId,
			IModuleDescriptor moduleDescriptorApp, PrintWriter pw)
			throws IOException, JAXBException {
		Applications applications;
		try (InputStream appIs = moduleDescriptorApp.getInputStream()) {
			applications = (Applications) unmarshaller
					.unmarshal(appIs);
		}
		List<Application> applicationList = applications.getApplication();

		List<Application> resultAppList = new ArrayList<Application>();

		pw.println("<br>read application count: " + applicationList.size());
		int found = 0;
		for (Application application : applicationList) {
			String id = application.getApplicationID();

			if (id != null && id.equals(applicationId)) {
				resultAppList.add(application);
				found++;
				pw.println("<br><b>found application: " + id + "</b>");
			}
		}

		return resultAppList;
	}

	private List<ApplicationView> checkViews(String applicationId,
			IModuleDescriptor moduleDescriptorView, PrintWriter pw)
			throws IOException, JAXBException {

		List<ApplicationView> viewsList = new ArrayList<ApplicationView>();

		// A missing view descriptor gives an empty list rather than null, so processProperties can
		// iterate without a check.
		if (moduleDescriptorView != null) {
			int found = 0;
			ApplicationViews views;
			try (InputStream viewIs = moduleDescriptorView.getInputStream()) {
				views = (ApplicationViews) unmarshaller
						.unmarshal(viewIs);
			}
			List<ApplicationView> viewList = views.getView();

			for (ApplicationView applicationView : viewList) {

				String appIdInView = applicationView.getApplicationID();
				if (appIdInView != null && appIdInView.equals(applicationId)) {
					found++;

					// Numbering starts at 1 for the first matching view.
					pw.println("<br><b>" + found + ". found view: "
							+ applicationView.getViewID() + "</b>");

					viewsList.add(applicationView);
				}
			}
		}

		return viewsList;
	}

	/**
	 * This method filters properties and returns the properties referenced by
	 * the given applications and views.
	 * 
	 * @param propertiesDescriptor
	 * @param applications
	 * @param views
	 * @param pw
	 * @return
	 * @throws IOException
	 */
	public static Properties processProperties(
			IModuleDescriptor propertiesDescriptor,
			List<Application> applications, List<ApplicationView> views,
			PrintWriter pw) throws IOException {
		
		// Keys are split on '|' and '&' into a type token, a first id and, for view-like keys, a second
		// id. "App&a1" is kept only if a1 is among applications; "View&a1&v1" only if the view
		// (a1, v1) is among views; "Folder&..." keys are always kept. A key with too few tokens
		// makes nextToken throw NoSuchElementException.
		Properties resultProps = new Properties();

		Properties props = new Properties();
		try (InputStream propsIs = propertiesDescriptor.getInputStream()) {
			props.load(propsIs);
		}
		Set<String> keys = props.stringPropertyNames();

		pw.println("<br> properties size: " + keys.size());

		for (String key : keys) {
			// Stays true only for folder keys; the other branches overwrite it.
			boolean referenced = true;

			StringTokenizer tokenizer = new StringTokenizer(key, NWATextProperties.KEY_SEPARATORS);
			String typeToken = tokenizer.nextToken();
			
			// check that Key in the views and applications can be found (is
			// relevant).
			boolean isAppKey = typeToken.startsWith("App");

			boolean isFolderKey = typeToken.startsWith("Folder");
			boolean isViewKey = typeToken.startsWith("View");

			String keyFirstId = tokenizer.nextToken();

			if (isAppKey) {
				// check that the application ID of the key is in the list of
				// applications
				boolean found = false;
				for (Application application : applications) {
					String appId = application.getApplicationID();
					// Reassigned on each pass; the break keeps the first true result.
					found = keyFirstId.equals(appId);
					if (found) {
						break;
					}
				}
				referenced = found;
			}
			else if (isFolderKey ){
				// folder keys are kept without validation
			}
			else {
				// check that the application and view ids of the key are found
				// in the list of views
				String keySecondId = tokenizer.nextToken();
				boolean found = false;
				for (ApplicationView applicationView : views) {
					String viewId = applicationView.getViewID();
					String appId = applicationView.getApplicationID();
					found = (keyFirstId.equals(appId) && keySecondId
							.equals(viewId));
					if (found) {
						break;
					}
				}
				referenced = found;

			}
			
			if (referenced) {
				String value = props.getProperty(key);
				// Matching entries go into a fresh Properties, so the order of the loaded file is
				// not kept.
				resultProps.put(key, value);
			}

		}

		return resultProps;
	}
}
