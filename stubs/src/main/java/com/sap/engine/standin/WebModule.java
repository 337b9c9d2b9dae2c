// Stand-in for a web module that the engine's web container deployed from a folder: its
// descriptors are the files of the folder under their relative paths.
package com.sap.engine.standin;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class WebModule implements IWebModule {

    private final String applicationName;

    private final File folder;

    WebModule(String applicationName, File folder) {
        this.applicationName = applicationName;
        this.folder = folder;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getModuleName() {
        return folder.getName();
    }

    public IModuleDescriptor getDescriptor(String name) {
        File file = new File(folder, name);
        if (!file.isFile()) {
            return null;
        }
        return new IModuleDescriptor() {

            public String getName() {
                return name;
            }

            public File getFile() {
                return file;
            }

            public InputStream getInputStream() throws FileNotFoundException {
                return new FileInputStream(file);
            }
        };
    }
}
