/*
 * Builds a JAXB unmarshaller for the content schemas and hands it, with the output writer, to a
 * ModuleProcessorMigrateContent that ConfigProcessor runs over the central modules. The
 * constructor fails with JAXBException if the context cannot be built. migrateContent can be
 * called more than once and reuses the same unmarshaller each time.
 */
package com.sap.js.nwa.cfg.checks;

import com.sap.js.nwa.cfg.checks.mod.ModuleProcessor;
import com.sap.js.nwa.cfg.checks.mod.ModuleProcessorMigrateContent;
import com.sap.js.nwa.cfg.utils.ConfigProcessor;
import com.sap.js.nwa.cfg.wce.WebContainerExtensionImpl;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * This class migrates the content of the 'central' descriptors
 * 
 */
public class CentralConfigurationCleaner {

	private Unmarshaller unmarshaller = null;
	private JAXBContext jc = null;
	Set<String> deletedAppIDsSet = new HashSet<String>();
	private ConfigProcessor configProcessor = null;

	private PrintWriter pw = null;

	public CentralConfigurationCleaner(PrintWriter pw,
			WebContainerExtensionImpl containerExtensionImpl)
			throws JAXBException {
		this.pw = pw;
		// The context path joins several schema packages with colons, so this one unmarshaller can
		// read any of those descriptor types.
		this.jc = JAXBContext
				.newInstance(ContentChecksUtil.getSchemaString());
		this.unmarshaller = jc.createUnmarshaller();
		this.configProcessor = new ConfigProcessor(containerExtensionImpl);
	}

	public void migrateContent() throws Exception {
		ModuleProcessor moduleProcessor = null;

		moduleProcessor = new ModuleProcessorMigrateContent(unmarshaller, pw);
		// Only central modules are visited here; a new processor is created on every call.
		configProcessor.processCentralModules(moduleProcessor);
	}

}
