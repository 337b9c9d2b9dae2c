/*
 * Tests the navigation engine from the factory against the repository service, which is started
 * once before all tests over three content modules: central, testcentral and local. The engine,
 * the service and nav are static and shared by every test. Each test enters its own user context
 * through signIn, and signOut leaves it after the test, so the per-user favourites, recently used
 * lists, profiles and histories stay apart as long as each test uses its own user names. The
 * helpers reduce folder, application and view lists to ID lists so the ordering can be asserted
 * directly.
 */
package com.sap.js.nwa.nav_engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sap.engine.session.data.share.UserContext;
import com.sap.engine.standin.Engine;
import com.sap.js.nwa.container.NWAContainerExample;
import com.sap.js.nwa.container.NWAContainerServiceFrame;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationEngine;
import com.sap.js.nwa.nav_engine.api.NWANavigationEngineFactory;
import com.sap.js.nwa.nav_engine.api.NWANavigationFolder;
import com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry;
import com.sap.js.nwa.nav_engine.api.NWANavigationProfileEntry;
import com.sap.js.nwa.nav_engine.help.OnlineHelpProvider;
import com.sap.js.nwa.nav_engine.personalization.rmuoperator.RMUOperator;
import com.sap.js.nwa.nav_engine.sessionaccessor.SessionFacade;
import com.sap.security.api.IUser;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.PersistenceBeans;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.UIPLocal;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.naming.InitialContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The engine as the factory gives it, over the repository service started in the engine stand-in on
 * the content modules of the nwa module's tests. Each test signs in its own user.
 */
class NavigationEngineTest {

    /**
     * This path is relative, so it resolves against the working directory, and the tests must run
     * from a folder that has the nwa module as a sibling.
     */
    static final String MODULES = "../nwa/src/test/resources/modules/";
    static final String APP = "nwa.test.app.configuration";
    static final String CENTRAL_APP = "nwa.test.app.centralcfg";
    /**
     * Passed to the factory as the mainframe property HELP_PATH. helpUrlFromHelpPath expects
     * folder help URLs to start with it.
     */
    static final String HELP_PATH = "https://help.example/nwa/";
    static final Locale EN = Locale.ENGLISH;

    static Engine engine;
    static NWAContainerServiceFrame service;
    static NWANavigationEngine nav;

    @BeforeAll
    static void start() throws Exception {
        // Sets the JVM default locale to English before the service starts, so the default matches
        // the EN locale the tests pass explicitly.
        Locale.setDefault(EN);
        engine = new Engine();
        // Each module is given as applicationName=folder. The expected tree and search results
        // below depend on all three being present.
        service = NWAContainerExample.start(engine, new Properties(), Arrays.asList(
                "sap.com/tc~js~nwa~cfg~content~ear=" + MODULES + "central",
                "test.sap.com/tc~js~nwa~tstcntcen~ear=" + MODULES + "testcentral",
                "test.sap.com/tc~js~nwa~tstcnt~ear=" + MODULES + "local"));
        PersistenceBeans.deploy(new InitialContext());
        Properties mainframe = new Properties();
        mainframe.setProperty("HELP_PATH", HELP_PATH);
        nav = NWANavigationEngineFactory.getNWANavigationEngine(mainframe);
    }

    @AfterAll
    static void stop() {
        service.stop();
    }

    @AfterEach
    void signOut() {
        // Leaves the user context after every test, so the next signIn starts outside any context.
        UserContext.leave();
    }

    /** Signs the user in: the thread runs in the user context "user" or "user#session". */
    static IUser signIn(String userContext, String... roles) {
        UserContext.enter(userContext);
        return new IUser() {
            public String getUniqueID() {
                // Only the part before "#" is the user ID. For example, "fav#2" gives "fav": the
                // same user in another session, which is how the favourite, profile and history
                // tests reach stored data from a second session.
                return userContext.split("#")[0];
            }

            public Iterator getRoles(boolean recursive) {
                // Roles come from the varargs in the order given. The profile tests rely on
                // "NWA_SUPPORT" being among them.
                return Arrays.asList(roles).iterator();
            }
        };
    }

