package com.sap.js.startup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The startup engine prepares the OSGi environment and manages its p2 repository
 *
 */
public class Engine {

	public static final String BUNDLES_INFO_NAME = "bundles.info";
	public static final String CONFIG_INI_NAME = "config.ini";
	public static final String PROP_SIMPLE_CONFIGURATOR_URL = "org.eclipse.equinox.simpleconfigurator.configUrl";
	public static final String SIMPLE_CONFIGURATOR_MARKER = "org.eclipse.equinox.simpleconfigurator.jar";
	public static final String OSGI_SYS_PATH = "osgi.syspath";

	public final static String PROP_CONFIGURATION_DIR = "osgi.configuration.area";
	public final static String OSGI_CONSOLE = "console";
	public final static String DEFAULT_OSGI_CONFIG_DIR = "configuration";
	public static final String WORK_DIR = "WORK_DIR";
	public final static String PROP_DROPINS_DIR = "osgi.dropins.dir";
	
	private OSGiEnvExtender osgiExtender;
	private Properties extendedParams;
	private String osgiConfigurationArea;
	private String osgiSysPath; 

	private ArgsReader arguments;
	private static P2RepositoryAccessor p2Repository;

	/**
	 * @param args command line arguments
	 */
	public Engine(String[] args) {
		arguments = new ArgsReader(args);
		// Precedence for the configuration area: the -configuration argument, then the
		// osgi.configuration.area system property, then at start the area the launcher has chosen,
		// then "configuration".
		osgiConfigurationArea = System.getProperty(PROP_CONFIGURATION_DIR);
		osgiConfigurationArea = arguments.getArg("configuration", osgiConfigurationArea);
		osgiSysPath = System.getProperty(PROP_CONFIGURATION_DIR, DEFAULT_OSGI_CONFIG_DIR);
		osgiSysPath = arguments.getArg(OSGI_SYS_PATH);
	}

	/**
	 * @param args command line arguments
	 * @param osgiExtender OSGi environment extender (can be null)
	 */
	public Engine(String[] args, OSGiEnvExtender osgiExtender) {
		this(args);
		// extender allows to process arguments and pass them to OSGi and to
		// set additional properties on/off environment
		if (osgiExtender != null) {
			this.osgiExtender = osgiExtender;
			extendedParams = osgiExtender.initialize(args);
			// Extender properties override the command-line values.
			osgiConfigurationArea = extendedParams.getProperty(PROP_CONFIGURATION_DIR, osgiConfigurationArea);
			osgiSysPath = extendedParams.getProperty(OSGI_SYS_PATH, osgiSysPath);
		}
	}

	/**
	 * @return OSGi framework name provided by the extender, or null
	 */
	public String getFrameworkName() {
		if (extendedParams != null) {
			return extendedParams.getProperty("osgi.framework.name");
		}
		return null;
	}

	/**
	 * p2Repository is static, so it is created only once per VM. If it is not available, the
	 * extender cleans up before it updates, and then the default files are copied into the
	 * configuration area.
	 */
	private synchronized void createP2RepositoryAccessor() throws IOException {
		if (p2Repository == null) {
			p2Repository = new P2RepositoryAccessorImpl(getBundlesInfoFile(), null);
			if (p2Repository.isAvailable() == false) {
				if (osgiExtender != null) {
					osgiExtender.cleanup();
					osgiExtender.updateEnvBeforeOSGiStart(p2Repository);
				}
				prepareSimpleConfiguratorSettings();
			}
		}
	}


	/**
	 * Every extender property becomes a system property. The configuration area is set after them,
	 * so it ends up with this object's value.
	 */
	private void prepareLJSEnvironment() {
		// propagate extended properties to system properties
		if (extendedParams != null) {
			for (Iterator<Map.Entry<Object, Object>> it = extendedParams.entrySet().iterator(); it.hasNext();) {
				Map.Entry<Object, Object> entry = it.next();
				System.setProperty((String) entry.getKey(), (String) entry.getValue());
			}
		}

		System.setProperty("osgi.frameworkParentClassloader", "app");

		// set configuration area 
		System.setProperty(Engine.PROP_CONFIGURATION_DIR, osgiConfigurationArea);
		// the simpleconfigurator reads the bundles.info prepared here
		System.setProperty(PROP_SIMPLE_CONFIGURATOR_URL, getBundlesInfoFile().getAbsoluteFile().toURI().toString());

		String osgiConsole = arguments.getArg(OSGI_CONSOLE);
		if (osgiConsole != null && osgiConsole.length() > 0) {
			System.out.println("OSGi console open on port:" + osgiConsole);
		}
	}

