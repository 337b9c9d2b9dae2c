/*
 * Registers a web container extension under a fixed provider name for the listed NWA descriptor
 * files, and reads those descriptors from deployed web modules into a CfgImpl. The constructor
 * builds a chain of JAXB unmarshaller, config converter, XML processor and descriptor reader.
 * setup gives the converter its factory, and setCFGCache must come before start so that
 * registration can hand the cache to the extension. readAllDescriptors relies on start having
 * created the extension. Modules are read in a fixed order: central content, then test content,
 * then the remaining modules, with any name already read as central or test content skipped. stop
 * looks the provider up through JNDI again and unregisters it by name.
 */
package com.sap.js.nwa.cfg.wce;

import com.sap.engine.services.servlets_jsp.webcontainer_api.IWebContainerProvider;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.CFGFactory;
import com.sap.js.nwa.cfg.convert.ConfigConverter;
import com.sap.js.nwa.cfg.impl.CFGCache;
import com.sap.js.nwa.cfg.impl.CfgImpl;
import com.sap.js.nwa.cfg.impl.Controller;
import com.sap.js.nwa.cfg.impl.ControllerException;
import com.sap.js.nwa.cfg.processor.DescriptorReader;
import com.sap.js.nwa.cfg.processor.XMLProcessor;
import com.sap.js.nwa.container.NWAContainerServiceFrame;
import com.sap.tc.logging.Location;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

public class WCEController implements Controller {
	
	public static final String WCE_PROVIDER_NAME = "NWAConfiguration";
	
	public static final String PATH = "NWA"+File.separator;
	
	public static final String NWA_APP_DESCRIPTOR_NAME = PATH+"application.xml";
	
	public static final String NWA_VIEW_DESCRIPTOR_NAME = PATH+"view.xml";
	
	public static final String NWA_NAVIGATION_DESCRIPTOR_NAME = PATH+"navigation.xml";
	
	public static final String NWA_NAV_PATH_DESCRIPTOR_NAME = PATH+"path.xml";
	
	public static final String NWA_PROPERTIES_NAME = PATH+"nwa.properties";
	
	public static final String NWA_FILTER_NAME = PATH+"filter";
	
	/**
	 * Passed on registration as the descriptor names this extension claims; the filter entry has
	 * no extension, unlike the others.
	 */
	public static final String[] DESCRIPTORS = new String[] {
		NWA_APP_DESCRIPTOR_NAME, 
		NWA_VIEW_DESCRIPTOR_NAME, 
		NWA_NAVIGATION_DESCRIPTOR_NAME, 
		NWA_NAV_PATH_DESCRIPTOR_NAME, 
		NWA_PROPERTIES_NAME, 
		NWA_FILTER_NAME 
	};
	
	/**
	 * Colon-separated package list, which is the context-path format
	 * JAXBContext.newInstance(String) expects.
	 */
	public static final String SCHEMA_STRING = "com.sap.js.nwa.cfg.xml.app:" +
											"com.sap.js.nwa.cfg.xml.view:" +
											"com.sap.js.nwa.cfg.xml.np:" +
											"com.sap.js.nwa.cfg.xml.nv";

	private WebContainerExtensionImpl webContainerExtension = null;
	
	private Unmarshaller unmarshaller = null;
	
	private static final Location location = Location.getLocation(WCEController.class);
	
	private static final String centralContentApplicationName = "sap.com/tc~js~nwa~cfg~content~ear";
	
	private static final String testContentApplicationName = "test.sap.com/tc~js~nwa~tstcntcen~ear";

	/**
	 * Arrays rather than single names, so the lookup loops in readAllDescriptors handle any number
	 * of applications.
	 */
	private String[] centralContentApplicationNames = new String[] {centralContentApplicationName};
	
	private String[] testContentApplicationNames = new String[] {testContentApplicationName};
	
	/**
	 * Set once by start and never cleared by stop, so a start after a stop does not register
	 * again.
	 */
	private boolean started = false;
	
	XMLProcessor xmlProcessor = null;
	
