// Stand-in for the engine's web container: deploys module folders under application names and
// serves web container extensions. An extension is told, through its deploy hook, of each module
// deployed or removed while it is registered that holds one of its descriptors; those modules are
// "its" modules.
package com.sap.engine.standin;

import com.sap.engine.services.servlets_jsp.webcontainer_api.IWebContainerProvider;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionDeploymentException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.exceptions.WebContainerExtensionWarningException;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtension;
import com.sap.engine.services.servlets_jsp.webcontainer_api.extension.IWebContainerExtensionContext;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebContainer implements IWebContainerProvider {

    /** Deployed modules by module name (the name of the module folder). */
    private final Map<String, WebModule> modules = new LinkedHashMap<String, WebModule>();

    private final Map<String, Registration> extensions = new LinkedHashMap<String, Registration>();

    public void registerWebContainerExtension(IWebContainerExtension extension, String name, String[] descriptorNames)
            throws WebContainerExtensionDeploymentException {
        Registration registration = new Registration(extension, descriptorNames);
        synchronized (this) {
            if (extensions.containsKey(name)) {
                throw new WebContainerExtensionDeploymentException("Extension already registered: " + name);
            }
            extensions.put(name, registration);
        }
        extension.init(registration);
    }

    public synchronized void unregisterWebContainerExtension(String name) {
        extensions.remove(name);
    }

    /** Deploys a module folder as a web module of the application. */
    public void deploy(String applicationName, File moduleFolder)
            throws WebContainerExtensionDeploymentException, WebContainerExtensionWarningException {
        WebModule module = new WebModule(applicationName, moduleFolder);
        List<Registration> told = new ArrayList<Registration>();
        synchronized (this) {
            modules.put(module.getModuleName(), module);
            for (Registration registration : extensions.values()) {
                if (registration.holdsDescriptor(module)) {
                    registration.myModules.add(module.getModuleName());
                    told.add(registration);
                }
            }
        }
        for (Registration registration : told) {
            registration.extension.getWebDeployHandler().onDeploy(module, moduleFolder.getPath());
        }
    }

    /** Removes the modules of the application. */
    public void remove(String applicationName)
            throws WebContainerExtensionDeploymentException, WebContainerExtensionWarningException {
        Map<WebModule, List<Registration>> told = new LinkedHashMap<WebModule, List<Registration>>();
        synchronized (this) {
            for (String moduleName : moduleNames(applicationName)) {
                WebModule module = modules.remove(moduleName);
                List<Registration> registrations = new ArrayList<Registration>();
                for (Registration registration : extensions.values()) {
                    if (registration.myModules.remove(moduleName)) {
                        registrations.add(registration);
                    }
                }
                told.put(module, registrations);
            }
        }
        for (Map.Entry<WebModule, List<Registration>> entry : told.entrySet()) {
            for (Registration registration : entry.getValue()) {
                registration.extension.getWebDeployHandler().onRemove(entry.getKey());
            }
        }
    }

    private List<String> moduleNames(String applicationName) {
        List<String> names = new ArrayList<String>();
        for (WebModule module : modules.values()) {
            if (module.getApplicationName().equals(applicationName)) {
                names.add(module.getModuleName());
            }
        }
        return names;
    }

    /** A registered extension; it is also the context the extension gets. */
    private class Registration implements IWebContainerExtensionContext {

        private final IWebContainerExtension extension;

        private final String[] descriptorNames;

        private final Set<String> myModules = new LinkedHashSet<String>();

        Registration(IWebContainerExtension extension, String[] descriptorNames) {
            this.extension = extension;
            this.descriptorNames = descriptorNames;
        }

        boolean holdsDescriptor(WebModule module) {
            for (String descriptorName : descriptorNames) {
                if (module.getDescriptor(descriptorName) != null) {
                    return true;
                }
            }
            return false;
        }

        public String[] getMyWebModules() {
            synchronized (WebContainer.this) {
                return myModules.toArray(new String[0]);
            }
        }

        public String[] getMyWebModules(String applicationName, boolean allModules)
                throws WebContainerExtensionDeploymentException {
            synchronized (WebContainer.this) {
                List<String> names = moduleNames(applicationName);
                if (names.isEmpty()) {
                    throw new WebContainerExtensionDeploymentException("Application not deployed: " + applicationName);
                }
                if (!allModules) {
                    names.retainAll(myModules);
                }
                return names.toArray(new String[0]);
            }
        }

        public String[] getWebModules(String applicationName) {
            synchronized (WebContainer.this) {
                return moduleNames(applicationName).toArray(new String[0]);
            }
        }

        public IWebModule getWebModule(String moduleName) {
            synchronized (WebContainer.this) {
                return modules.get(moduleName);
            }
        }
    }
}
