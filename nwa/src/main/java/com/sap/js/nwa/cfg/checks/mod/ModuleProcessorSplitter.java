/*
 * Extracts the configuration belonging to a given list of application IDs from a web module and
 * writes it to files under a relative split/NWA directory. processModule selects applications
 * whose ID is in the list, then views whose application ID is in the list, then properties that
 * refer to a kept application, a kept view or any folder. Each result is written before the next
 * descriptor is read. Views are matched against the ID list directly, not against the selected
 * applications, so a view is kept even when its application is absent from the application
 * descriptor. Navigation is neither read nor written.
 */
package com.sap.js.nwa.cfg.checks.mod;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.processor.props.NWATextProperties;
import com.sap.js.nwa.cfg.utils.ConfigWriter;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Class set split content from central
 */

public class ModuleProcessorSplitter extends ModuleProcessor {
    private PrintWriter pw;
    private Unmarshaller unmarshaller = null;
    private ConfigWriter configWriter = null;
    /**
     * These are the IDs to extract, matched exactly with equals. Duplicates are harmless because
     * each search stops at the first match, and an empty array keeps no applications or views.
     */
    private String[] applicationIds = null;

    public ModuleProcessorSplitter(String[] applicationIds, Unmarshaller unmarshaller, PrintWriter pw) throws JAXBException {
        super(pw);
        this.unmarshaller = unmarshaller;
        this.pw = pw;
        this.configWriter = new ConfigWriter(pw);
        this.applicationIds = applicationIds;

    }

    @Override
    public void processModule(IWebModule webModule, boolean isCentralContent) throws JAXBException, IOException {
        IModuleDescriptor moduleDescriptorApp = webModule.getDescriptor(WCEController.NWA_APP_DESCRIPTOR_NAME);
        List<Application> applications = processApplications(moduleDescriptorApp, pw);
        final String appOutputFileName = ".//split/NWA//application.xml";
        configWriter.writeApplications(applications, appOutputFileName);

        IModuleDescriptor moduleDescriptorView = webModule.getDescriptor(WCEController.NWA_VIEW_DESCRIPTOR_NAME);
        List<ApplicationView> views = processViews(moduleDescriptorView, pw);
        final String viewOutputFileName = ".//split/NWA//view.xml";
        configWriter.writeViews(views, viewOutputFileName);

        IModuleDescriptor propertiesDescriptor = webModule.getDescriptor(WCEController.NWA_PROPERTIES_NAME);
        // processProperties runs last because it filters keys against both lists chosen above.
        Properties pt = processProperties(propertiesDescriptor, applications, views, pw);
        final String propOutputFileName = ".//split/NWA//nwa.properties";
        configWriter.writeProperties(pt, propOutputFileName);
    }

    /**
     * Keeps, in descriptor order, the applications whose ID equals an entry of applicationIds,
     * reporting each hit; unmatched applications are skipped without output. Example: IDs {A, C}
     * with applications A, B, C in the descriptor yield A and C.
     */
    private List<Application> processApplications(IModuleDescriptor moduleDescriptorApp, PrintWriter pw)
                    throws IOException, JAXBException {
        Applications applications;
        try (InputStream appIs = moduleDescriptorApp.getInputStream()) {
            applications = (Applications)unmarshaller.unmarshal(appIs);
        }
        List<Application> applicationList = applications.getApplication();
        List<Application> resultAppList = new ArrayList<Application>();
        pw.println("<br><i>Applications read: " + applicationList.size() + "</i>");

        for (Application application : applicationList) {
            String id = application.getApplicationID();
            boolean found = false;
            // A linear scan per application, so the cost is applications times requested IDs.
            for (String applicationId : applicationIds) {
                if (id.equals(applicationId)) {
                    found = true;
                    break;
                }
            }
            if (found) {
                resultAppList.add(application);
                pw.println("<br><h5>Application: " + application.getApplicationID() + " found</h5>");
            }
        }

        return resultAppList;
    }