    static List<NWANavigationFolder> tree(IUser user) {
        // Uses the same workspace and favourites titles as the example.
        return nav.getNavigationTree(EN, user, "My Workspace", "Favorites");
    }

    static List<String> ids(List<NWANavigationFolder> folders) {
        return folders.stream().map(NWANavigationFolder::getId).collect(Collectors.toList());
    }

    static List<String> appIds(List<NWANavigationApplication> applications) {
        return applications.stream().map(NWANavigationApplication::getID).collect(Collectors.toList());
    }

    static List<String> viewIds(List<NWANavigationApplicationView> views) {
        return views.stream().map(NWANavigationApplicationView::getId).collect(Collectors.toList());
    }

    static NWANavigationFolder workspaceFolder(List<NWANavigationFolder> tree, String id) {
        // Looks only at the children of the first top folder, which is the workspace. The final
        // get() throws if no child has the id, so a missing search or rmu folder fails the test
        // there.
        return tree.get(0).getNWAFoldersList().stream().filter(f -> f.getId().equals(id)).findFirst().get();
    }

    @Test
    void treeStartsWithWorkspaceThenConfiguredFolders() {
        List<NWANavigationFolder> tree = tree(signIn("tree"));
        // The workspace comes first, followed by the configured top folders in this order. Before
        // any search, the workspace holds only favorites and rmu.
        assertEquals(Arrays.asList("my_workspace", "nwa.test.folder1", "check.top.folder.cen", "check.top.folder.filtertest"),
                ids(tree));
        assertEquals(Arrays.asList("favorites", "rmu"), ids(tree.get(0).getNWAFoldersList()));
        assertEquals("Recently Used", workspaceFolder(tree, "rmu").getTitle());
        NWANavigationFolder sub = tree.get(1).getNWAFoldersList().get(0);
        assertEquals("Test sub-folder", sub.getTitle());
        assertTrue(appIds(sub.getNWAApplicationList()).contains(APP));
    }

    @Test
    void catalogueApplicationViewsLinksAndSupportComponent() throws Exception {
        signIn("catalogue");
        NWANavigationApplication listed = nav.getAllApplications(EN).stream().filter(a -> a.getID().equals(APP))
                .findFirst().get();
        // The location caption joins folder titles with ">>", and the TLN selection joins the same
        // folders' IDs with ":".
        assertEquals("Test folder>>Test sub-folder", listed.getNavigationLocation().getLocationCaption());
        assertEquals("nwa.test.folder1:nwa.test.folder1.sub", listed.getNavigationLocation().getTlnSelection());

        NWANavigationApplication application = nav.getApplication(EN, APP);
        assertEquals("Configuration test", application.getTitle());
        assertEquals(Arrays.asList("view.1", "view.2"), viewIds(application.getAllNWAViews()));
        assertEquals("nwa.test.link1", application.getAllNWAViews().get(0).getAllRelatedItems().get(0).getId());
        assertEquals("view", application.getAllNWAViews().get(0).getAllRelatedItems().get(0).getType());
        // An unknown application ID gives null, not an exception.
        assertNull(nav.getApplication(EN, "nwa.test.app.unknown"));

        // Only view.1 handles the resource type "system". An unhandled type gives null rather than
        // an empty list.
        assertEquals(Arrays.asList("view.1"), viewIds(nav.getViewsPerResourceType(EN, "system")));
        assertNull(nav.getViewsPerResourceType(EN, "database"));

        // Registers a support component in the engine's cluster so getSupportComponent can find
        // it.
        engine.getCluster().setCSNComponent("tc~js~nwa~nav", "sap.com", "BC-NWA-NAV");
        assertEquals("BC-NWA-NAV", nav.getSupportComponent("tc~js~nwa~nav", "sap.com"));
        // With "nwa_container" unbound, the engine finds no repository and the support component
        // comes back null. The finally block binds the repository again so later tests still reach
        // it.
        new InitialContext().unbind("nwa_container");
        try {
            assertNull(nav.getSupportComponent("tc~js~nwa~nav", "sap.com"));
        } finally {
            new InitialContext().rebind("nwa_container", service.getRepositoryImpl());
        }
    }

