/*
 * Hands the web modules known to a web container extension to a ModuleProcessor, passing true for
 * modules of the configured central content applications and false for the rest.
 * processAllModulesCentralFirst looks up both name lists and blanks central names out of the
 * extension's own list. It then processes the central modules before the remaining ones, while
 * processCentralModules runs only the central pass.
 */
package com.sap.js.nwa.cfg.utils;

import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessor;
import com.sap.js.nwa.cfg.wce.WebContainerExtensionImpl;

import javax.xml.bind.JAXBException;

public class ConfigProcessor {

	private static final String centralContentApplicationName = "sap.com/tc~js~nwa~cfg~content~ear";
	/**
	 * Only this array is read by the methods below, and each name in it yields one row of module
	 * names.
	 */
	private String[] centralContentApplicationNames = {"sap.com/tc~js~nwa~cfg~content~ear"}; 
	private WebContainerExtensionImpl webContainerExtension = null;
	public ConfigProcessor(WebContainerExtensionImpl webContainerExtension) throws JAXBException {
		this.webContainerExtension = webContainerExtension;
	}
	
	
	public void processAllModulesCentralFirst(ModuleProcessor moduleProcessor) throws Exception  {
		IWebContainerExtensionContext webContainerExtensionContext = webContainerExtension.getWebContainerExtensionContext();
		String otherModules[] = webContainerExtensionContext.getMyWebModules(); 
		
		String centralContentModules[][] = new String[this.centralContentApplicationNames.length][]; 
		for (int i=0; i<this.centralContentApplicationNames.length;i++) {
			centralContentModules[i] =  webContainerExtensionContext.getWebModules(this.centralContentApplicationNames[i]);
		}
		
		// drop central modules from the list of other modules
		for (String[] modules : centralContentModules) {
			for (String central : modules) {
				// Matches are set to null instead of removed because the array length is fixed,
				// and the inner loop does not stop at the first hit, so every duplicate entry is
				// blanked. For example, others {a, c1, b} with central {c1} become {a, null, b},
				// so c1 is processed with true, then a and b with false.
				for (int i=otherModules.length-1; i>=0; i--) {
					String other = otherModules[i];
					if (other!=null && central!=null && other.equals(central)) {						
						otherModules[i] = null;
					}
				}
			}
		}
		
		// iterate over central content modules first
		for (String[] modules : centralContentModules) {			
			// Central modules are processed even when they do not appear in the extension's own
			// module list.
			for (String centralModuleName : modules) {				
				IWebModule webModule = this.webContainerExtension.getWebContainerExtensionContext().getWebModule(centralModuleName);
        		moduleProcessor.processModule(webModule, true);			
			}
		}
		
		// iterate over other modules
		for (String otherModuleName : otherModules) {
			// Skips the slots blanked above, so a module that is also central is not processed a
			// second time.
			if (otherModuleName!=null) {
				IWebModule webModule = this.webContainerExtension.getWebContainerExtensionContext().getWebModule(otherModuleName);
				moduleProcessor.processModule(webModule, false);			
			}
		}
		
		
	}
	
	
	public void processCentralModules(ModuleProcessor moduleProcessor) throws Exception {
		
		IWebContainerExtensionContext webContainerExtensionContext = webContainerExtension.getWebContainerExtensionContext();
				
		String centralContentModules[][] = new String[this.centralContentApplicationNames.length][]; 
		for (int i=0; i<this.centralContentApplicationNames.length;i++) {
			centralContentModules[i] =  webContainerExtensionContext.getWebModules(this.centralContentApplicationNames[i]);
		}
		
		// iterate over central content modules
		for (String[] modules : centralContentModules) {			
			for (String moduleName : modules) {				
				IWebModule webModule = this.webContainerExtension.getWebContainerExtensionContext().getWebModule(moduleName);
				moduleProcessor.processModule(webModule, true);			
			}
		}
	}
	

}