	/**
	 * Overwrites target. The source stream stays open, and the caller must close it.
	 */
	private static void copyFile(InputStream sourceStream, File target) throws IOException {
		FileOutputStream targetStream = null;
		try {
			targetStream = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int bytesRead = 0;
			while (((bytesRead = sourceStream.read(buffer, 0, buffer.length)) != -1)) {
				targetStream.write(buffer, 0, bytesRead);
			}
			targetStream.flush();
		} finally {
			if (targetStream != null) {
				try {
					targetStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private File getBundlesInfoFile() {
		return new File(osgiConfigurationArea, BUNDLES_INFO_NAME);
	}

	/**
	 * Only a failed mkdirs is reported. A missing META-INF resource gives a null URL, and the
	 * resulting exception is swallowed together with copy errors.
	 */
	private void prepareSimpleConfiguratorSettings() throws IOException {
		File configurationAreaDir = new File(osgiConfigurationArea);
		if (!configurationAreaDir.exists()) {
			if (!configurationAreaDir.mkdirs()) {
				throw new IOException("Cannot create " + configurationAreaDir.getPath());
			}
		}
		// missing resources and copy errors are ignored
		try {
			File bundlesInfoTarget = new File(configurationAreaDir, BUNDLES_INFO_NAME);
			URL infoUrl = Engine.class.getClassLoader().getResource("META-INF/" + BUNDLES_INFO_NAME);
			InputStream bundlesInfoInputStream = infoUrl.openStream();
			try {
				copyFile(bundlesInfoInputStream, bundlesInfoTarget);
			} finally {
				try {
					bundlesInfoInputStream.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// ignore copy errors
		}
		try {
			File configIniTarget = new File(configurationAreaDir, CONFIG_INI_NAME);
			URL configUrl = Engine.class.getClassLoader().getResource("META-INF/" + CONFIG_INI_NAME);
			InputStream configIniInputStream = configUrl.openStream();
			try {
				copyFile(configIniInputStream, configIniTarget);
			} finally {
				try {
					configIniInputStream.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// ignore copy errors
		}
	}

	private static void registerP2AccessorServiceInOSGi(BundleContext context, P2RepositoryAccessor p2RepositoryAccessor) {
		ServiceRegistration serviceReg = context.registerService(P2RepositoryAccessor.class.getName(), p2RepositoryAccessor, null);
		// A null registration is only logged, and startup goes on.
		if (serviceReg == null) {
			System.err.println("Unable to register p2 repository accessor as OSGi service. Bundle info couldn't be updated at runtime");
		}
	}


    /**
     * Starts the engine
     */
	public void start() {
		//environment preparation
		try {
			if (osgiConfigurationArea == null) {
				// the launcher has set the area it and the framework read by now, as a file: URL
				String area = System.getProperty(PROP_CONFIGURATION_DIR, DEFAULT_OSGI_CONFIG_DIR);
				osgiConfigurationArea = area.startsWith("file:") ? new File(area.substring(5)).getPath() : area;
			}
			//first check if p2 profile is available and create if necessary
			createP2RepositoryAccessor();
			prepareLJSEnvironment();
		} catch (Exception e) {
			System.err.println("Error whe preparing OSGi environment " + e);
		}
	}
	
	/**
	 * Registers the static accessor, which is null until start() has run on some Engine.
	 */
	public static void register(BundleContext bc) throws Exception {
		//register RepositoryAccessor service
		registerP2AccessorServiceInOSGi(bc, p2Repository);
	}
	
	public void stop() throws Exception {
		EclipseStarter.shutdown();
	}
}