    @Test
    void searchRanksMatchesAndKeepsOneSearchFolder() {
        IUser user = signIn("search");
        List<NWANavigationFolder> tree = tree(user);
        nav.search(EN, tree, user, "configuration");
        NWANavigationFolder results = workspaceFolder(tree, "search");
        assertEquals("Search Results for \"configuration\"", results.getTitle());
        // Hits are ranked, and the local application comes before the central one for this query.
        assertEquals(Arrays.asList(APP, CENTRAL_APP), appIds(results.getNWAApplicationList()));
        // The search also moves the session's current selection to the results folder.
        assertEquals("my_workspace:search", SessionFacade.getSessionFacade().getContext().getCurrentTLNSelection());

        // A second search on the same tree reuses the existing search folder and replaces its
        // contents, as the folder IDs on the next line show.
        nav.search(EN, tree, user, "central");
        assertEquals(Arrays.asList("favorites", "rmu", "search"), ids(tree.get(0).getNWAFoldersList()));
        assertEquals(Arrays.asList(CENTRAL_APP, "nwa.test.app.only_central"),
                appIds(workspaceFolder(tree, "search").getNWAApplicationList()));

        // A blank query leaves the search folder in place with an empty list, not null.
        nav.search(EN, tree, user, " ");
        assertTrue(workspaceFolder(tree, "search").getNWAApplicationList().isEmpty());
    }

    @Test
    void favouritesAddLoadAndRemove() {
        IUser user = signIn("fav");
        assertTrue(nav.loadFavorites(EN, user).isEmpty());
        nav.addToFavorites("fav", APP + "/view.1");
        // view.12 is not one of APP's views, which are view.1 and view.2, so it does not show in
        // the loaded favourites.
        nav.addToFavorites("fav", APP + "/view.12");
        nav.addToFavorites("fav", CENTRAL_APP + "/cc");

        List<NWANavigationApplication> favourites = nav.loadFavorites(EN, user);
        assertEquals(Arrays.asList(APP, CENTRAL_APP), appIds(favourites));
        assertEquals(Arrays.asList("view.1"), viewIds(favourites.get(0).getFavoriteNWAViews()));
        // The favorites folder of a freshly built tree lists the same applications as
        // loadFavorites.
        assertEquals(Arrays.asList(APP, CENTRAL_APP), appIds(workspaceFolder(tree(user), "favorites").getNWAApplicationList()));

        // After its only favourite view is removed, APP is still listed in a new session but with
        // no favourite views.
        nav.removeFromFavorites("fav", APP + "/view.1");
        assertFalse(nav.isInFavorites(APP + "/view.1", "fav"));
        user = signIn("fav#2");
        favourites = nav.loadFavorites(EN, user);
        assertEquals(Arrays.asList(APP, CENTRAL_APP), appIds(favourites));
        assertTrue(favourites.get(0).getFavoriteNWAViews().isEmpty());

        // Clears every favourite of the user, and loading afterwards gives an empty list.
        nav.removeAllFromFavorites("fav");
        assertFalse(nav.isInFavorites(CENTRAL_APP + "/cc", "fav"));
        assertTrue(nav.loadFavorites(EN, user).isEmpty());
    }

    @Test
    void favouriteAddedInANewSessionKeepsTheStoredOnes() {
        signIn("fav2");
        nav.addToFavorites("fav2", APP + "/view.1");
        IUser user = signIn("fav2#2");
        // Adding a favourite in a second session keeps the one stored in the first session rather
        // than overwriting it.
        nav.addToFavorites("fav2", CENTRAL_APP + "/cc");
        assertEquals(Arrays.asList(APP, CENTRAL_APP), appIds(nav.loadFavorites(EN, user)));
    }

