/*
 * Gives the test classes one shared way to read the configuration from the wrapped RepositoryImpl
 * and to check an application's views. A failed check throws Error, which stops the calling test
 * instead of being reported.
 */
package com.sap.js.nwa.cfg.tests;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.CFGFactory;
import com.sap.js.nwa.cfg.Configuration;
import com.sap.js.nwa.cfg.Repository;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.CFGFactoryBaseImpl;
import com.sap.js.nwa.cfg.impl.RepositoryImpl;

import java.util.List;
import java.util.Locale;

public class CfgTestUtil {

	private RepositoryImpl repositoryImpl;

	public CfgTestUtil(RepositoryImpl repositoryImpl) {
		super();
		this.repositoryImpl = repositoryImpl;
	}

	/**
	 * in the tests we use CFGFactoryBaseImpl 
	 * @param noCache if true the cache is invalidated
	 */
	public Configuration readConfiguration(boolean noCache) {
		// The configuration is read for the JVM's default locale.
		Locale locale = Locale.getDefault();
		
		// A new CFGFactoryBaseImpl is built on every call and passed to checkAndSetCfgFactory
		// before the read, so each read is set up with this factory type.
		CFGFactory cfgFactory = new CFGFactoryBaseImpl();
		repositoryImpl.checkAndSetCfgFactory(cfgFactory);

		// With noCache set, the cache is invalidated before getConfiguration, so the result is not
		// a previously cached configuration.
		if (noCache) {
			repositoryImpl.invalidateCache();
		}
		return repositoryImpl.getConfiguration(locale);
	}

	public Repository getRepository() {
		return repositoryImpl;
	}

	public void checkApplicationAttributesNotEmpty(Application application) {
		assertTrue(application != null);
		List<View> viewsList = application.getAllViews();
		int i = 0;
		// A null views list passes without any check; each listed view needs a non-empty id,
		// title, component, archive and application id.
		if (viewsList != null) {
			for (View view : viewsList) {
				String id = view.getId();
				assertTrue(id != null);
				assertTrue(id.length() != 0);
				String title = view.getTitle();
				assertTrue(title != null);
				assertTrue(title.length() != 0);
				String component = view.getComponent();
				assertTrue(component != null);
				assertTrue(component.length() != 0);
				String archive = view.getArchive();
				assertTrue(archive != null);
				assertTrue(archive.length() != 0);
				String appId = view.getApplicationID();
				assertTrue(appId != null);
				assertTrue(appId.length() != 0);
				i++;
			}
		}
	}



	private static void assertTrue(boolean b) {
		if (!b)
			throw new Error();
	}	
	
	
	

}