	ConfigConverter configConverter = null;
	
	private CFGCache cfgCache = null;
	
	private static Tracer tracer = new Tracer(location);
	
	private DescriptorReader reader = null;
	
	/**
	 * Constructs the controller with the unmarshaller and the descriptor reader.
	 * @throws ControllerException if the unmarshaller can not be instantiated
	 */
	public WCEController() throws ControllerException {
		try {
			// Any JAXB failure here is traced and then rethrown as ControllerException, leaving
			// the controller unusable.
			JAXBContext jc = JAXBContext.newInstance(SCHEMA_STRING);
			unmarshaller = jc.createUnmarshaller();
			configConverter = new ConfigConverter();
			xmlProcessor = new XMLProcessor(configConverter,unmarshaller);
			reader = new DescriptorReader(xmlProcessor);
		} catch (JAXBException e) {
			tracer.traceThrowable("Cannot construct the unmarchaler to read configuration", e);
			throw new ControllerException("Cannot construct the unmarchaler to read configuration",e);
		}
	}
	
	/**
	 * The converter is the same instance the constructor wired into the XML processor and
	 * descriptor reader, so the factory reaches every later descriptor read.
	 */
	public void setup(CFGFactory cfgFactory) {
		configConverter.setCFGFactory(cfgFactory);
	}
	
	/**
	 * Unregister this WCE from WC.
	 */
	public void stop() {
		unregisterWebContainerExtension();
	}

	/**
	 * Register this WCE in the WC.
	 */
	public synchronized void start() throws ControllerException {
		// The flag and the synchronized modifier together keep concurrent or repeated starts from
		// registering twice.
		if (!started) {
			registerWebContainerExtension();	
			started = true;
		}
	}

	/**
	 * Sets the configuration cache handed to the web container extension on registration.
	 */
	public void setCFGCache(CFGCache cfgCache) {
		this.cfgCache = cfgCache;
	}	
	
	/**
	 * Reads all descriptors for this WCE.
	 * 
	 * @param locale the locale to be considered.
	 * @param cfg
	 *            The CFGImpl object
	 */
	public void readAllDescriptors(java.util.Locale locale, CfgImpl cfg) {
		// Output written by the reader goes into an in-memory buffer that is never read, so only
		// the effects on cfg remain.
		OutputStream baos =  new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(baos);
		readAllDescriptors(locale, cfg, pw);
	}
	