    @Test
    void profileFromRoleFiltersTreeUntilAnotherIsSelected() {
        // NWA_SUPPORT selects the Troubleshooting profile, and that profile filters the tree down
        // to the workspace alone.
        IUser user = signIn("support", "SOME_ROLE", "NWA_SUPPORT");
        NWANavigationProfileEntry selected = nav.getSelectedProfile(EN, user);
        assertEquals("Troubleshooting", selected.getProfileID());
        assertTrue(selected.getApplicationIDs().contains("com.sap.itsam.problems.logviewer"));
        assertEquals(Arrays.asList("my_workspace"), ids(tree(user)));
        assertEquals(Arrays.asList("favorites", "rmu"), ids(tree(user).get(0).getNWAFoldersList()));

        Map<String, NWANavigationProfileEntry> profiles = nav.getProfiles(EN, user);
        // The map is keyed by profile ID. The role-derived Troubleshooting profile is not among
        // the listed profiles.
        assertEquals(Arrays.asList("Complete_List", "Configuration", "Operations"),
                profiles.keySet().stream().sorted().collect(Collectors.toList()));
        assertEquals("Complete List", profiles.get("Complete_List").getTitle());
        assertEquals("check.top.folder.filtertest:check.folder.filtertest",
                SessionFacade.getSessionFacade().getContext().getCurrentTLNSelection());

        // selectProfile returns 0 here, and the choice persists: a new session of the same user
        // reads "Operations" back.
        assertEquals(0, nav.selectProfile("Operations", user));
        assertTrue(nav.getSelectedProfile(EN, user).getApplicationIDs().contains("com.sap.itsam.ops.ume"));
        assertEquals("Operations", nav.getSelectedProfileID(EN, signIn("support#2")));
        assertTrue(nav.isValidForCurrentProfile("com.sap.itsam.ops.ume", "Operations"));
        // Validity is decided by the exact application ID, so "com.sap.itsam.ops.um" does not
        // match the listed "com.sap.itsam.ops.ume".
        assertFalse(nav.isValidForCurrentProfile("com.sap.itsam.ops.um", "Operations"));
        assertTrue(nav.isValidForCurrentProfile(APP, "Complete_List"));
    }

    @Test
    void userWithoutRoleMappingGetsCompleteList() {
        // SOME_ROLE maps to no profile, so the user falls back to Complete_List.
        assertEquals("Complete_List", nav.getSelectedProfileID(EN, signIn("plain", "SOME_ROLE")));
    }

    @Test
    void recentlyUsedOrderedByClicksAndDeleted() {
        IUser user = signIn("rmu");
        // Deleting an empty recently used list returns 0.
        assertEquals(0, nav.deleteApplicationsFromRMU("rmu"));
        tree(user);
        nav.addApplicationToRMU(APP, "view.2", "rmu");
        nav.addApplicationToRMU(CENTRAL_APP, "cc", "rmu");
        // CENTRAL_APP is added twice, and its two clicks place it ahead of APP's single click.
        nav.addApplicationToRMU(CENTRAL_APP, "cc", "rmu");
        List<NWANavigationApplication> recent = workspaceFolder(tree(user), "rmu").getNWAApplicationList();
        assertEquals(Arrays.asList(CENTRAL_APP, APP), appIds(recent));
        // Each recently used entry keeps the view that was clicked.
        assertEquals(Arrays.asList("view.2"), viewIds(recent.get(1).getFavoriteNWAViews()));

        nav.deleteApplicationsFromRMU("rmu");
        assertTrue(workspaceFolder(tree(user), "rmu").getNWAApplicationList().isEmpty());
    }

