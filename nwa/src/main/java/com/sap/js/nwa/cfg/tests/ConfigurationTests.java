/*
 * Runs checks against a test configuration that is read fresh from the repository through
 * CfgTestUtil, and writes HTML-formatted progress to an optional PrintWriter. Most checks reread
 * the configuration with the cache invalidated, then walk the top folders, look an application up
 * by id, or scan the full application collection. A failed check throws Error. One check hides a
 * view through a JMX MBean, which it looks up in the naming context under "jmx", and then confirms
 * through the repository that the view is reported as hidden. Nothing is logged when the writer is
 * null.
 */
package com.sap.js.nwa.cfg.tests;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Configuration;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;

public class ConfigurationTests {

	private static final String FOLDER_1_ID = "nwa.test.folder1";

	private static final String APP_ID = "nwa.test.app.configuration";
	private static final String APP_ID_CENTRAL = "nwa.test.app.only_central";
	private static final String VIEW1_ID = "view.1";
	private static final String VIEW2_ID = "view.2";

	private static final String LINK1_ID = "nwa.test.link1";
	private static final String LINK2_ID = "nwa.test.link2";

	private PrintWriter pw;
	private static final String TEST_SUITE_NAME = "configuration tests: ";
	
	/**
	 * VIEW_IDS and VIEW_TITLES are matched by position, so the test application's views are
	 * expected in the order view.1 then view.2.
	 */
	private static final String[] VIEW_IDS = {VIEW1_ID, VIEW2_ID };
	private static final String VIEW1_TITLE = "view.1 Title";
	private static final String VIEW2_TITLE = "view.2 Title";
	private static final String[] VIEW_TITLES = {VIEW1_TITLE, VIEW2_TITLE };
	private static final String[] LINK_IDS = { LINK1_ID, LINK2_ID };
	CfgTestUtil cfgTestUtil = null;
	
	/**
	 * 
	 * @param pw this {@link PrintWriter} is used fo printing infos, debug messages
	 * @param cfgTestUtil
	 */
	public ConfigurationTests(PrintWriter pw, CfgTestUtil cfgTestUtil) {
		super();
		this.pw = pw;
		this.cfgTestUtil = cfgTestUtil;
	}