	/**
	 * Reads all WBMs configurations for all web modules of this WCE.
	 * @param locale the locale to be considered
	 * @param cfg the CFGImpl object
	 * @param pw writer passed on to the descriptor reader
	 */
	public void readAllDescriptors(Locale locale, CfgImpl cfg, PrintWriter pw) {
		// Needs start to have run, because webContainerExtension is only assigned in
		// registerWebContainerExtension.
		IWebContainerExtensionContext webContainerExtensionContext = webContainerExtension.getWebContainerExtensionContext();
		if (webContainerExtensionContext == null) {
			tracer.traceError("Can not read web modules, because there is no Web container extensions context available.");
		} else {
			String[] otherModules = null;
			otherModules = webContainerExtensionContext.getMyWebModules();
			boolean readAppList = false;
			String readAppListStr = NWAContainerServiceFrame.getReadAppList();
			if (readAppListStr != null) {
				// The comparison ignores case: "TRUE" or "True" enable the backup list, while null
				// or "yes" leave it off.
				readAppList = readAppListStr.toLowerCase(Locale.ENGLISH).equals("true");
			}
			if (readAppList) {
				List<String> modulesBackupList = getModuleNamesBackup(webContainerExtensionContext);
				// The HashSet merges the container's list with the backup list and drops
				// duplicates, but the resulting array order is arbitrary.
				Set<String> resultSet = new HashSet<String>();
				for (int i=0; i<otherModules.length; i++) {
					resultSet.add(otherModules[i]);
				}
				for (String backup : modulesBackupList) {
					resultSet.add(backup);
				}
				otherModules = new String[resultSet.size()];
				Iterator<String> it = resultSet.iterator();
				// The array is sized to the set, so the hasNext guard never leaves a slot empty.
				for (int i=0; i<otherModules.length; i++) {
					if (it.hasNext()) {
						otherModules[i] = it.next();
					}
				}
			}
			String[][] centralContentModules = new String[centralContentApplicationNames.length][];
			for (int i=0; i<centralContentApplicationNames.length; i++) {
				centralContentModules[i] = webContainerExtensionContext.getWebModules(centralContentApplicationNames[i]);
			}
			List<String> testContentModulesList = new ArrayList<String>();
			for (int i=0; i<testContentApplicationNames.length; i++) {
				try {
					// A test application that cannot be resolved is skipped, and the warning is
					// written only when debug tracing is on.
					String[] testContentModuleArray = webContainerExtensionContext.getMyWebModules(testContentApplicationNames[i], false);
					for (int j=0; j<testContentModuleArray.length; j++) {
						testContentModulesList.add(testContentModuleArray[j]);
					}
				} catch (WebContainerExtensionDeploymentException e) {
					if (location.beDebug()) {
						tracer.traceWarning("Can not get the web modules for application: " + testContentApplicationNames[i] + " exception: " + e.getMessage());
					}
				}
			}
			// Clears every non-central entry that matches a central module so it is not read again
			// as non-central. Example: others {a, b}, central {b} gives others {a, null}.
			for (String[] modules : centralContentModules) {
				for (String central : modules) {
					for (int i=otherModules.length-1; i>=0; i--) {
						String other = otherModules[i];
						if ((other != null) && (central != null) && other.equals(central)) {
							otherModules[i] = null;
						}
					}
				}
			}
			for (String[] modules : centralContentModules) {
				for (String central : modules) {
					// Central modules are read first and flagged as central content.
					readModule(central, true, locale, cfg, pw);
				}
			}
			// Test modules are likewise removed from the other list and are read with the
			// central-content flag set to true.
			for (String centralTest : testContentModulesList) {
				for (int i=otherModules.length-1; i>=0; i--) {
					String other = otherModules[i];
					if ((other != null) && (centralTest != null) && other.equals(centralTest)) {
						otherModules[i] = null;
					}
				}
				readModule(centralTest, true, locale, cfg, pw);
			}
			// Entries nulled by the two removal passes are skipped; the rest are read as
			// non-central.
			for (String other : otherModules) {
				if (other != null) {
					readModule(other, false, locale, cfg, pw);
				}
			}
			
		}
	}
	
	/**
	 * Backup for the container's "getMyWebModules" call: collects the web modules of the
	 * applications listed in the plugins.lst resource found in com/sap/js/nwa/cfg/wce.
	 * @param webContainerExtensionContext context used for backup call
	 * @return list of module names
	 */
	private List<String> getModuleNamesBackup(IWebContainerExtensionContext webContainerExtensionContext) {
		// Each application named in the resource is resolved to its web modules through the
		// context, and the module names are flattened into one list.
		List<String> appList = loadKnownApplicationArchivesList();
		
		List<String> moduleList = new ArrayList<String>();
		for (String appName : appList) {
			String[] modules = webContainerExtensionContext.getWebModules(appName);
			for (int i=0; i<modules.length; i++) {
				moduleList.add(modules[i]);
			}
		}
		return moduleList;
	}
	
	private void readModule(String moduleName, boolean isCentralContent, Locale locale, CfgImpl cfg, PrintWriter pw) {
		// Resolves the name through the extension context on every call, then hands the module to
		// the descriptor reader.
		IWebModule webModule = webContainerExtension.getWebContainerExtensionContext().getWebModule(moduleName);
		readWebModule(webModule, isCentralContent, locale, cfg, pw);		
	}

