package com.sap.js.nwa.cfg.splitter;

import com.sap.js.nwa.cfg.checks.ContentChecksUtil;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessor;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessorSplitter;
import com.sap.js.nwa.cfg.utils.ConfigProcessor;
import com.sap.js.nwa.cfg.wce.WebContainerExtensionImpl;

import java.io.File;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Splits central content into local applications. The work is done by the module processor, which
 * is run through the config processor.
 */
public class ConfigurationSplitter {
	
	/**
	 * Relative to the process working directory, for example "./result" on Unix.
	 */
	private static final String RESULT_FOLDER = "." + File.separator + "result";

	private Unmarshaller unmarshaller = null;
	private JAXBContext jc = null;
	
	Set<String> deletedAppIDsSet = new HashSet<String>();

	private ConfigProcessor configProcessor = null;

	private PrintWriter pw = null;

	private ModuleProcessor moduleProcessor = null;
	
	/**
	 * Configuration splitter, splits a central content to local applications
	 * 
	 * @param applicationIDs - the list of appIDs to be split
	 * @param pw - print writer for messages
	 * @param containerExtensionImpl - WCE implementation object
	 * @throws JAXBException - JAXB exception is thrown if the JAXB context or unmarshaller cannot be created
	 */
	public ConfigurationSplitter(String[] applicationIDs, PrintWriter pw, WebContainerExtensionImpl containerExtensionImpl) throws JAXBException {
		this.pw = pw;
		// newInstance(String) takes a colon-separated list of package names. The context and
		// unmarshaller are created once per splitter.
		jc = JAXBContext.newInstance(ContentChecksUtil.getSchemaString());
		// This single unmarshaller is shared with the module processor. JAXB unmarshallers are not
		// thread-safe, so one splitter must not split concurrently.
		unmarshaller = jc.createUnmarshaller();
		//	Create Apps Cfg file processor on base of WebContainerExtension
		configProcessor = new ConfigProcessor(containerExtensionImpl);
		//	Create the central modules processor
		moduleProcessor = new ModuleProcessorSplitter( applicationIDs, unmarshaller, pw );
	}

	/**
	 * Do splitting: process central modules
	 * 
	 * @throws Exception
	 */
	public void splitConfiguration() throws Exception {
		//	Let configProcessor do the job
		configProcessor.processCentralModules( moduleProcessor );
	}
}