	/**
	 * checks that the central application is visible in structure of top folder / folder
	 */
	public void checkApplicationsInSubfolders() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		boolean foundCentralApp = false;
		// Only the second level is searched; applications listed on a top folder itself, or deeper
		// than one subfolder, are not looked at.
		List<FolderImpl> foldersList = cfg.getTopFolders();
		for (FolderImpl folderImpl : foldersList) {
			assertTrue(folderImpl != null);
			List<Folder> internalFolderList = folderImpl.getFoldersList();
			for (Folder internalFolder : internalFolderList) {
				List<Application> appList = internalFolder.getApplicationList();
				for (Application application : appList) {
					assertTrue(application != null);
					String appId = application.getID();
					// equals is called on the result of getID, so every application found here
					// must have a non-null id.
					if (appId.equals(APP_ID_CENTRAL)) {
						foundCentralApp = true;
					}
				}
			}
		}
		assertTrue(foundCentralApp);
		logSuccess("checkApplicationsInSubfolders");
	}
	
	public void checkApplicationConfiguration() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		Application application = cfg.getApplication(APP_ID);
		// A missing test application is logged as a hint to deploy the test configuration rather
		// than raised as a failure, so this check does not fail without the archive.
		if (application != null){
			checkApplicationAttributesNotEmpty(application);
			List<View> viewsList = application.getAllViews();
			int i = 0;
			for (View view : viewsList) {
				String id = view.getId();
				assertTrue(id != null);
				assertTrue(id.length() != 0);
				// The i-th view must carry the i-th id and title from the arrays; for example, the
				// second view must be view.2 with the title "view.2 Title".
				assertTrue(id.equals(VIEW_IDS[i]));
				String title = view.getTitle();
				assertTrue(title != null);
				assertTrue(title.length() != 0);
				assertTrue(title.equals(VIEW_TITLES[i]));
				String component = view.getComponent();
				assertTrue(component != null);
				assertTrue(component.length() != 0);
				String archive = view.getArchive();
				assertTrue(archive != null);
				assertTrue(archive.length() != 0);
				String appId = view.getApplicationID();
				assertTrue(appId != null);
				assertTrue(appId.length() != 0);
	            i++;
			}
			logSuccess("checkApplicationConfiguration");
		}
		else{
			logString("configuration for the test application not found. Check if the test configuration archieve is deployed");
		}
		
	}

	/**
	 * hides a view of the test application via the NWAVisibility MBean
	 * (hideComponent) and checks that the repository reports it as hidden
	 */
	public void testWithVisibilityMBean() {
		try {
			InitialContext ctx = new InitialContext();
			MBeanServer jmx = (MBeanServer) ctx.lookup("jmx");
			
			// The pattern matches any MBean in any domain whose key list contains
			// name=NWAVisibility; if several match, only the first one the set's iterator returns
			// is used.
			ObjectName search = new ObjectName("*:name=NWAVisibility,*");

			Set<ObjectName> onset = jmx.queryNames(search, null);
			
			String appId = APP_ID;
			String viewId = VIEW2_ID;
			// With no matching MBean, nothing is hidden here, and the repository check below must
			// still find the entry for the test to pass.
			if (!onset.isEmpty()) {
				Iterator<ObjectName> onIt = onset.iterator();
				ObjectName visibilityON = onIt.next();
				String[] signature = { "java.lang.String", "java.lang.String" };
				Object[] params = { appId, viewId };

				// hideComponent receives the application id and the view id, in the order declared
				// by the two-String signature.
				jmx.invoke(visibilityON, "hideComponent", params, signature);
				logString("Set invisible: " + viewId);

				String[][] hidden = (String[][]) jmx.getAttribute(visibilityON, "HiddenComponents");

				logString("Hidden: " + hidden);				
			}
			String[][] hiddenArray = cfgTestUtil.getRepository().getHiddenComponents();
			boolean found = false;
			// Each entry is read as [application id, view id], and found becomes true once any
			// entry matches both values, e.g. {nwa.test.app.configuration, view.2}.
			for (String[] hidden : hiddenArray) {
				String hiddenAppId = hidden[0];
				String hiddenViewId = hidden[1];	
				boolean entryMatches = hiddenAppId.equals(appId);
				entryMatches = entryMatches && hiddenViewId.equals(viewId);
				found = found || entryMatches;
			}
			assertTrue(found);
			boolean isHidden = cfgTestUtil.getRepository().isHidden(appId, viewId);
			assertTrue(isHidden);
		} catch (Exception e) {
			e.printStackTrace(pw);
		}
	}

	/**
	 * tests that the test application is present in the all applications collection
	 */
	public void testGetAllApplicationsFromTopLevel() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		Collection<ApplicationImpl> applications = cfg.getAllApplications();
		assertTrue(applications != null);
		// An empty collection fails at once, before the loop searches it for the test application.
		assertTrue(applications.size() != 0);
		
		logString("testGetAllApplicationsFromTopLevel applications "
				+ applications.size());
		boolean found = false;
		for (Iterator iterator = applications.iterator(); iterator.hasNext();) {
			Application application = (ApplicationImpl) iterator.next();
			
			String id = application.getID();
			assertTrue(id != null);
			if (APP_ID.equals(id)) {
				found = true;
				checkApplicationAttributesNotEmpty(application);
			}
		}
		assertTrue(found);
		logSuccess("testGetAllApplicationsFromTopLevel");
	}

	private static void assertTrue(boolean b) {
		if (!b)
			throw new Error();
	}


	/**
	 * Performs the same view check as CfgTestUtil: a null views list passes, and each view needs a
	 * non-empty id, title, component, archive and application id.
	 */
	public void checkApplicationAttributesNotEmpty(Application application) {
		assertTrue(application != null);
		List<View> viewsList = application.getAllViews();
		int i = 0;
		if (viewsList != null) {
			for (View view : viewsList) {
				String id = view.getId();
				assertTrue(id != null);
				assertTrue(id.length() != 0);
				String title = view.getTitle();
				assertTrue(title != null);
				assertTrue(title.length() != 0);
				String component = view.getComponent();
				assertTrue(component != null);
				assertTrue(component.length() != 0);
				String archive = view.getArchive();
				assertTrue(archive != null);
				assertTrue(archive.length() != 0);
				String appId = view.getApplicationID();
				assertTrue(appId != null);
				assertTrue(appId.length() != 0);
				i++;
			}
		}
	}
	
	private void logString(String string) {
		if (pw != null) {
			// Info lines are printed in blue, while logSuccess prints larger green lines.
			pw.println("<br><font color=\"rgb(0,0,192)\">" + TEST_SUITE_NAME + string
					+ "</font>");
		}
	}

	private void logSuccess(String string) {
		if (pw != null) {
			pw.println("<br>"
					+ "<font size=\"+1\" color=\"rgb(0,255,0)\"><b>"
					+ TEST_SUITE_NAME + " Success " + string + "</b></font>");
		}
	}

}
