/*
 * Writes the configuration to the given writer as a single HTML page with two sections. The first
 * walks the top folders and their subfolders; each subfolder's id and title go in a table,
 * followed by the ids of its applications, with NULL printed for a null entry. The second lists
 * each application from getAllApplications with its attributes, its views and each view's links,
 * or a warning when the application has no views. The writer is neither flushed nor closed here.
 */
package com.sap.js.nwa.cfg.tests;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Configuration;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class dumps the configuration into html string using a given {@link PrintWriter}
 * Usage: invoke the static printCfg method. 
 */
public class Dumper {
    
	/**
	 * Both arguments are dereferenced without checks, so neither may be null.
	 */
	public static void printCfg(PrintWriter pw, Configuration configuration) {
		
		pw.println("<html> <head> <title>configuration content</title> </head> <body>");
		pw.println("<h3>configuration content</h3>");
		pw.println("<br><hr>");
		
		List<FolderImpl> folderList = configuration.getTopFolders();
		pw.println("<br>Top folders count: " + folderList.size());
		pw.println("<ol>");
		for (Folder folderImpl : folderList) {
			// Only two folder levels are printed; the subfolders of a subfolder are not visited.
			List<Folder> folder2LevelList = folderImpl.getFoldersList();
			pw.println("<li>Top folder: " + folderImpl.getId()
					+ " internal folders count: " + folder2LevelList.size());
			pw.println("<ol>");
			for (Folder folder2 : folder2LevelList) {
				pw.println("<table border=\"2\" cellspacing=\"2\">");
				pw.println("<tr>");
				String folder2Id = folder2.getId();
				pw.println("<td bgcolor=\"#cccccc\">Folder: " + folder2Id
						+ "</td><td bgcolor=\"#cccccc\"> title: "
						+ folder2.getTitle());
				pw.println("</td>");
				pw.println("</tr>");
				pw.println("</table>");
				List<Application> appList = folder2.getApplicationList();
				pw.println("<ol>");
				for (Application application : appList) {
					if (application != null) {
						pw.println("<li>" + application.getID());
						pw.println("</li>");
					} else {
						pw.println("<li>NULL");
						pw.println("</li>");
					}
				}
				pw.println("</ol>");
			}
			pw.println("</ol>");
			pw.println("</li>");
		}
		pw.println("<p></ol>");

		Collection<ApplicationImpl> appCollection = configuration.getAllApplications();

		pw.println("<hr>");
		pw.println("<br>Applications count: " + appCollection.size());

		pw.println("<br><ol>");

		// A raw Iterator is used here, so each element is cast back to ApplicationImpl, which
		// matches the collection's declared element type.
		for (Iterator iterator = appCollection.iterator(); iterator.hasNext();) {
			Application application = (ApplicationImpl) iterator.next();
			pw.println("<li>");
			pw.println("<table>");
			pw.println("<tr>");
			pw.println("<td bgcolor=\"#cccccc\"> App id: "
					+ application.getID()
					+ "</td><td bgcolor=\"#cccccc\"> title: "
					+ application.getTitle()
					+ "</td><td bgcolor=\"#cccccc\"> description: "
					+ application.getDescription()
					+ "</td><td bgcolor=\"#cccccc\"> icon: "
					+ application.getIcon()
					+ "</td><td bgcolor=\"#cccccc\"> isOverview: "
					+ application.getIsOverview() + "</td>");
			pw.println("</tr>");
			pw.println("</table>");
			List<View> views = application.getAllViews();
			// A null views list and an empty one both take the warning branch below.
			if (views != null && views.size() > 0) {
				pw.println("<ul>");
				for (Iterator viewIterator = views.iterator(); viewIterator.hasNext();) {
					View view = (View) viewIterator.next();
					pw.println("<li>");
					pw.println("\tView: " + view.getId()
							+ " /appId: " + view.getApplicationID()
							+ " title: " + view.getTitle()
							+ " keywords: " + view.getKeywords()
					);
					List<Link> linkList = view.getLinkList();
					pw.println("<ul>");
					// getLinkList is iterated directly, so each view is expected to return a list,
					// which may be empty.
					for (Link link : linkList) {
						pw.println("<li>");
						pw.println("\t\tLink: " + link.getId()
								+ " title: " + link.getTitle()
								+ " appId: " + link.getApplicationId()
						);
						pw.println("</li>");
					}
					pw.println("</ul>");
					pw.println("</li>");
				}
				pw.println("</ul>");
			} else {
				pw.println("<br><font color=\"rgb(255,10,10)\">Warning:</font>"
						+ " Applicaiton without Views");
			}
			pw.println("</li>");
		}
		pw.println("</ol>");

		pw.println("</body> </html>");
	}
}