    @Test
    void recentlyUsedForAUserWithoutUIProperties() throws Exception {
        IUser user = signIn("rmu2");
        Map<String, String> stored = new HashMap<String, String>();
        // Swaps the private static beanLocal of RMUOperator for a map-backed UIPLocal through
        // reflection. getUIProperties returns null while nothing is stored, which models a user
        // without UI properties. The finally block restores the deployed bean so other tests use
        // it again.
        Field bean = RMUOperator.class.getDeclaredField("beanLocal");
        bean.setAccessible(true);
        Object deployed = bean.get(null);
        bean.set(null, new UIPLocal() {
            public Map getUIProperties(String application, String component, String userId) {
                return stored.isEmpty() ? null : new HashMap<String, String>(stored);
            }

            public int setUIProperty(String application, String userId, String component, String key, String value) {
                stored.put(key, value);
                return 0;
            }
        });
        try {
            // Without stored UI properties, the rmu folder's list is null rather than empty.
            assertNull(workspaceFolder(tree(user), "rmu").getNWAApplicationList());
            nav.addApplicationToRMU(APP, "view.2", "rmu2");
            assertEquals(Arrays.asList(APP), appIds(workspaceFolder(tree(user), "rmu").getNWAApplicationList()));
        } finally {
            bean.set(null, deployed);
        }
    }

    @Test
    void historyPerBrowserWindow() {
        List<NWANavigationFolder> tree = tree(signIn("history"));
        NWANavigationFolder folder = tree.get(1);
        // The folder entry is added first and the application entry second.
        nav.addToHistory(null, "bw1", folder, folder.getNWAFoldersList().get(0));
        NWANavigationApplication application = nav.getApplication(EN, APP);
        Map<String, String> content = new HashMap<String, String>();
        nav.addToHistory(null, null, "bw1", content, application, application.getAllNWAViews().get(0), -1);

        List<NWANavigationHistoryEntry> history = nav.getHistory("bw1");
        // The newest entry comes first, and an application entry is named "application title: view
        // title".
        assertEquals("Configuration test: view.1 Title", history.get(0).getName());
        assertEquals("nwa.test.folder1:nwa.test.folder1.sub", history.get(1).getTLNSelection());
        // History is kept per browser window ID, so "bw2" sees none of "bw1".
        assertTrue(nav.getHistory("bw2").isEmpty());

        // An index past the end, here 5 of two entries, leaves the history unchanged. Index 0 then
        // removes the newest entry, which is the application, and leaves the folder entry.
        nav.removeFromHistory(5, "bw1");
        nav.removeFromHistory(0, "bw1");
        assertEquals(Arrays.asList("Test folder>>Test sub-folder"),
                nav.getHistory("bw1").stream().map(NWANavigationHistoryEntry::getName).collect(Collectors.toList()));
    }

    @Test
    void helpUrlFromHelpPath() {
        NWANavigationFolder folder = tree(signIn("help")).get(1);
        // A folder's help URL is HELP_PATH followed by the folder's help path. A view without a
        // help path stays null.
        assertEquals(HELP_PATH + "4a/3f1e0c2b5d4e6f8a9b0c1d2e3f4a5b/content.htm", folder.getHelpPath());
        assertNull(nav.getApplication(EN, APP).getAllNWAViews().get(0).getHelpPath());
        // The overview data holds a Boolean followed by the help path given to the factory.
        assertEquals(Arrays.asList(Boolean.TRUE, HELP_PATH), Arrays.asList((Object[]) nav.getOnlineHelpOverviewData()));
        // getIDs takes the segment after "professional_applications" as the application ID and the
        // segment after "views" as the view ID. The view ID is null when the path has no "views"
        // segment.
        assertEquals(Arrays.asList("APP", "VIEW"),
                Arrays.asList(OnlineHelpProvider.getIDs("x/professional_applications/APP/views/VIEW")));
        assertEquals(Arrays.asList("APP", null), Arrays.asList(OnlineHelpProvider.getIDs("x/professional_applications/APP")));
    }

    @Test
    void sessionContextBelongsToTheUserContext() {
        NWANavigationFolder folder = tree(signIn("a")).get(1);
        nav.addToHistory(null, "bw", folder, folder.getNWAFoldersList().get(0));
        assertEquals(1, nav.getHistory("bw").size());
        // History lives in the session context of the user context. User "b" sees none of "a"'s
        // entries, and entering "a" again finds them.
        signIn("b");
        assertTrue(nav.getHistory("bw").isEmpty());
        signIn("a");
        assertEquals(1, nav.getHistory("bw").size());
    }
}
