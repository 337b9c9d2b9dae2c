package com.sap.js.nwa.cfg.processor.props;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Class loader that serves the nwa*.properties files of one folder, so that
 * ResourceBundle.getBundle finds the texts of a module per locale. It has no parent, so no other
 * file of the same name is found instead.
 */
public class PropClassLoader extends ClassLoader {

	private File dir = null;

	public PropClassLoader(File dir) {
		super(null);
		this.dir = dir;
	}

	protected URL findResource(String name) {
		File file = new File(dir, name);
		if (name.startsWith("nwa") && name.endsWith(".properties") && file.isFile()) {
			try {
				return file.toURI().toURL();
			} catch (MalformedURLException e) {
				return null;
			}
		}
		return null;
	}
}
