package com.sap.js.nwa.cfg.processor;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.impl.CfgImpl;
import com.sap.js.nwa.cfg.impl.filter.ExcludeFilter;
import com.sap.js.nwa.cfg.processor.props.NWATextProperties;
import com.sap.js.nwa.cfg.wce.Tracer;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.tc.logging.Location;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Locale;

import javax.xml.bind.JAXBException;

/**
 * <p>
 * Processes the descriptors
 * </p>
 * 
 */
public class DescriptorReader {
	/**
	 * Holder for a xmlProcessor.
	 */
	private XMLProcessor xmlProcessor = null;

	/**
	 * Holder for a location.
	 */
	private final static Location location = Location
			.getLocation(DescriptorReader.class);
	/**
	 * Holder for a tracer.
	 */
	private static Tracer tracer = new Tracer(location);

	/**
	 * Constructor.
	 * 
	 * @param xmlProcessor
	 *            XMLProcessor to use
	 */
	public DescriptorReader(XMLProcessor xmlProcessor) {
		this.xmlProcessor = xmlProcessor;
	}

	/**
	 * Reads the descriptors from the web module.
	 * 
	 * @param webModule
	 *            Some web module service params
	 * @param isCentralContent
	 *            boolean flag
	 * @param locale
	 *            locale
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	public void readDescriptors(final IWebModule webModule,
			boolean isCentralContent, final Locale locale, CfgImpl cfg,
			final PrintWriter pw) {

		// Each descriptor is read on its own. A missing or unreadable descriptor is only traced,
		// and the later ones are still read.
		IModuleDescriptor moduleDescriptorView = webModule
				.getDescriptor(WCEController.NWA_VIEW_DESCRIPTOR_NAME);

		// Views are converted into cfg before applications.
		readViews(moduleDescriptorView, cfg, pw);

		IModuleDescriptor moduleDescriptorApp = webModule
				.getDescriptor(WCEController.NWA_APP_DESCRIPTOR_NAME);

		readApplications(moduleDescriptorApp, cfg, pw);

		// Navigation and the exclude filter are read only for central content. The navigation path
		// and properties are read in both cases.
		if (isCentralContent) {
			IModuleDescriptor navigationDescriptor = webModule
					.getDescriptor(WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME);

			readNavigation(navigationDescriptor, cfg, pw);
			IModuleDescriptor filterDescriptor = webModule
					.getDescriptor(WCEController.NWA_FILTER_NAME);
			readFilter(filterDescriptor, cfg, pw);
		}

		IModuleDescriptor navPathDescriptor = webModule
				.getDescriptor(WCEController.NWA_NAV_PATH_DESCRIPTOR_NAME);
		readNavPath(navPathDescriptor, cfg, pw);

		IModuleDescriptor propertiesDescriptor = webModule
				.getDescriptor(WCEController.NWA_PROPERTIES_NAME);
		readProperties(propertiesDescriptor, isCentralContent, locale, cfg, pw);

	}

	/**
	 * Reads the application descriptor.
	 * 
	 * @param moduleDescriptorApp
	 *            application descriptor
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	public void readApplications(IModuleDescriptor moduleDescriptorApp,
			CfgImpl cfg, PrintWriter pw) {
		if (moduleDescriptorApp != null) {
			// getFile() is called for tracing before the stream is opened.
			tracer.traceInfo("Found NWA application descriptor:",
					moduleDescriptorApp.getFile().getAbsolutePath());
			try {
				InputStream appIs = moduleDescriptorApp.getInputStream();
				// A null stream is skipped without any trace.
				if (appIs != null) {
					tracer.traceDebug("Opened NWA application descriptor:",
							moduleDescriptorApp.getName());
					xmlProcessor.parseAppXML(appIs, cfg, pw);
					tracer.traceDebug("Parsed NWA application descriptor:",
							WCEController.NWA_APP_DESCRIPTOR_NAME);
				}
			} catch (FileNotFoundException fnfe) {
				tracer.traceDebug("Cannot read the descriptor",
						moduleDescriptorApp.getName());
			} catch (JAXBException e) {
				tracer.traceThrowable("Cannot parse the descriptor", e);
			}
		} else {
			tracer.traceDebug("NWA application descriptor: ",
					WCEController.NWA_APP_DESCRIPTOR_NAME, " not found");
		}

	}

	/**
	 * Reads the view descriptor.
	 * 
	 * @param moduleDescriptorView
	 *            view descriptor
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	public void readViews(IModuleDescriptor moduleDescriptorView, CfgImpl cfg,
			PrintWriter pw) {
		if (moduleDescriptorView != null) {
			tracer.traceInfo("Found NWA view descriptor:", moduleDescriptorView
					.getFile().getAbsolutePath());
			try {
				InputStream viewIs = moduleDescriptorView.getInputStream();
				xmlProcessor.parseViewXML(viewIs, cfg, pw);
				tracer.traceDebug("Parsed NWA view descriptor:",
						WCEController.NWA_VIEW_DESCRIPTOR_NAME);
			} catch (FileNotFoundException fnfe) {
				tracer.traceDebug("Cannot obtain the descriptor",
						WCEController.NWA_VIEW_DESCRIPTOR_NAME);
			} catch (JAXBException e) {
				tracer.traceThrowable("Cannot parse the descriptor", e);
			}
		} else {
			tracer.traceDebug("NWA view descriptor: ",
					WCEController.NWA_VIEW_DESCRIPTOR_NAME, " not found");
		}
	}

	/**
	 * Reads the navigation path descriptor.
	 * 
	 * @param navPathDescriptor
	 *            navigation path descriptor
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	public void readNavPath(IModuleDescriptor navPathDescriptor, CfgImpl cfg,
			PrintWriter pw) {
		if (navPathDescriptor != null) {
			tracer.traceInfo("Found NWA navigation path descriptor:",
					navPathDescriptor.getFile().getAbsolutePath());
			try {
				InputStream navPathIs = navPathDescriptor.getInputStream();
				if (navPathIs != null) {
					tracer.traceDebug(
							"Opened NWA navigation path descriptor:",
							WCEController.NWA_NAV_PATH_DESCRIPTOR_NAME);

					xmlProcessor.parseNavigationPathXML(navPathIs, cfg, pw);

					tracer.traceDebug("Parsed NWA navigation path descriptor:",
							WCEController.NWA_NAV_PATH_DESCRIPTOR_NAME);
				}

			} catch (FileNotFoundException fnfe) {
				tracer.traceDebug("Cannot obtain the descriptor",
						WCEController.NWA_NAV_PATH_DESCRIPTOR_NAME);
			} catch (JAXBException e) {
				tracer.traceThrowable("Cannot parse the descriptor", e);
			}
		} else {
			tracer.traceDebug("NWA navigation path descriptor: ",
					WCEController.NWA_NAV_PATH_DESCRIPTOR_NAME, " not found");
		}
	}

	/**
	 * Reads the file with system or application properties.
	 * 
	 * @param propertiesDescriptor
	 *            properties descriptor
	 * @param isCentralContent
	 *            boolean flag
	 * @param locale
	 *            locale
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	public void readProperties(IModuleDescriptor propertiesDescriptor,
			boolean isCentralContent, Locale locale, CfgImpl cfg,
			PrintWriter pw) {
		boolean success = false;
		if (propertiesDescriptor != null) {
			tracer.traceInfo("Found NWA properties descriptor:",
					propertiesDescriptor.getFile().getAbsolutePath());

			File propertiesFile = propertiesDescriptor.getFile();

			try {
				// The properties are loaded from the descriptor's directory
				String propertiesFileString = propertiesFile.getCanonicalPath();
				// The file name is cut off to get its directory. For example, "/d/e/f.properties"
				// becomes "/d/e". The canonical path resolves ".." and links first.
				int fileNameIndex = propertiesFileString
						.lastIndexOf(File.separator);
				String pathString = propertiesFileString.substring(0,
						fileNameIndex);
				File descriptorsPath = new File(pathString);
				NWATextProperties properties = cfg.getTextProperties();
				// The text properties are loaded into the object held by cfg. They are then copied
				// into cfg, with the copy depending on isCentralContent.
				properties.load(descriptorsPath, locale);

				tracer.traceInfo("NWA properties:",
						descriptorsPath.getAbsolutePath(),
						" read successfully");

				properties.copyIntoCfg(cfg, isCentralContent);
				success = true;
			} catch (IOException e) {
				tracer.traceDebug("Cannot obtain the descriptor",
						WCEController.NWA_PROPERTIES_NAME);
			}
		} else {
			tracer.traceDebug("NWA properties descriptor: ",
					WCEController.NWA_PROPERTIES_NAME, " not found");
		}
	}

	/**
	 * Reads the navigation descriptor.
	 * 
	 * @param navigationDescriptor
	 *            navigation descriptor
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	private void readNavigation(IModuleDescriptor navigationDescriptor,
			CfgImpl cfg, PrintWriter pw) {
		if (navigationDescriptor != null) {
			tracer.traceInfo("Found NWA navigation descriptor:",
					navigationDescriptor.getFile().getAbsolutePath());
			try {
				InputStream navIs = navigationDescriptor.getInputStream();
				if (navIs != null) {
					tracer.traceDebug("Opened NWA navigation descriptor:",
							WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME);
					xmlProcessor.parseNavigationXML(navIs, cfg, pw);
					tracer.traceDebug("Parsed NWA navigation descriptor:",
							WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME);
				}

			} catch (FileNotFoundException fnfe) {
				tracer.traceDebug("Cannot obtain the descriptor",
						WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME);
			} catch (JAXBException e) {
				tracer.traceThrowable("Cannot parse the descriptor", e);
			}
		} else {
			tracer.traceDebug("NWA navigation descriptor: ",
					WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME, " not found");
		}
	}

	/**
	 * Reads the filter descriptor.
	 * 
	 * @param filterDescriptor
	 *            filter descriptor
	 * @param cfg
	 *            instance of cfg
	 * @param pw
	 *            printWriter
	 */
	private void readFilter(IModuleDescriptor filterDescriptor, CfgImpl cfg,
			PrintWriter pw) {
		if (filterDescriptor != null) {
			tracer.traceInfo("Found NWA filter descriptor:", filterDescriptor
					.getFile().getAbsolutePath());
			// The filters of all central modules add up in one filter, created for the first one;
			// it is only attached to cfg after load returns.
			ExcludeFilter filter = cfg.getFilter();
			if (filter == null) {
				filter = new ExcludeFilter();
			}
			try {
				InputStream filterInputStream = filterDescriptor
						.getInputStream();
				// load handles read errors itself and closes the stream. A partly read filter is
				// therefore still set on cfg.
				filter.load(filterInputStream);
				cfg.setFilter(filter);
			} catch (FileNotFoundException e) {
				tracer.traceDebug("Cannot obtain the descriptor",
						WCEController.NWA_FILTER_NAME);
			}
		} else {
			tracer.traceDebug("NWA filter descriptor: ",
					WCEController.NWA_FILTER_NAME, " not found");
		}
	}
}
