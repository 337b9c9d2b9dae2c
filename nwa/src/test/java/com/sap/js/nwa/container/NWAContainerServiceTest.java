/*
 * Starts the container service on an Engine with chosen content modules and checks what its
 * repository offers: the JNDI binding, the configuration per locale with texts, filters, hidden
 * views through the visibility MBean, the support component from the cluster, and cache drops on
 * deploy and remove. start deploys modules given as name=folder strings right after the service
 * starts. startService starts the service bare, with an optional readApplicationsList property.
 * stop ends whichever service a test left running.
 */
package com.sap.js.nwa.container;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.standin.Engine;
import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.impl.CfgImpl;
import com.sap.js.nwa.cfg.impl.RepositoryImpl;
import com.sap.js.nwa.cfg.impl.filter.ExcludeFilter;
import com.sap.js.nwa.cfg.tests.CentralCFGTests;
import com.sap.js.nwa.cfg.tests.CfgTestUtil;
import com.sap.js.nwa.cfg.tests.ConfigurationTests;
import com.sap.js.nwa.cfg.tests.FilterTests;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.management.MBeanServer;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The service started in the engine stand-in on the content modules of src/test/resources/modules.
 */
class NWAContainerServiceTest {

    static final String MODULES = "src/test/resources/modules/";
    static final String CENTRAL = "sap.com/tc~js~nwa~cfg~content~ear=" + MODULES + "central";
    static final String TEST_CENTRAL = "test.sap.com/tc~js~nwa~tstcntcen~ear=" + MODULES + "testcentral";
    /**
     * Kept apart from LOCAL so tests can deploy and remove the local module under this name
     * directly.
     */
    static final String LOCAL_APPLICATION = "test.sap.com/tc~js~nwa~tstcnt~ear";
    static final String LOCAL = LOCAL_APPLICATION + "=" + MODULES + "local";
    static final String APP = "nwa.test.app.configuration";
    static final Locale EN = Locale.ENGLISH;

    private Engine engine;
    private NWAContainerServiceFrame service;

    @BeforeAll
    static void defaultLocale() {
        // Set to English once for the class, so results do not depend on the machine's default
        // locale.
        Locale.setDefault(EN);
    }

    @AfterEach
    void stop() {
        // The field is null when a test never started a service or stopped it itself, so no
        // service is stopped twice.
        if (service != null) {
            service.stop();
        }
    }

    private RepositoryImpl start(String... modules) throws Exception {
        // A new Engine for each test. The field keeps it so tests can deploy, remove or reach the
        // cluster after start.
        engine = new Engine();
        service = NWAContainerExample.start(engine, new Properties(), Arrays.asList(modules));
        return service.getRepositoryImpl();
    }

    private RepositoryImpl startService(String readApplicationsList) throws Exception {
        Properties properties = new Properties();
        // Left unset for null, so the service's own default for readApplicationsList is what gets
        // tested.
        if (readApplicationsList != null) {
            properties.setProperty("readApplicationsList", readApplicationsList);
        }
        service = new NWAContainerServiceFrame();
        service.start(new ApplicationServiceContext(properties));
        return service.getRepositoryImpl();
    }

    @Test
    void startBindsTheRepositoryAndStopUnbindsIt() throws Exception {
        RepositoryImpl repository = start(CENTRAL);
        assertSame(repository, new InitialContext().lookup("nwa_container"));
        service.stop();
        // Cleared so stop does not stop this service again; the next startService sets the field
        // anew.
        service = null;
        assertThrows(NameNotFoundException.class, () -> new InitialContext().lookup("nwa_container"));
        // the extension was unregistered too, so a new start registers it again and reads the modules
        assertNotNull(startService(null).getConfiguration(EN).getApplication("nwa.test.app.only_central"));
    }

    @Test
    void readsTheConfigurationPerLocaleWithTexts() throws Exception {
        RepositoryImpl repository = start(CENTRAL, TEST_CENTRAL, LOCAL);
        CfgImpl english = repository.getConfiguration(EN);
        // A second call returns the same instance, so configurations are cached per locale.
        assertSame(english, repository.getConfiguration(EN));
        assertEquals("Configuration test", english.getApplication(APP).getTitle());
        assertEquals("Konfigurationstest", repository.getConfiguration(Locale.GERMAN).getApplication(APP).getTitle());
        View view = english.getView(APP, "view.1");
        assertEquals("first", view.getKeywords());
        assertEquals("system", view.getResourceTypeList().get(0).getResourceType());
        Link link = view.getLinkList().get(0);
        assertEquals("Link one", link.getTitle());
        assertTrue(link.getIsInNewWindow());
        assertEquals("view.2 Title", english.getView(APP, "view.2").getTitle());
        assertEquals("Test folder", english.getFolder("nwa.test.folder1").getTitle());
        // the central navigation comes first, the local navigation path adds to its folder
        List<String> ids = new ArrayList<String>();
        // Collects the application ids, in list order, of the first subfolder of nwa.test.folder1.
        english.getFolder("nwa.test.folder1").getFoldersList().get(0).getApplicationList().forEach(a -> ids.add(a.getID()));
        assertEquals(Arrays.asList("nwa.test.app.only_central", APP), ids);
    }

