/*
 * Unmarshals each NWA descriptor stream with the one shared Unmarshaller, passes every element to
 * the ConfigConverter and stores the results in the CfgImpl, writing a text trace of what was read
 * to the PrintWriter. Each parse method casts the unmarshalled root to the type it expects, so a
 * stream with another root element ends in a ClassCastException. A JAXB Unmarshaller is not
 * thread-safe, so parse calls on one instance must not run concurrently.
 */
package com.sap.js.nwa.cfg.processor;

import com.sap.js.nwa.cfg.base.FolderImpl;
import com.sap.js.nwa.cfg.base.ViewImpl;
import com.sap.js.nwa.cfg.convert.ConfigConverter;
import com.sap.js.nwa.cfg.impl.CfgImpl;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.np.NavigationPath;
import com.sap.js.nwa.cfg.xml.np.Path;
import com.sap.js.nwa.cfg.xml.nv.Folder;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;

import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * <p>
 * JAXB based XML processor
 * </p>
 * 
 */
public class XMLProcessor {
	private ConfigConverter configConverter = null;
	Unmarshaller unmarshaller = null;

	public XMLProcessor(ConfigConverter converter, Unmarshaller unmarshaller) {
		this.configConverter = converter;
		this.unmarshaller = unmarshaller;

	}

	public String parseAppXML(final InputStream is, CfgImpl cfg,
			final PrintWriter pw) throws JAXBException {
		Applications as = (Applications) unmarshaller.unmarshal(is);

		// Iterate over application element
		List<Application> appList = as.getApplication();

		// True only for two or more applications; a single application or an empty list prints no
		// count.
		if (appList.size() != 1 && appList.size() > 0) {
			pw.println("applications count: " + appList.size());
		}
		for (Iterator<Application> i = appList.iterator(); i.hasNext();) {
			Application app = i.next();

			// Printed before conversion, so the trace shows an application even if converting it
			// throws.
			pw.println(printApp(app));

			configConverter.convertApplication(app, cfg);

		}
		// Returns only the first application's id, although every application was converted. An
		// empty list gives null.
		return appList.isEmpty() ? null : appList.get(0).getApplicationID();
	}

	public void parseViewXML(final InputStream is, CfgImpl cfg,
			final PrintWriter pw) throws JAXBException {

		ApplicationViews av = (ApplicationViews) unmarshaller.unmarshal(is);

		// Iterate over view element
		List<ApplicationView> viewList = av.getView();
		for (Iterator<ApplicationView> i = viewList.iterator(); i.hasNext();) {
			ApplicationView appView = i.next();

			pw.println(printView(appView));

			ViewImpl view = configConverter.convertView(appView, cfg);

			cfg.putView(view);
		}
	}

	@SuppressWarnings("unchecked")
	public void parseNavigationXML(final InputStream is, CfgImpl cfg,
			final PrintWriter pw) throws JAXBException {
		// The navigation descriptor's root comes back wrapped in a JAXBElement, unlike the other
		// descriptors, so the Folder is taken out with getValue.
		JAXBElement<Folder> rootFolder = (JAXBElement<Folder>) unmarshaller
				.unmarshal(is);
		Folder topFolder = rootFolder.getValue();
		List<Folder> foldersList = topFolder.getFolder();

		// Only the direct children of the root folder go into the top navigation list; the root
		// folder itself is never added.
		for (Folder folder : foldersList) {
			FolderImpl convertedFolder = configConverter.convertFolder(folder,
					cfg);
			cfg.addInTopNavigationList(convertedFolder);

		}

	}

	public void parseNavigationPathXML(final InputStream is, CfgImpl cfg,
			final PrintWriter pw) throws JAXBException {
		NavigationPath navigationPath = (NavigationPath) unmarshaller
				.unmarshal(is);
		List<Path> pathsList = navigationPath.getPath();

		for (Path path : pathsList) {
			String topFolderId = path.getFolderIdTopLevel();
			String secondFolderId = path.getFolderIdSecondLevel();
			String appId = path.getApplicationID();

			// The path is handed to cfg before it is printed, so the trace lists only paths that
			// got this far.
			cfg.checkAndAddAppNavPath(appId, topFolderId, secondFolderId);

			pw.println(printNP(path));
		}

	}

	/**
	 * Builds a newline, the id and three newlines; for id "a" the result is "\na\n\n\n".
	 */
	public static String printApp(Application app) {
		StringBuffer result = new StringBuffer();
		result.append("\n");
		result.append(app.getApplicationID());
		result.append("\n");

		result.append("\n");

		result.append("\n");
		return result.toString();
	}

	/**
	 * Builds a newline, the view id, four newlines, then archive and technology each followed by a
	 * newline.
	 */
	public static String printView(ApplicationView appView) {
		StringBuffer result = new StringBuffer();
		result.append("\n");
		result.append(appView.getViewID());
		result.append("\n");

		result.append("\n");

		result.append("\n");

		result.append("\n");

		result.append(appView.getArchive());
		result.append("\n");

		result.append(appView.getTechnology());
		result.append("\n");

		return result.toString();
	}

	/**
	 * The result has no trailing newline, and a null folder id appears as the text "null" through
	 * string concatenation.
	 */
	public static String printNP(Path path) {
		StringBuffer result = new StringBuffer();
		result.append("\n");

		String firstLevelFolder = path.getFolderIdTopLevel();
		result.append("Navigation path: " + firstLevelFolder);
		result.append("\n");

		String secondLevelFolder = path.getFolderIdSecondLevel();
		result.append("Second level: " + secondLevelFolder);

		return result.toString();
	}

}
