/*
 * Reads sample application and view XML files from a fixed local folder with JAXB and prints each
 * application ID, and each view's ID and archive, to standard output. It then builds one
 * application in memory and marshals it to newAppTest.xml in the working directory. The same
 * JAXBContext handles both the unmarshalling and the final marshalling, so every root type
 * involved must come from one of its listed packages.
 */
package com.sap.js.nwa.cfg.tests;

import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;
import com.sap.js.nwa.cfg.xml.view.Technology;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class IOTest {
	
	public static final String BUNDLE_BASE_NAME = "XXX";

	public static void main(String[] args) throws JAXBException, IOException {
		// The colon-separated package list lets one context and its unmarshaller resolve root
		// elements from all four schemas, and the type that unmarshal returns follows the root
		// element of the file it reads.
		JAXBContext jc = JAXBContext.newInstance( "com.sap.js.nwa.cfg.xml.app"+":"+
                "com.sap.js.nwa.cfg.xml.view"+":"+
                "com.sap.js.nwa.cfg.xml.np"+":"+
        "com.sap.js.nwa.cfg.xml.nv");

		Unmarshaller unmarshaller = jc.createUnmarshaller();
		
		String location = "C:\\Documents and Settings\\user01\\worksp_ehp2_00\\test XML\\src";
		location += "\\schemas\\examples";
		
		File folder = new File(location);
		String list[] = folder.list();
		System.out.println("files: "+list.length);
		
		File propFile = new File(location+"\\translatable.properties");
		Locale locale = Locale.ENGLISH;
		// getBundle throws MissingResourceException when no bundle of this base name is on the
		// classpath, which stops the run before any XML is read.
		ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME,locale);
		
		
		File appXML = new File(location+"\\app.xml");
		
		// The cast succeeds only when the root element of app.xml maps to Applications; any other
		// root raises ClassCastException here.
		Applications applications = (Applications) unmarshaller.unmarshal(appXML);
		
		List<Application> alist = applications.getApplication();
		
		
		// Every application is printed in detail; an empty list prints nothing.
		if (alist.size()==1) {
			Application app = alist.get(0);
			System.out.println(printApp(app));
		} else if (alist.size()>0) {				
			Iterator<Application> it = alist.iterator();
			while (it.hasNext()) {
				System.out.println(printApp(it.next()));
			}
		} 
		
		File viewXML = new File(location+"\\view.xml");
		
		ApplicationViews views = (ApplicationViews) unmarshaller.unmarshal(viewXML);
		
		List<ApplicationView> vlist = views.getView();
		
		
		// The single-element branch prints the same text the loop would, so both paths give
		// identical output.
		if (vlist.size()==1) {
			ApplicationView view = vlist.get(0);
			System.out.println(printView(view));
		} else if (vlist.size()>0) {				
			Iterator<ApplicationView> it = vlist.iterator();
			while (it.hasNext()) {
				System.out.println(printView(it.next()));
			}
		}
		

		
		com.sap.js.nwa.cfg.xml.app.ObjectFactory objectFactory = new com.sap.js.nwa.cfg.xml.app.ObjectFactory();
		Applications apps = objectFactory.createApplications();
		Application app = objectFactory.createApplication();
		Technology tech = Technology.WEB_DYN_PRO;
		app.setApplicationID("100");
		List<String> viewIdList = app.getViewID();
		viewIdList.add("view100");
		viewIdList.add("view200");
		viewIdList.add("view300");
		List<Application> appList = apps.getApplication();
		appList.add(app);
		
		Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean( true ));        
        // The relative name resolves against the JVM's working directory, and try-with-resources
        // closes the stream even when marshal throws.
        try (FileOutputStream out = new FileOutputStream("newAppTest.xml")) {
        	marshaller.marshal(apps, out);
        }
		
		System.out.println("check file newAppTest.xml for the result");
		
	}

	/**
	 * Builds the ID framed by one leading newline and three trailing ones; StringBuffer appends a
	 * null ID as the text "null".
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
	 * Output is a newline, the view ID, four newlines, the archive and a final newline;
	 * StringBuffer writes null values as "null".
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
		
		return result.toString();
	}
}