    /**
     * Keeps each view whose application ID is in applicationIds, in descriptor order, and logs
     * every hit. A missing descriptor yields an empty list, which then drops every view key in
     * processProperties.
     */
    private List<ApplicationView> processViews(IModuleDescriptor moduleDescriptorView, PrintWriter pw)
                    throws IOException, JAXBException {
        List<ApplicationView> splitViewList = new ArrayList<ApplicationView>();
        if (moduleDescriptorView != null) {
            ApplicationViews views;
            try (InputStream viewIs = moduleDescriptorView.getInputStream()) {
                views = (ApplicationViews)unmarshaller.unmarshal(viewIs);
            }

            List<ApplicationView> viewList = views.getView();
            pw.println("<br> read " + viewList.size() + " views");

            for (ApplicationView applicationView : viewList) {
                String viewAppId = applicationView.getApplicationID();
                boolean found = false;
                for (String applicationId : applicationIds) {
                    if (viewAppId.equals(applicationId)) {
                        pw.println("<br><h5>View: " + applicationView.getViewID() + " found</h5>");
                        found = true;
                        break;
                    }
                }
                if (found) {
                    splitViewList.add(applicationView);
                }
            }
        }
        return splitViewList;
    }

    /**
     * Applies the same filtering as ModuleProcessorMigrateContent.processProperties. Application
     * keys need their first ID among applications, view keys need a matching application ID and
     * view ID pair among views, and keys whose type starts with Folder are copied unchanged.
     * Example: with only application A and view (A, v1) kept, App|A and a view key for A and v1
     * are copied, while App|B and a view key for A and v2 are not.
     */
    public static Properties processProperties(IModuleDescriptor propertiesDescriptor, List<Application> applications,
                    List<ApplicationView> views, PrintWriter pw) throws IOException {
        Properties resultProps = new Properties();
        Properties props = new Properties();
        try (InputStream propsIs = propertiesDescriptor.getInputStream()) {
            props.load(propsIs);
        }
        Set<String> keys = props.stringPropertyNames();
        pw.println("<br> initial properties size: " + keys.size());
        for (String key : keys) {
            boolean referenced = true; // set to false if no application or view found for key
            // Key format is type|firstId[|viewId], '&' separating as well. A key with too few tokens makes nextToken throw
            // NoSuchElementException.
            StringTokenizer tokenizer = new StringTokenizer(key, NWATextProperties.KEY_SEPARATORS);
            String typeToken = tokenizer.nextToken();
            // Any type token beginning with App, such as App or Application, is an application
            // key; a type beginning with neither App nor Folder falls to the view branch.
            boolean isAppKey = typeToken.startsWith("App");
            // Folder keys are never checked, so every folder text is carried into the split
            // output, even for folders unrelated to the selected applications.
            boolean isFolderKey = typeToken.startsWith("Folder");
            String keyFirstId = tokenizer.nextToken(); // application or folder id
            if (isAppKey) {
                boolean found = false;
                for (Application application : applications) {
                    String appId = application.getApplicationID();
                    // found ends true only if the loop broke on a match; an empty list leaves it
                    // false and the key is dropped.
                    found = keyFirstId.equals(appId);
                    if (found) {
                        break;
                    }
                }
                referenced = found;
            } else if (!isFolderKey) { // isViewKey
                String keySecondId = tokenizer.nextToken();
                boolean found = false;
                for (ApplicationView applicationView : views) {
                    String viewId = applicationView.getViewID();
                    String appId = applicationView.getApplicationID();
                    // Both IDs must belong to one view: with views (A, v1) and (B, v2), a key
                    // naming A and v2 is not copied.
                    found = keyFirstId.equals(appId) && keySecondId.equals(viewId);
                    if (found) {
                        break;
                    }
                }
                referenced = found;
            }
            if (referenced) {
                String value = props.getProperty(key);
                resultProps.put(key, value);
            }
        }
        return resultProps;
    }
}