	/**
	 * Register a Web Container Extension and hand the configuration cache to it.
	 */
	private void registerWebContainerExtension() throws ControllerException {
		// A fresh extension object is created before the lookup, so getWebContainerExtension
		// returns non-null even when registration fails.
		webContainerExtension = new WebContainerExtensionImpl();
		try {
			IWebContainerProvider webContainerProvider = lookupWCProvider();
			if (webContainerProvider != null) {

					try {
						// A failed registration is only traced, and start still marks the
						// controller as started; only a NamingException becomes a
						// ControllerException.
						webContainerProvider.registerWebContainerExtension(this.webContainerExtension, WCE_PROVIDER_NAME, DESCRIPTORS);
						// The cache is attached only after a successful registration.
						webContainerExtension.setCache(cfgCache);
					} catch (WebContainerExtensionDeploymentException e) {
			            tracer.traceThrowable("Cannot register WCE Provider.", e);
					}
				
			} else {
						tracer.traceError("Cannot obtain the IWebContainerProvider.");
			}
		} catch (NamingException e) {
			throw new ControllerException("Can not register Web Container Extension",e);
		}
	}
	
	public WebContainerExtensionImpl getWebContainerExtension() {
		return webContainerExtension;
	}

	/**
	 * Unregister the Web Container Extension.
	 */
	private void unregisterWebContainerExtension() {
		try {
			// Errors here are traced rather than thrown, so stop always returns normally.
			IWebContainerProvider webContainerProvider = lookupWCProvider();
			if (webContainerProvider != null) {
				webContainerProvider.unregisterWebContainerExtension(WCE_PROVIDER_NAME);
				// The parts are joined without a separator, giving "Unregistered WCE
				// Provider.NWAConfiguration".
				tracer.traceInfo("Unregistered WCE Provider.", WCE_PROVIDER_NAME);	
			} else {
				tracer.traceError("Cannot obtain the IWebContainerProvider.");
			}
		} catch (NamingException e) {
			tracer.traceThrowableWarning("Can not unregister WebContainerExtension", e);
		}
	}
	
	private void readWebModule(IWebModule webModule, boolean isCentralContent, Locale locale, CfgImpl cfg, PrintWriter pw) {
		reader.readDescriptors(webModule, isCentralContent, locale, cfg, pw);
	}
	
	/**
	 * Get the WCE Provider.
	 * @return the WCE Provider
	 * @throws NamingException Naming exception
	 */
	private static IWebContainerProvider lookupWCProvider() throws NamingException {
		try {
			InitialContext ic = new InitialContext();
			// The lookup error is traced here before being rethrown, so callers receive an
			// exception that is already logged.
			return (IWebContainerProvider) ic.lookup("interfaces/tc~je~webcontainer~api");
		} catch (NamingException e) {
			tracer.traceThrowable("Cannot lookup the IWebContainerProvider.", e);
			throw e;
		}
	}

	final static String KNOWN_APPLICATIONS_LIST = "com/sap/js/nwa/cfg/wce/plugins.lst";
	
	private List<String> loadKnownApplicationArchivesList() {
		List<String> knownAppArchivesList = new ArrayList<String>(); 
		ClassLoader cl = this.getClass().getClassLoader();
		// A missing resource leaves the list empty, and no backup modules are added.
		InputStream is = cl.getResourceAsStream(KNOWN_APPLICATIONS_LIST);
		if (is != null) {
			// InputStreamReader without a charset decodes with the platform default.
			InputStreamReader reader = new InputStreamReader(is);
			BufferedReader bufReader = new BufferedReader(reader);
			try {
				try {
					String line = bufReader.readLine();
					while (line != null) {
						// Every line is kept after trimming, so a blank line becomes an empty
						// application name.
						line = line.trim();
						knownAppArchivesList.add(line);
						line = bufReader.readLine();
					}
				} catch (IOException ex) {
					// On a read error, the names read so far are still returned.
					if (location.beWarning()) {
						tracer.traceWarning("File: "+KNOWN_APPLICATIONS_LIST+" can not be read: " + ex);
					}
				}
			} finally {
				try {
					bufReader.close();
				} catch (IOException ex) {
					if (location.beWarning()) {
						tracer.traceWarning("Can not close reader: " + ex);
					}
				}
			}
		}
		
		return knownAppArchivesList;
	}
}
