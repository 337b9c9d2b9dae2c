/*
 * Checks that filtering removed one application and one view from the test configuration. Each
 * test rereads the configuration with the cache invalidated. It then either walks the subfolder
 * check.folder.filtertest under the top folder check.top.folder.filtertest, or it looks the
 * filtered id up and scans the full application list. A failed check throws Error, and a pass
 * prints a green line to the optional writer.
 */
package com.sap.js.nwa.cfg.tests;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Configuration;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * this class contains tests to check filtering  of views and applications
 */
public class FilterTests {
	
	private PrintWriter pw;
	private CfgTestUtil cfgTestUtil;

	private static final String TEST_SUITE_NAME = "configuration filtered applications / views: ";
	
	private static final String CHECK_TOP_FOLDER_FILTERED = "check.top.folder.filtertest";
	private static final String CHECK_FOLDER2_FILTERED = "check.folder.filtertest";
	private static final String CHECK_APPLICATION_ID_FILTERED = "nwa.test.app.filtered";
	private static final String CHECK_APPLICATION_ID_NOT_FILTERED = "nwa.test.app.not.filtered";
	private static final String CHECK_FILTERED_VIEW = "nwa.test.app.view.filtered";


	/**
	 * @param pw this {@link PrintWriter} is used fo printing infos, debug messages
	 * @param cfgTestUtil
	 */
	public FilterTests(PrintWriter pw, CfgTestUtil cfgTestUtil) {
		super();
		this.pw = pw;
		this.cfgTestUtil = cfgTestUtil;
	}

	/**
	 * checks if the filtered application is NOT available in top / second level navigation.
	 */
	public void checkFilteredApplicationNotInTopNavigation() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		Folder topFolder = cfg.getFolder(CHECK_TOP_FOLDER_FILTERED);
		assertTrue(topFolder != null);
		// Only the top folder's presence is enforced; if no subfolder has the expected id, the
		// loop checks nothing and the test still logs success.
		List<Folder> folderList = topFolder.getFoldersList();

		for (Folder internalFolder : folderList) {
			String folderId = internalFolder.getId();
			if (CHECK_FOLDER2_FILTERED.equals(folderId)) {
				List<Application> appList = internalFolder.getApplicationList();
				for (Application application : appList) {
					assertTrue(application != null);
					String applicationId = application.getID();
					// Each application in that subfolder must differ from the filtered id, and a
					// single match fails the test.
					assertTrue(!CHECK_APPLICATION_ID_FILTERED.equals(applicationId));
				}
			}
		}
		logSuccess("checkFilteredApplicationNotInTopNavigation");
	}

	public void checkFilteredApplicationNotInAll() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		// Both the direct lookup and the full collection scan must miss the filtered id, because a
		// null lookup alone would not show that the id is absent from getAllApplications.
		Application notFound = cfg.getApplication(CHECK_APPLICATION_ID_FILTERED);
		assertTrue(notFound == null);
		Collection<ApplicationImpl> applications = cfg.getAllApplications();
		assertTrue(applications != null);
		for (Iterator iterator = applications.iterator(); iterator.hasNext();) {
			Application application = (ApplicationImpl) iterator.next();
			String id = application.getID();
			assertTrue(! CHECK_APPLICATION_ID_FILTERED.equals(id));
		}
		logSuccess("checkFilteredApplicationNotInAll");
	}

	/**
	 * checks that the not filtered application in the navigation structure
	 * does not contain the filtered view
	 */
	public void checkNotFilteredApplicationInTopNavigation() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		Folder topFolder = cfg.getFolder(CHECK_TOP_FOLDER_FILTERED);
		assertTrue(topFolder != null);
		List<Folder> folderList = topFolder.getFoldersList();

		for (Folder internalFolder : folderList) {
			String folderId = internalFolder.getId();
			if (CHECK_FOLDER2_FILTERED.equals(folderId)) {
				List<Application> appList = internalFolder.getApplicationList();
				for (Application application : appList) {
					assertTrue(application != null);
					String applicationId = application.getID();
					// Only the not-filtered application is inspected; the other applications are
					// skipped, and the test does not fail if this one is absent.
					if (CHECK_APPLICATION_ID_NOT_FILTERED.equals(applicationId)) {
						checkApplicationAndFilteredView(application);
					}
				}
			}
		}
		logSuccess("checkNotFilteredApplicationInTopNavigation");
	}

	/**
	 * Requires a non-null views list. Besides needing a non-empty id, title, component, archive
	 * and application id, no view may have the filtered view's id.
	 */
	private void checkApplicationAndFilteredView(Application application) {
		assertTrue(application != null);
		List<View> viewsList = application.getAllViews();
		int i = 0;
		for (View view : viewsList) {
			String id = view.getId();
			assertTrue(id != null);
			assertTrue(id.length() != 0);
			assertTrue(! CHECK_FILTERED_VIEW.equals(id));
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

	/**
	 * Error is thrown rather than an Exception, so a caller that catches Exception does not absorb
	 * a failed check.
	 */
	private void assertTrue(boolean b) {
		if (!b)
			throw new Error();
	}

	/**
	 * Each info line gets a break tag and the suite name as a prefix, so lines from the different
	 * test classes can be told apart in shared output.
	 */
	private void logString(String string) {
		if (pw != null) {
			pw.println("<br>" + TEST_SUITE_NAME + string);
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
