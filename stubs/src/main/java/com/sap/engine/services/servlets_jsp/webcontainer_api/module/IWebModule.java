// Stand-in for a deployed web module, written from its callers.
package com.sap.engine.services.servlets_jsp.webcontainer_api.module;

public interface IWebModule {

    String getApplicationName();

    String getModuleName();

    /** The descriptor file of that path in the module, or null when the module has none. */
    IModuleDescriptor getDescriptor(String name);
}
