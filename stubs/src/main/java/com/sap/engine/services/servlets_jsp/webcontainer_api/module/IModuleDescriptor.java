// Stand-in for a descriptor file of a deployed web module, written from its callers.
package com.sap.engine.services.servlets_jsp.webcontainer_api.module;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public interface IModuleDescriptor {

    String getName();

    File getFile();

    InputStream getInputStream() throws FileNotFoundException;
}
