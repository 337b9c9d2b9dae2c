/*
 * Filters a web module's NWA configuration down to content usable outside the central-Java-only
 * case, and writes each result to a file under a relative cleared/NWA directory. processModule
 * runs four steps in a fixed order. Views are filtered first. Applications are then kept only if a
 * surviving view still points at them. Navigation drops the application IDs removed in the
 * previous step. Properties keep only keys that refer to surviving applications or views, or to
 * folders. The order matters because processApplications reads the filtered views, and
 * processNavigation reads deletedAppIDsSet, which processApplications fills.
 */
package com.sap.js.nwa.cfg.checks.mod;

import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IModuleDescriptor;
import com.sap.engine.services.servlets_jsp.webcontainer_api.module.IWebModule;
import com.sap.js.nwa.cfg.processor.props.NWATextProperties;
import com.sap.js.nwa.cfg.utils.ConfigWriter;
import com.sap.js.nwa.cfg.wce.WCEController;
import com.sap.js.nwa.cfg.xml.app.Application;
import com.sap.js.nwa.cfg.xml.app.Applications;
import com.sap.js.nwa.cfg.xml.nv.Folder;
import com.sap.js.nwa.cfg.xml.view.ApplicationView;
import com.sap.js.nwa.cfg.xml.view.ApplicationViews;
import com.sap.js.nwa.cfg.xml.view.CentralConstraint;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

/**
 * Class migrate module content from central
 */

public class ModuleProcessorMigrateContent extends ModuleProcessor {
    private PrintWriter pw;
    private Unmarshaller unmarshaller = null;
    private ConfigWriter configWriter = null;
    /**
     * Holds the IDs of applications that processApplications dropped, for processNavigation to
     * read. Nothing clears it, so on a reused instance IDs from earlier modules stay in it and are
     * also stripped from later navigation trees.
     */
    private Set<String> deletedAppIDsSet = new HashSet<String>();

    /**
     * The unmarshaller must be able to produce ApplicationViews, Applications and a JAXBElement
     * wrapping a Folder, because each read in this class casts its result to one of these.
     */
    public ModuleProcessorMigrateContent(Unmarshaller unmarshaller, PrintWriter pw) throws JAXBException {
        super(pw);
        this.unmarshaller = unmarshaller;
        this.pw = pw;
        this.configWriter = new ConfigWriter(pw);

    }

    @Override
    public void processModule(IWebModule webModule, boolean isCentralContent) throws JAXBException, IOException {
        IModuleDescriptor moduleDescriptorView = webModule.getDescriptor(WCEController.NWA_VIEW_DESCRIPTOR_NAME);
        List<ApplicationView> views = processViews(moduleDescriptorView, pw);
        final String viewOutputFileName = ".//cleared/NWA//view.xml";
        configWriter.writeViews(views, viewOutputFileName);

        IModuleDescriptor moduleDescriptorApp = webModule.getDescriptor(WCEController.NWA_APP_DESCRIPTOR_NAME);
        List<Application> applications = processApplications(moduleDescriptorApp, views, pw);
        final String appOutputFileName = ".//cleared/NWA//application.xml";
        configWriter.writeApplications(applications, appOutputFileName);

        IModuleDescriptor navigationDescriptor = webModule.getDescriptor(WCEController.NWA_NAVIGATION_DESCRIPTOR_NAME);
        // The set passed here is only filled once processApplications has run above, so this call
        // must stay after it.
        Folder topFolder = processNavigation(navigationDescriptor, deletedAppIDsSet, pw);
        final String navigationOutputfilename = ".//cleared/NWA//navigation.xml";
        configWriter.writeNavigation(topFolder, navigationOutputfilename);

        IModuleDescriptor propertiesDescriptor = webModule.getDescriptor(WCEController.NWA_PROPERTIES_NAME);
        Properties resultProperties = processProperties(propertiesDescriptor, applications, views, pw);
        final String propOutputFileName = ".//cleared/NWA//nwa.properties";
        configWriter.writeProperties(resultProperties, propOutputFileName);
    }