    @Test
    void readApplicationsListAddsTheModulesOfListedApplications() throws Exception {
        engine = new Engine();
        // deployed before the service registers, so only plugins.lst names its module
        engine.getWebContainer().deploy(LOCAL_APPLICATION, new File(MODULES + "local"));
        // With the property unset, the local module deployed beforehand is not read, so its
        // application is missing.
        assertNull(startService(null).getConfiguration(EN).getApplication(APP));
        // Stopped before the second start; stop stops the second service after the test.
        service.stop();
        // With readApplicationsList set to TRUE, the same module is read and the application
        // appears.
        assertNotNull(startService("TRUE").getConfiguration(EN).getApplication(APP));
    }

    @Test
    void filtersOfAllCentralModulesApplyAndLocalFiltersAreIgnored() throws Exception {
        CfgImpl cfg = start(CENTRAL, TEST_CENTRAL, LOCAL).getConfiguration(EN);
        assertNull(cfg.getApplication("nwa.test.app.filtered"));
        // A filtered view is gone while another view of the same application stays, so filters act
        // per view.
        assertNull(cfg.getView("nwa.test.app.not.filtered", "nwa.test.app.view.filtered"));
        assertNotNull(cfg.getView("nwa.test.app.not.filtered", "nf"));
        assertNotNull(cfg.getApplication(APP));
    }

    @Test
    void filterAppliesEachListedViewsOwnAction() {
        ExcludeFilter filter = new ExcludeFilter();
        // Each line holds an application, a view and an action; both views of app are listed with
        // opposite actions.
        filter.load(new ByteArrayInputStream("app v1 include\napp v2 exclude\n".getBytes()));
        assertTrue(filter.isAllowedByFilter("app", "v1"));
        assertFalse(filter.isAllowedByFilter("app", "v2"));
    }

    @Test
    void hiddenComponentsFollowTheVisibilityMBean() throws Exception {
        RepositoryImpl repository = start(CENTRAL, LOCAL);
        assertFalse(repository.isHidden(APP, "view.2"));
        // Runs the visibility MBean check of ConfigurationTests with its output discarded;
        // afterwards view.2 is hidden and view.1 is not.
        new ConfigurationTests(new PrintWriter(new StringWriter()), new CfgTestUtil(repository)).testWithVisibilityMBean();
        assertTrue(repository.isHidden(APP, "view.2"));
        assertFalse(repository.isHidden(APP, "view.1"));
    }

    @Test
    void reReadingHiddenComponentsKeepsOneVisibilityListener() throws Exception {
        RepositoryImpl repository = start(CENTRAL);
        MBeanServer jmx = (MBeanServer) new InitialContext().lookup("jmx");
        int[] listeners = {0};
        // Rebinds jmx to a proxy over the original server, so later lookups go through it and
        // listener calls are counted from here on.
        new InitialContext().rebind("jmx", Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {MBeanServer.class},
                (proxy, method, args) -> {
                    // Adds one for each addNotificationListener and subtracts one for each
                    // removeNotificationListener; for example add, remove, add nets 1.
                    listeners[0] += method.getName().equals("addNotificationListener") ? 1
                            : method.getName().equals("removeNotificationListener") ? -1 : 0;
                    // Every call is still carried out on the original server.
                    return method.invoke(jmx, args);
                }));
        for (int i = 0; i < 3; i++) {
            repository.invalidateHiddenCache();
        }
        // Three re-reads must leave a net count of one listener, not one per re-read.
        assertEquals(1, listeners[0]);
    }

    @Test
    void supportComponentComesFromTheClusterMBean() throws Exception {
        RepositoryImpl repository = start(CENTRAL);
        // Sets the component on the cluster for this name and vendor after start, and the
        // repository must read it from there.
        engine.getCluster().setCSNComponent("tc~js~nwa~test", "sap.com", "BC-NWA");
        assertEquals("BC-NWA", repository.getSupportComponent("tc~js~nwa~test", "sap.com"));
    }

    @Test
    void deployAndRemoveDropTheCachedConfiguration() throws Exception {
        RepositoryImpl repository = start(CENTRAL);
        assertNull(repository.getConfiguration(EN).getApplication(APP));
        // Deploying after start must drop the cached configuration, so the next read finds the
        // local application.
        engine.getWebContainer().deploy(LOCAL_APPLICATION, new File(MODULES + "local"));
        assertNotNull(repository.getConfiguration(EN).getApplication(APP));
        // Removing the module drops the cache again, and the application is gone.
        engine.getWebContainer().remove(LOCAL_APPLICATION);
        assertNull(repository.getConfiguration(EN).getApplication(APP));
    }

    @Test
    void inServerSelfTestsPassOnTheTestContent() throws Exception {
        CfgTestUtil util = new CfgTestUtil(start(CENTRAL, TEST_CENTRAL, LOCAL));
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        ConfigurationTests configurationTests = new ConfigurationTests(pw, util);
        // Eight checks in all: three configuration checks, three filter checks and two central
        // ones.
        configurationTests.checkApplicationsInSubfolders();
        configurationTests.checkApplicationConfiguration();
        configurationTests.testGetAllApplicationsFromTopLevel();
        FilterTests filterTests = new FilterTests(pw, util);
        filterTests.checkFilteredApplicationNotInTopNavigation();
        filterTests.checkFilteredApplicationNotInAll();
        filterTests.checkNotFilteredApplicationInTopNavigation();
        CentralCFGTests centralTests = new CentralCFGTests(pw, util);
        centralTests.checkOverwriteLocalInTopNavigation();
        centralTests.checkFoundCentralInTopNavigation();
        pw.flush();
        // Each passing check prints " Success " once, and the matches are counted as pieces minus
        // one.
        assertEquals(8, out.toString().split(" Success ").length - 1, out.toString());
    }
}
