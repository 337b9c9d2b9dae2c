package com.sap.js.nwa.cfg.checks.mod;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;

import java.io.PrintWriter;

/**
 * This class provides a standard implementation for module processing. Can be
 * used as basis for writing processors.
 * 
 */
public class ModuleProcessor {

	/**
	 * Protected so that subclasses and anonymous processors write to the same output.
	 */
	protected PrintWriter pw;

	public ModuleProcessor(PrintWriter pw) {
		this.pw = pw;
	}

	/**
	 * The callback method called for each module; by default it prints the
	 * application and module name
	 * 
	 * @param webModule
	 * @throws Exception
	 */
	public void processModule(IWebModule webModule, boolean isCentralContent)
			throws Exception {

		// Output lines start with <br> because the report is rendered as HTML. The default ignores
		// isCentralContent.
		String line = "<br>app: " + webModule.getApplicationName()
				+ " module: " + webModule.getModuleName();
		this.pw.println(line);
	}

}