    /**
     * Loads the properties descriptor and copies into a new Properties each key that still refers
     * to kept content. Application keys need their ID among applications, view keys need an
     * application ID and view ID pair among views, and folder keys are always copied. Each key is
     * matched by a linear scan, so the cost grows with keys times applications or views.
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
            // Keys are '|'- or '&'-separated: type, then an application or folder ID, and for view keys
            // also a view ID. Any type token starting with "App" counts as an application key.
            StringTokenizer tokenizer = new StringTokenizer(key, NWATextProperties.KEY_SEPARATORS);
            String typeToken = tokenizer.nextToken();
            boolean isAppKey = typeToken.startsWith("App");
            // Folder keys skip both checks below and keep referenced true, so they are always
            // copied; a type beginning with neither App nor Folder is treated as a view key.
            boolean isFolderKey = typeToken.startsWith("Folder");
            // StringTokenizer skips empty tokens, so App||X yields X here. A key with only a type
            // token makes nextToken throw NoSuchElementException, which aborts the whole method.
            String keyFirstId = tokenizer.nextToken(); // application or folder id
            if (isAppKey) {
                boolean found = false;
                for (Application application : applications) {
                    String appId = application.getApplicationID();
                    found = keyFirstId.equals(appId);
                    if (found) {
                        break;
                    }
                }
                // found holds the last comparison, which is true only when the loop broke on a
                // match; an empty applications list leaves it false and drops the key.
                referenced = found;
            } else if (!isFolderKey) { // isViewKey
                String keySecondId = tokenizer.nextToken();
                boolean found = false;
                for (ApplicationView applicationView : views) {
                    String viewId = applicationView.getViewID();
                    String appId = applicationView.getApplicationID();
                    // Both IDs must match the same view: with views (A, v1) and (B, v2), a key
                    // naming A and v2 is dropped.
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

    /**
     * Keeps each application that at least one filtered view points to, pruning its view ID list
     * to the IDs of those views, and records every other application's ID in deletedAppIDsSet.
     * Example: app A listing v1 and v2, with only view (A, v1) left after processViews, is kept
     * listing just v1; app B with no remaining view is dropped and B is recorded.
     */
    private List<Application> processApplications(IModuleDescriptor moduleDescriptorApp, List<ApplicationView> views,
                    PrintWriter pw) throws IOException, JAXBException {
        Applications applications;
        try (InputStream appIs = moduleDescriptorApp.getInputStream()) {
            applications = (Applications)unmarshaller.unmarshal(appIs);
        }
        List<Application> applicationList = applications.getApplication();
        List<Application> resultAppList = new ArrayList<Application>();
        pw.println("read applications: " + applicationList.size());
        for (Application application : applicationList) {
            String id = application.getApplicationID();
            boolean hasViews = false;
            // build list of views
            HashSet<String> newViewSet = new HashSet<String>();
            for (ApplicationView view : views) {
                String viewAppId = view.getApplicationID();
                if (viewAppId.equals(id)) {
                    hasViews = true;
                    String viewId = view.getViewID();
                    newViewSet.add(viewId);
                }
            }
            // remove from list of applications, if no views
            if (hasViews) {
                // remove unreferenced views and add app to resulting list
                List<String> viewIdList = application.getViewID();
                // Removing through the iterator lets unknown view IDs be dropped during the
                // traversal itself, with no second pass.
                final Iterator<String> viewIDIterator = viewIdList.iterator();
                while (viewIDIterator.hasNext()) {
                    String viewId = viewIDIterator.next();
                    if (newViewSet.contains(viewId)) {
                        // viewId is known - OK
                    } else {
                        // viewId is unknown - remove
                        viewIDIterator.remove();
                    }
                }
                // add application to resulting set
                resultAppList.add(application);
            } else {
                // no views found, remove application
                deletedAppIDsSet.add(id);
            }
        }
        return resultAppList;
    }

