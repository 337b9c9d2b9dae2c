package com.sap.js.nwa.cfg.tests;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Configuration;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.base.ApplicationImpl;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.List;

/**
 * this class contains tests to check configuration merged with central contents.
 */
public class CentralCFGTests {
	
	private PrintWriter pw;
	private CfgTestUtil cfgTestUtil;

	private static final String TEST_SUITE_NAME = "configuration central vs local tests: ";
	
	private static final String CHECK_TOP_FOLDER_CEN = "check.top.folder.cen";
	private static final String CHECK_FOLDER2_CEN = "check.folder.cen";
	private static final String CHECK_APPLICATION_ID = "nwa.test.app.centralcfg";

	private static final String CHECK_TOP_FOLDER = "check.top.folder";
	private static final String CHECK_FOLDER2 = "check.folder.2";

	/**
	 * 
	 * @param pw this {@link PrintWriter} is used fo printing infos, debug messages
	 * @param cfgTestUtil
	 */
	public CentralCFGTests(PrintWriter pw, CfgTestUtil cfgTestUtil) {
		super();
		this.pw = pw;
		this.cfgTestUtil = cfgTestUtil;
	}

	/**
	 * checks if the central application is NOT available in the structure 
	 * check.top.folder / check.folder.2
	 * the application is in the local area and it has application ID 'nwa.test.app.centralcfg'
	 * the applicaiton is overwritten in central CFG area and so it is NOT available
	 */
	public void checkOverwriteLocalInTopNavigation() {
		// Passing true drops the repository cache, so the check sees a freshly merged central and
		// local configuration rather than one cached by an earlier test.
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		Folder topFolder = cfg.getFolder(CHECK_TOP_FOLDER);
		assertTrue(topFolder != null);
		List<Folder> folderList = topFolder.getFoldersList();
		boolean foundSecondLevel = false;
		for (Folder internalFolder : folderList) {
			String folderId = internalFolder.getId();
			if (CHECK_FOLDER2.equals(folderId)) {
				foundSecondLevel = true;
				List<Application> appList = internalFolder.getApplicationList();
				// Every application in the second-level folder is inspected; the overwritten local
				// application must not appear under any entry.
				for (Application application : appList) {
					assertTrue(application != null);
					String applicationId = application.getID();
					assertTrue(!CHECK_APPLICATION_ID.equals(applicationId));
				}
			}
		}
		assertTrue(foundSecondLevel);
		logSuccess("checkOverwriteLocalInTopNavigation");
	}

	/**
	 * checks if the central application is available in the structure
	 * check.top.folder.cen / check.folder.cen
	 * the application has application ID 'nwa.test.app.centralcfg'
	 * the applicaiton is teh central area and it is NOT overwritten in local area 
	 */
	public void checkFoundCentralInTopNavigation() {
		Configuration cfg = cfgTestUtil.readConfiguration(true);
		Folder topFolder = cfg.getFolder(CHECK_TOP_FOLDER_CEN);
		assertTrue(topFolder != null);
		List<Folder> folderList = topFolder.getFoldersList();

		for (Folder internalFolder : folderList) {
			String folderId = internalFolder.getId();
			if (CHECK_FOLDER2_CEN.equals(folderId)) {
				// Each folder with this id must itself contain the central application; when no
				// such folder exists, only the flat check below applies.
				boolean found = false;
				List<Application> appList = internalFolder.getApplicationList();
				for (Application application : appList) {
					assertTrue(application != null);
					String applicationId = application.getID();
					if (CHECK_APPLICATION_ID.equals(applicationId)) {
						found = true;
						cfgTestUtil.checkApplicationAttributesNotEmpty(application);
					}
				}
				assertTrue(found);
			}
		}
		// The same application must also appear in the flat collection of all applications, with
		// fully populated views.
		Collection<ApplicationImpl> appList = cfg.getAllApplications();
		boolean found = false;
		for (Application application : appList) {
			assertTrue(application != null);
			String applicationId = application.getID();
			if (CHECK_APPLICATION_ID.equals(applicationId)) {
				found = true;
				cfgTestUtil.checkApplicationAttributesNotEmpty(application);
			}
		}
		assertTrue(found);
		logSuccess("checkFoundCentralInTopNavigation");
	}

	/**
	 * Throws Error rather than an Exception, so callers that catch Exception do not swallow a
	 * failed check, and the test stops before its success line is printed.
	 */
	private static void assertTrue(boolean b) {
		if (!b)
			throw new Error();
	}
	
	private void logString(String string) {
		if (pw != null) {
			pw.println("<br>" + TEST_SUITE_NAME + string);
		}
	}

	/**
	 * Writes nothing when no PrintWriter was given; the output is an HTML fragment.
	 */
	private void logSuccess(String string) {
		if (pw != null) {
			pw.println("<br>"
					+ "<font size=\"+1\" color=\"rgb(0,255,0)\"><b>"
					+ TEST_SUITE_NAME + " Success " + string + "</b></font>");
		}
	}

}
