package com.sap.js.startup;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;

public class Main extends org.eclipse.equinox.launcher.Main {

	static final String PROP_NOSHUTDOWN = "osgi.noShutdown";

	private String[] args = null;
	private Engine engine = null;

	// returns the first loadable extender, or null
	private static OSGiEnvExtender getLJSExtender() {
		Iterator<OSGiEnvExtender> ljsExtendersIterator = ServiceLoader.load(OSGiEnvExtender.class).iterator();
		OSGiEnvExtender extender = null;
		while (ljsExtendersIterator.hasNext()) {
			try {
				extender = ljsExtendersIterator.next();
			} catch (ServiceConfigurationError e) {
				continue;
			}
			break;
		}
		return extender;
	}

	/**
	 * Override the run method to make sure that the engine is created,
	 * then call the super member.
	 */
	@Override
	@SuppressWarnings("static-access")
	public int run(String[] args) {
		this.args = args;
		// main() has already created the engine, so this only applies when run is called directly.
		if (engine == null) {
			engine = new Engine(args, getLJSExtender());
		}
		// Call base class run
		int result = super.run(args);
		// the framework keeps running when osgi.noShutdown is set: offer it the p2 repository accessor
		BundleContext context = EclipseStarter.getSystemBundleContext();
		if (context != null) {
			try {
				Engine.register(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Override to handle the osgi.noShutdown property
	 * to prevent VM shutdown.
	 */
	public static void main(String[] args) {
		int result = 0;
		try {
			Main main = new Main();
			main.args = args;
			main.engine = new Engine(args, getLJSExtender());
			String framework_jar = main.engine.getFrameworkName(); 
			if ( framework_jar != null ) {
				main.framework = framework_jar;
			}
			result = main.run(args);
		} catch (Exception e) {
			e.printStackTrace();
			// the launcher's exit code for a failed launch
			result = 13;
			return;
		} finally {
			// This runs on the exception path too, and there result is 13. It exits unless
			// osgi.noShutdown is true.
			if (!Boolean.getBoolean(PROP_NOSHUTDOWN))System.exit(result);
		}
	}

	/**
	 * This runs before the framework starts. Engine failures are printed and do not stop the
	 * launch.
	 */
	protected void beforeFwkInvocation() {
		try {
				//start engine before OSGi framework
				engine.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
