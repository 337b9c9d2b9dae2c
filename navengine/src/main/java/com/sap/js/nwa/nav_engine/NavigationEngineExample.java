/*
 * Runs the navigation engine once from the command line: it parses flags and module arguments,
 * starts the repository service over those modules and deploys the persistence beans. It then
 * signs one user in and builds that user's navigation tree, searches it, stores the first hit as a
 * favourite and reads the favourites back. The search adds a "search" folder under the first top
 * folder of the same tree, and the loop that prints the hits finds the results there. The user
 * context entered before the engine calls is left again before the service stops.
 */
package com.sap.js.nwa.nav_engine;

import com.sap.engine.session.data.share.UserContext;
import com.sap.engine.standin.Engine;
import com.sap.js.nwa.container.NWAContainerExample;
import com.sap.js.nwa.container.NWAContainerServiceFrame;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationEngine;
import com.sap.js.nwa.nav_engine.api.NWANavigationEngineFactory;
import com.sap.js.nwa.nav_engine.api.NWANavigationFolder;
import com.sap.security.api.IUser;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.PersistenceBeans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.naming.InitialContext;

/**
 * Example of the navigation engine over the repository that {@link NWAContainerExample} starts in the
 * engine stand-in on the module folders given to it: for one user, the navigation tree, a search and a
 * favourite added and read back.
 * Arguments: [-locale tag] [-user id] [-search query] applicationName=moduleFolder ...
 */
public class NavigationEngineExample {

    /**
     * Each flag's value is taken from the next argument through ++i, so -locale, -user and -search
     * must each be followed by a value, and that value is never read as a module.
     */
    public static void main(String[] args) throws Exception {
        // These defaults apply when a flag is absent: the JVM default locale, the user
        // "Administrator" and the query "configuration".
        Locale locale = Locale.getDefault();
        String userId = "Administrator";
        String query = "configuration";
        List<String> modules = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-locale")) {
                locale = Locale.forLanguageTag(args[++i]);
            } else if (args[i].equals("-user")) {
                userId = args[++i];
            } else if (args[i].equals("-search")) {
                query = args[++i];
            } else {
                // Any argument that is not a flag or a flag's value counts as a module in the form
                // applicationName=moduleFolder. It is passed to start unchanged.
                modules.add(args[i]);
            }
        }
        // The returned frame is kept only so the service can be stopped at the end.
        NWAContainerServiceFrame service = NWAContainerExample.start(new Engine(), new Properties(), modules);
        // Deploys the persistence beans through a new naming context before the engine is created
        // and used.
        PersistenceBeans.deploy(new InitialContext());
        // The engine runs each request of a signed-in user in that user's context.
        UserContext.enter(userId);
        // userId is reassigned while the arguments are parsed, so it is not effectively final and
        // the anonymous class cannot capture it. This final copy is captured instead.
        final String uniqueID = userId;
        IUser user = new IUser() {
            public String getUniqueID() {
                return uniqueID;
            }

            // The user has no roles, which is unlike the test users that bring roles for profile
            // selection.
            public Iterator getRoles(boolean recursive) {
                return Collections.emptyIterator();
            }
        };
        // Empty properties are passed here, so no HELP_PATH is given, unlike the test setup.
        NWANavigationEngine engine = NWANavigationEngineFactory.getNWANavigationEngine(new Properties());

        // The two strings are the titles of the workspace folder and its favourites folder. As the
        // test checks, the workspace is the first element, so tree.get(0) below is the workspace.
        List<NWANavigationFolder> tree = engine.getNavigationTree(locale, user, "My Workspace", "Favorites");
        System.out.println("Navigation tree of " + userId + ":");
        print(tree, "  ");

        engine.search(locale, tree, user, query);
        // Only the workspace children are scanned, because that is where search places its results
        // folder with the id "search".
        for (NWANavigationFolder folder : tree.get(0).getNWAFoldersList()) {
            if (folder.getId().equals("search")) {
                System.out.println(folder.getTitle() + ":");
                for (NWANavigationApplication application : folder.getNWAApplicationList()) {
                    System.out.println("  " + application.getTitle() + " [" + application.getID() + "] weight "
                            + application.getSearchWeight());
                }
                // A favourite is stored only when the search found something. Its key is
                // "applicationID/viewID", built from the first hit and that hit's first view, so
                // the hit must have at least one view.
                if (!folder.getNWAApplicationList().isEmpty()) {
                    NWANavigationApplication first = folder.getNWAApplicationList().get(0);
                    String favourite = first.getID() + "/" + first.getAllNWAViews().get(0).getId();
                    engine.addToFavorites(userId, favourite);
                    System.out.println("Favourite added: " + favourite);
                }
            }
        }

        System.out.println("Favourites:");
        // Each loaded application carries only the views the user marked, and the inner loop
        // prints one line per marked view.
        for (NWANavigationApplication application : engine.loadFavorites(locale, user)) {
            for (NWANavigationApplicationView view : application.getFavoriteNWAViews()) {
                System.out.println("  " + application.getTitle() + ": " + view.getTitle());
            }
        }
        // Leaves the user context before the service is stopped.
        UserContext.leave();
        service.stop();
    }

    /**
     * Prints the tree depth first and adds two spaces of indent per level. A folder's applications
     * come before its sub-folders, and a null list is skipped, as the rmu folder can be for a user
     * without stored properties.
     */
    private static void print(List<NWANavigationFolder> folders, String indent) {
        for (NWANavigationFolder folder : folders) {
            System.out.println(indent + folder.getTitle() + " [" + folder.getId() + "]");
            if (folder.getNWAApplicationList() != null) {
                for (NWANavigationApplication application : folder.getNWAApplicationList()) {
                    System.out.println(indent + "  - " + application.getTitle() + " [" + application.getID() + "]");
                }
            }
            if (folder.getNWAFoldersList() != null) {
                print(folder.getNWAFoldersList(), indent + "  ");
            }
        }
    }
}