    /**
     * Reads the view descriptor and keeps each view that has no central constraint, or whose
     * constraint value differs from central_java_only while the view is visible in top navigation;
     * each dropped view is logged with its reason. A missing descriptor gives an empty list, which
     * makes processApplications drop every application.
     */
    private List<ApplicationView> processViews(IModuleDescriptor moduleDescriptorView, PrintWriter pw)
                    throws IOException, JAXBException {
        List<ApplicationView> filteredViewList = new ArrayList<ApplicationView>();
        if (moduleDescriptorView != null) {
            ApplicationViews views;
            try (InputStream viewIs = moduleDescriptorView.getInputStream()) {
                views = (ApplicationViews)unmarshaller.unmarshal(viewIs);
            }
            List<ApplicationView> viewList = views.getView();
            pw.println("<br> read " + viewList.size() + " views");
            for (ApplicationView applicationView : viewList) {
                CentralConstraint cc = applicationView.getCentralConstraint();
                Boolean isVisibleBox = applicationView.isVisibleInTopNavigation();
                // A missing visibility flag counts as visible.
                boolean isVisible = true;
                if (isVisibleBox != null) {
                    isVisible = isVisibleBox.booleanValue();
                }
                // A view with no constraint is kept even when hidden. A central_java_only
                // constraint on a visible view is logged as central_java_only. Any constraint on a
                // hidden view is logged as not visible, central_java_only included.
                if (cc == null || (!cc.value().equals("central_java_only") && isVisible)) {
                    filteredViewList.add(applicationView);
                } else if (!isVisible) {
                    pw.print("<br><i><b>not visible: " + applicationView.getApplicationID() + " view: " + applicationView.getViewID() + "</b></i>");
                } else {
                    pw.print("<br><i><b>central_java_only: " + applicationView.getApplicationID() + " view: " + applicationView.getViewID() + "</b></i>");
                }
            }
        }
        return filteredViewList;
    }

    /**
     * Unmarshals the navigation tree and removes each application ID found in deletedAppIDsSet
     * from folders exactly two levels below the top folder. IDs held by the top folder, by its
     * direct children or by deeper folders are left alone. A missing descriptor returns null;
     * otherwise the pruned tree is returned.
     */
    @SuppressWarnings("unchecked")
    private Folder processNavigation(IModuleDescriptor navigationDescriptor, Set<String> deletedAppIDsSet, PrintWriter pw)
                    throws IOException, JAXBException {
        Folder topFolder = null;
        if (navigationDescriptor != null) {
            int deletedApps = 0;
            JAXBElement<Folder> rootElement;
            try (InputStream navigationIS = navigationDescriptor.getInputStream()) {
                // The navigation root unmarshals as a JAXBElement wrapping the Folder rather than
                // as a Folder, hence the unchecked cast that the annotation silences.
                rootElement = (JAXBElement<Folder>)unmarshaller.unmarshal(navigationIS);
            }
            topFolder = rootElement.getValue();
            List<Folder> foldersList = topFolder.getFolder();
            for (Folder folder : foldersList) {
                List<Folder> secondLevelFolderList = folder.getFolder();
                for (Folder secondLevelFolder : secondLevelFolderList) {
                    List<String> appIDsList = secondLevelFolder.getApplicationID();
                    // remove deleted app IDs
                    Iterator<String> appIterator = appIDsList.iterator();
                    while (appIterator.hasNext()) {
                        String appId = appIterator.next();
                        boolean deleted = deletedAppIDsSet.contains(appId);
                        if (deleted) {
                            pw.println("<br> delete from TLN " + appId);
                            appIterator.remove();
                            // Counts removals, not distinct IDs: one deleted ID listed in three
                            // folders adds three.
                            deletedApps++;
                        }
                    }
                }
            }
            pw.println("<br> read " + foldersList.size() + " folders");
            pw.println("<br> deleted applications from top level navigation "+deletedApps);
        }
        return topFolder;
    }
}
