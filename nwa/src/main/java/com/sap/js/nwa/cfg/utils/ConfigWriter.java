/*
 * Writes collected configuration back to disk: view and application lists and a navigation folder
 * tree as formatted XML through one JAXBContext, and properties in sorted key order. Each writer
 * builds or wraps the root object, deletes an existing target file after reporting the overwrite,
 * and writes the new file. It then reports the element count and absolute path as "<br>" lines on
 * the shared PrintWriter.
 */
package com.sap.js.nwa.cfg.utils;

import com.sap.js.nwa.cfg.checks.ContentChecksUtil;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.nv.Folder;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;
import com.sap.js.nwa.cfg.xml.view.ObjectFactory;
import com.sap.js.nwa.cfg.xml.view.RelatedTask;
import com.sap.js.nwa.cfg.xml.view.Technology;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class ConfigWriter {
	
	/**
	 * This initializer runs as part of construction, so a JAXBException from creating the context
	 * surfaces from the constructor. Marshalling each root below needs its class to be known to
	 * the context built from this schema string.
	 */
	private JAXBContext jc = JAXBContext.newInstance( ContentChecksUtil.getSchemaString());
	private PrintWriter pw;	
	
    public ConfigWriter(PrintWriter pw) throws JAXBException {
    	this.pw = pw;			    	
	}    

	/**
	 * Rebuilds every view through the view ObjectFactory, copying the view ID, application ID,
	 * archive, component, help path, technology and related tasks; no other property of the input
	 * views is carried over.
	 */
	public void writeViews(List<ApplicationView> applicationViewList, String outputFileName) throws JAXBException, IOException
	{
		ObjectFactory objectFactory = new ObjectFactory();
		ApplicationViews newViews = objectFactory.createApplicationViews();
		List<ApplicationView> newViewList = newViews.getView();
		
		// Pushes the report lines written so far out of the writer's buffer before the file work
		// starts.
		pw.flush();
		
		for (ApplicationView applicationView : applicationViewList) {
					
			ApplicationView newApplicationView = objectFactory.createApplicationView();
			
			String id = applicationView.getViewID();
			newApplicationView.setViewID(id);
			
			String appId = applicationView.getApplicationID();
			newApplicationView.setApplicationID(appId);
			
			String archive = applicationView.getArchive();
			newApplicationView.setArchive(archive);
			
			String component = applicationView.getComponent();
			newApplicationView.setComponent(component);
			
			String helpPath = applicationView.getHelpPath();
			newApplicationView.setHelpPath(helpPath);
			
			Technology technology = applicationView.getTechnology();
			newApplicationView.setTechnology(technology);
				
			List<RelatedTask> linksList = applicationView.getRelatedTask();
			List<RelatedTask> newLinksList = newApplicationView.getRelatedTask();
			for (RelatedTask relatedTask : linksList) {
				// Related tasks are added by reference, so the old and new views share the same
				// RelatedTask objects.
				newLinksList.add(relatedTask);
			}
			newViewList.add(newApplicationView);
		}
				
		Marshaller marshaller;
		
		
		marshaller = jc.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean( true ));
        File viewFile = new File(outputFileName);
        // The message tells an overwrite apart from a new file; FileOutputStream would truncate an
        // existing file in either case.
        if (viewFile.exists()) {
	        pw.println("<br>The file existed - OVERWRITING: "+viewFile.getAbsolutePath());        
	        viewFile.delete();
        } else {
        	pw.println("<br>The file does not exist: "+viewFile.getAbsolutePath());        
            
        }
        
        // try-with-resources closes the stream even when marshal throws, which can leave a partly
        // written file.
        try (OutputStream outputStream = new FileOutputStream(viewFile)) {
        	marshaller.marshal(newViews, outputStream);
        }
        
		
		pw.println("<br>output "+newViewList.size()+" view elements");
		pw.println("<br>Check file "+viewFile.getAbsolutePath()+" for the result");
	}


	/**
	 * Unlike writeViews, this adds the Application objects as they are rather than copying them,
	 * and prints no message when the file is new.
	 */
	public void writeApplications(List<Application> applications, String appOutputFileName) throws IOException, JAXBException {
		
		com.sap.js.nwa.cfg.xml.app.ObjectFactory objectFactory = new com.sap.js.nwa.cfg.xml.app.ObjectFactory();
		Applications newApplications = objectFactory.createApplications();
		List<Application> newAppList = newApplications.getApplication();
		for (Application application : applications) {
			newAppList.add(application);			
		}
			
		Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean( true ));            
        
        File appFile = new File(appOutputFileName);
        if (appFile.exists()) {
	        pw.println("<br>The file existed - OVERWRITING: "+appFile.getAbsolutePath());        
	        appFile.delete();
        }
        
        try (OutputStream outputStream = new FileOutputStream(appFile)) {
        	marshaller.marshal(newApplications, outputStream);
        }
        
		pw.println("<br>output "+newAppList.size()+" application elements");
		pw.println("<br>Check file "+appFile.getAbsolutePath()+" for the result");		
	}

	public void writeNavigation(Folder topFolder, String navigationOutputfilename) throws IOException, JAXBException {
		
		com.sap.js.nwa.cfg.xml.nv.ObjectFactory objectFactory = new com.sap.js.nwa.cfg.xml.nv.ObjectFactory();
		
		Marshaller marshaller = jc.createMarshaller();
        marshaller.setProperty( Marshaller.JAXB_FORMATTED_OUTPUT, new Boolean( true ));            
        
        File navigationFile = new File(navigationOutputfilename);
        if (navigationFile.exists()) {
	        pw.println("<br>The file existed - OVERWRITING: "+navigationFile.getAbsolutePath());        
	        navigationFile.delete();
        }
        // createTopNavigation wraps the folder in a JAXBElement that supplies the root element
        // name for the tree.
        JAXBElement<Folder> topElement = objectFactory.createTopNavigation(topFolder);
        try (OutputStream outputStream = new FileOutputStream(navigationFile)) {
        	marshaller.marshal(topElement, outputStream);
        }
        
		// Counts only the direct child folders of the top folder, not nested ones.
		pw.println("<br>output "+topFolder.getFolder().size()+" top Folders");
		pw.println("<br>Check file "+navigationFile.getAbsolutePath()+" for the result");		
	}

	
	public void writeProperties(Properties propertiesToSave, String propOutputFileName) throws IOException {
		
		SortedProperties sortedProperties = new SortedProperties();
		// stringPropertyNames also returns keys from the default properties and omits entries
		// whose key or value is not a String. Defaults are therefore flattened into the output,
		// and non-String entries are dropped.
		Set<String> keySet = propertiesToSave.stringPropertyNames();
		for (String key : keySet) {
			String value = propertiesToSave.getProperty(key);
			sortedProperties.put(key, value);
		}
       
       File propsFile = new File(propOutputFileName);
       if (propsFile.exists()) {
	        pw.println("<br>The file existed - OVERWRITING: "+propsFile.getAbsolutePath());        
	        propsFile.delete();
       }
       OutputStream outputStream = new FileOutputStream(propsFile);
       // SortedProperties makes store write the keys in ascending order, after the comment and a
       // timestamp line.
       sortedProperties.store(outputStream, "generated properties file from NWA Consistenci checker");
       outputStream.close();
       pw.println("<br>output "+sortedProperties.size()+" properties");
		pw.println("<br>Check file "+propsFile.getAbsolutePath()+" for the result");		
	}

}
