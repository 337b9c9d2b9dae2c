/*
 * Builds navigation data from the repository singleton returned by RepositoryImpl.getInstance().
 * This covers flat application lists, a folder tree filtered by the user's selected profile,
 * favorites, and views per resource type. Each application is wrapped together with its views,
 * split into hidden and visible by the repository's isHidden check. Per-window history lists and
 * the appId/viewId entry map live in the session context reached through SessionFacade; history
 * additions and the entry map are written back with the context setters. Favorites, recently used
 * entries and profiles are read and stored through the static FavouritesOperator, RMUOperator and
 * ProfileOperator helpers.
 */
package com.sap.js.nwa.nav_engine.transitionengine;

import com.sap.js.nwa.cfg.Application;
import com.sap.js.nwa.cfg.Folder;
import com.sap.js.nwa.cfg.Repository;
import com.sap.js.nwa.cfg.ResourceType;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.cfg.base.ApplicationImpl;
import com.sap.js.nwa.cfg.base.FolderImpl;
import com.sap.js.nwa.nav_engine.Constants;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationEngine;
import com.sap.js.nwa.nav_engine.api.NWANavigationFolder;
import com.sap.js.nwa.nav_engine.api.NWANavigationHistoryEntry;
import com.sap.js.nwa.nav_engine.api.NWANavigationProfileEntry;
import com.sap.js.nwa.nav_engine.api.NavigationLocation;
import com.sap.js.nwa.nav_engine.help.OnlineHelpProvider;
import com.sap.js.nwa.nav_engine.historyengine.NWANavigationHistoryEntryImpl;
import com.sap.js.nwa.nav_engine.personalization.favoritesoperator.FavouritesOperator;
import com.sap.js.nwa.nav_engine.personalization.profilesoperator.ProfileOperator;
import com.sap.js.nwa.nav_engine.personalization.rmuoperator.ApplicationEntry;
import com.sap.js.nwa.nav_engine.personalization.rmuoperator.RMUOperator;
import com.sap.js.nwa.nav_engine.searchengine.Search;
import com.sap.js.nwa.nav_engine.searchengine.SearchIntern;
import com.sap.js.nwa.nav_engine.sessionaccessor.Context;
import com.sap.js.nwa.nav_engine.sessionaccessor.SessionFacade;
import com.sap.js.nwa.cfg.impl.RepositoryImpl;
import com.sap.security.api.IUser;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Holds no per-user state of its own apart from the logger; all data comes from the repository,
 * the session context or the operator helpers.
 */
public class NWANavigationEngineImpl implements NWANavigationEngine {

  /**
   * Debug output below is guarded by beDebug, so message strings are only built when debug tracing
   * is on.
   */
  Location logger = Location.getLocation(NWANavigationEngineImpl.class);

  /**
   * Looked up on each call rather than kept in a field, so every method sees the current
   * singleton.
   */
  private Repository getRepository() {
    return RepositoryImpl.getInstance();
  }

  /**
   * Stores the properties in a static field of Constants, so every instance shares them and the
   * properties of the last constructed instance win.
   */
  public NWANavigationEngineImpl(Properties mainframeProperties) {
    Constants.mainframeAppProperties = mainframeProperties;
  }

  /**
   * Returns null when no repository is available; otherwise the lookup is left to the repository.
   */
  public String getSupportComponent(String name, String vendor) {
    Repository rep = getRepository();
    if (rep != null) {
      return rep.getSupportComponent(name, vendor);
    }
    return null;
  }

  /**
   * Walks top folders and their direct subfolders only, one level deep; applications in deeper
   * folders are not collected. An application whose views are all hidden, or which has no views,
   * is left out of the result.
   */
  public Collection<NWANavigationApplication> getAllApplications(Locale loc) {

    Collection<NWANavigationApplication> nwaApplications =
      new ArrayList<NWANavigationApplication>();

    List<FolderImpl> folders =
      getRepository().getConfiguration(loc).getTopFolders();
    Repository rep = getRepository();

    if (folders != null) {
      for (Iterator iterator = folders.iterator(); iterator.hasNext();) {
        Folder folder = (FolderImpl)iterator.next();

        List<Application> apps = folder.getApplicationList();
        if (apps != null && !apps.isEmpty()) {
          for (Application application : apps) {

            List<View> appViews = application.getAllViews();
            List<NWANavigationApplicationView> invisibleViews =
              new ArrayList<NWANavigationApplicationView>();

            List<NWANavigationApplicationView> allViews =
              new ArrayList<NWANavigationApplicationView>();

            if (appViews != null && !appViews.isEmpty()) {
              for (View view : appViews) {
                // The hidden check takes both IDs, so one application can have some views hidden
                // and others visible.
                if (rep.isHidden(application.getID(), view.getId())) {
                  invisibleViews.add(new NWANavigationApplicationViewImpl(view));
                } else {
                  // Despite the list's name, it receives only the visible views.
                  allViews.add(new NWANavigationApplicationViewImpl(view));
                }
              }
            }
            // make sure there are visible views for the application Otherwise
            // the application should be discarded
            if (!allViews.isEmpty()) {
              NavigationLocation navLocation = new NavigationLocation();
              String locationCaption = folder.getTitle();
              navLocation.setLocationCaption(locationCaption);
              // A top-folder application has no subfolder part in its selection, hence the null
              // second argument.
              navLocation.setTlnSelection(folder.getId(), null);

              NWANavigationApplication navApplication =
                new NWANavigationApplicationImpl(application);
              navApplication.setNavigationLocation(navLocation);
              navApplication.setInvisibleNWAViews(invisibleViews);
              navApplication.setAllNWAViews(allViews);
              nwaApplications.add(navApplication);
            }
          }
        }
        // WE need to iterate through subFolders and obtain the parent folder
        // title + ">>" + subfolder title
        List<Folder> subFolders = folder.getFoldersList();
        // Subfolder applications get the same hidden/visible split as above; only the caption and
        // the selection differ.
        for (Folder subFolder : subFolders) {
          List<Application> sapps = subFolder.getApplicationList();
          if (sapps != null && !sapps.isEmpty()) {
            for (Application subApplication : sapps) {

              List<View> appViews = subApplication.getAllViews();
              List<NWANavigationApplicationView> sinvisibleViews =
                new ArrayList<NWANavigationApplicationView>();

              List<NWANavigationApplicationView> sallViews =
                new ArrayList<NWANavigationApplicationView>();

              if (appViews != null && !appViews.isEmpty()) {
                for (View view : appViews) {
                  if (rep.isHidden(subApplication.getID(), view.getId())) {
                    sinvisibleViews.add(new NWANavigationApplicationViewImpl(view));
                  } else {
                    sallViews.add(new NWANavigationApplicationViewImpl(view));
                  }
                }
              }

              if (!sallViews.isEmpty()) {
                NavigationLocation snavLocation = new NavigationLocation();
                // For example, a top folder titled Operations with a subfolder titled Systems
                // gives the caption Operations>>Systems and a selection made of both folder IDs.
                String slocationCaption =
                  folder.getTitle() + ">>" + subFolder.getTitle();
                snavLocation.setLocationCaption(slocationCaption);
                snavLocation.setTlnSelection(folder.getId(), subFolder.getId());
                NWANavigationApplication sApp =
                  new NWANavigationApplicationImpl(subApplication);
                sApp.setNavigationLocation(snavLocation);
                sApp.setInvisibleNWAViews(sinvisibleViews);
                sApp.setAllNWAViews(sallViews);
                nwaApplications.add(sApp);
              }
            }
          }
        }

      }
    }
    return nwaApplications;
  }

  //build hash-code keys from appId/viewId, each application may have many views
  private void storeApplicationEntries(Folder folder) {
      // Reuses the session's map when present, so entries from other folders stay; a missing map
      // is replaced by a new one that only reaches the session through the setContainer call at
      // the end.
      Map<String, ApplicationEntry> container = SessionFacade.getSessionFacade().getContext().getContainer();
      if (container == null)
          container = new HashMap<String, ApplicationEntry>();

      List<Application> apps = folder.getApplicationList();
      if (apps != null) {
          for (Application application : apps) {
              List<View> views = application.getAllViews();
              if (views != null) {
                  String appId = application.getID();
                  for (View view : views) {
                      String toEncode  =  appId + "/" + view.getId();
                      // The map key is the decimal string of String.hashCode of the appId/viewId
                      // text, for example of app1/main; a later view with the same key replaces
                      // the earlier entry.
                      Integer hc = toEncode.hashCode();

                      ApplicationEntry applicationEntry = new ApplicationEntry();
                      applicationEntry.setAppId(application.getID());
                      applicationEntry.setAppIdViewId(toEncode);
                      // Each view gets its own wrapper of the whole application, so an application
                      // with three views adds three entries and three wrapper objects.
                      applicationEntry.setApplication(new NWANavigationApplicationImpl(application));
                      container.put(hc.toString(), applicationEntry);
                  }
              }
          }
      }
      //now update the session with the new HC for every appID/viewId
      SessionFacade.getSessionFacade().getContext().setContainer(container);
  }

  /**
   * Returns whatever history list the session context holds for the given bwId, unchanged.
   */
  public List<NWANavigationHistoryEntry> getHistory(String bwId) {
    //get the session
    Context ctx = SessionFacade.getSessionFacade().getContext();
    return ctx.getHistory(bwId);
  }

  /**
   * Builds the tree in a fixed order: the my-workspace folder first, then each top folder active
   * for the selected profile. Only active subfolders are kept, and only their applications are
   * registered in the session entry map; direct applications of top folders are not registered.
   */
  public List<NWANavigationFolder> getNavigationTree(Locale locale,
                   IUser user, String my_workset, String favorites) {

    // get the application lists
    List<FolderImpl> folders =
      getRepository().getConfiguration(locale).getTopFolders();
    List<NWANavigationFolder> nwaFolders =
      new ArrayList<NWANavigationFolder>();

    addMyWorkspace(locale, nwaFolders, user, my_workset, favorites);

    NWANavigationProfileEntry selectedProfile =
      getSelectedProfile(locale, user);
    // Expects a profile entry to be returned; its ID drives every activity check below.
    String profileID = selectedProfile.getProfileID();
    for (Iterator iterator = folders.iterator(); iterator.hasNext();) {

      Folder folder = (FolderImpl)iterator.next();
      if (isActiveNodeFromPCD(folder, profileID)) {
        NWANavigationFolder fold =
          new NWANavigationFolderImpl(folder, getRepository(), profileID);
        List<Folder> subFolders = folder.getFoldersList();
        List<NWANavigationFolder> subFoldersList =
                new ArrayList<NWANavigationFolder>();
        // When a top folder has no subfolder list, its wrapper keeps whatever folder list its
        // constructor set.
        if (subFolders != null) {
          for (Folder subFolder : subFolders) {
            if (!isActiveNodeFromPCD(subFolder, profileID))
              continue;
            //store the hash-code entries of the subfolder's applications in the session
            storeApplicationEntries(subFolder);

            NWANavigationFolder nwaSf =
              new NWANavigationFolderImpl(subFolder, getRepository(),
                                          profileID);
            subFoldersList.add(nwaSf);
          }
          fold.setFoldersList(subFoldersList);
        }
        nwaFolders.add(fold);
      }
    }
    //add rmu folder
    NWANavigationFolder myWorkspaceFolder = nwaFolders.get(0);
    NWANavigationFolder rmuFolder = new NWANavigationFolderImpl();
    // Recently used applications are loaded on each call from the user's unique ID, so the folder
    // reflects storage at the time the tree is built.
    rmuFolder.setNWAApplicationList(RMUOperator.loadRMUApplications(user.getUniqueID()));
    rmuFolder.setId(_rmu_id);
    rmuFolder.setTitle(SearchIntern.getString("RMU_TITLE", locale));
    myWorkspaceFolder.getNWAFoldersList().add(rmuFolder);
    return nwaFolders;
  }

/**
 * Method used when adding application to the RMU folder.
 *
 * @param appId Application ID.
 * @param viewId View ID.
 * @param userId User ID of the current user.
 */
  public void addApplicationToRMU(String appId, String viewId, String userId) {
      // Same appId/viewId text as the session entry map keys are built from, so both refer to a
      // view in one format.
      String toEncode = appId + "/" + viewId;
      RMUOperator.addToRMU(toEncode, userId);
  }

/**
 * Deletes all applications from the RMU of the user.
 *
 * @param userId current user id
 */
  public int deleteApplicationsFromRMU(String userId) {
      // The returned count or status comes straight from RMUOperator.
      return RMUOperator.deleteApplicationsFromRMU(userId);
  }


  private void addMyWorkspace(Locale locale, List<NWANavigationFolder> folders, IUser user, String my_workset, String favorites) {
    // The workspace folder carries no applications of its own, only the favorites subfolder; the
    // caller supplies both titles.
    NWANavigationFolderImpl folder = new NWANavigationFolderImpl ();
    folder.setId(_my_workspace_id);
    folder.setTitle(my_workset);
    List<NWANavigationFolder> subFoldersList = new ArrayList<NWANavigationFolder>();

    NWANavigationFolder favoritesSubFolder = new NWANavigationFolderImpl ();
    favoritesSubFolder.setId(_favorites_id);
    favoritesSubFolder.setTitle(favorites);
    List<NWANavigationApplication> favoritesPAs = loadFavorites(locale, user);
    favoritesSubFolder.setNWAApplicationList(favoritesPAs);
    subFoldersList.add(favoritesSubFolder);
    folder.setFoldersList(subFoldersList);
    folders.add(folder);
  }

  /**
   * Returns an NWANavigationApplication object.
   *
   * @param loc the locale of the configuration
   * @param id the ConfigProvider key of the application
   *
   * @return the NWANavigationApplication object.
   */
  public NWANavigationApplication getApplication(Locale loc, String id) {
    // Returns null when the locale's configuration has no application with this ID. Unlike
    // getAllApplications, an application with no visible views is still returned, and no
    // navigation location is set.
    Application appl = getRepository().getConfiguration(loc).getApplication(id);
    Repository rep = getRepository();
    if (appl != null) {
        List<View> appViews = appl.getAllViews();
        List<NWANavigationApplicationView> invisibleViews =
          new ArrayList<NWANavigationApplicationView>();

        List<NWANavigationApplicationView> allViews =
          new ArrayList<NWANavigationApplicationView>();

        if (appViews != null && !appViews.isEmpty()) {
          for (View view : appViews) {
            if (rep.isHidden(appl.getID(), view.getId())) {
              invisibleViews.add(new NWANavigationApplicationViewImpl(view));
            } else {
              allViews.add(new NWANavigationApplicationViewImpl(view));
            }
          }
        }
        NWANavigationApplicationImpl a = new NWANavigationApplicationImpl(appl);
        a.setInvisibleNWAViews(invisibleViews);
        a.setAllNWAViews(allViews);
        return a;
    }
    return null;
  }

  /**
   * Check if the folder is active for the selected PCD profile (profile type).
   *
   * @param folder the current folder
   * @param profileID the ID of the current Professional Configuration - selected PCD
   * @return true if this folder is active for the current PCD
   */
  private static boolean isActiveNodeFromPCD(Folder folder, String profileID) {
    // Example: a folder holding applications A and B is active when either one is valid for the
    // profile, and its subfolders are not looked at. A folder with no applications is active when
    // any subfolder, checked recursively, is active. A null folder, or one with neither
    // applications nor subfolders, is inactive.
    if (folder != null) {
        List<Application> appsList = folder.getApplicationList();
        if (appsList != null && !appsList.isEmpty()) {
            Iterator<Application> appsIter = appsList.iterator();
            while (appsIter.hasNext()) {
                Application currentPA = appsIter.next();
                String id = currentPA.getID();
                if (ProfileOperator.isValidForCurrentProfile(id, profileID)) {
                     return true;
                }
            } //while
            // Reached only when none of the folder's own applications is valid; the subfolder
            // branch is not tried.
            return false;
        } else {
            List<Folder> subfoldersList = folder.getFoldersList();
            if (subfoldersList != null) {
                Iterator<Folder> subfoldersIter = subfoldersList.iterator();
                while (subfoldersIter.hasNext()) {
                    Folder subfolder = subfoldersIter.next();
                    if (isActiveNodeFromPCD(subfolder, profileID)) {
                        return true;
                    }
                }
            }
        }
    }
    return false;
  }

  public boolean isValidForCurrentProfile(String professionalApplicationID,
                    String currentProfileID) {
    return ProfileOperator.isValidForCurrentProfile(professionalApplicationID, currentProfileID);
  }

  /**
   * Each stored favorite ID is either appId/viewId or a bare application ID. A bare ID is treated
   * as both application and view ID, so it only matches a view whose ID equals the application ID.
   * Entries whose application cannot be found are logged at debug level and skipped.
   */
  public List<NWANavigationApplication> loadFavorites(Locale locale, IUser user) {
      List<String> favPAIDs =
      FavouritesOperator.loadFavouriteApplicationsIDs(user.getUniqueID());
      List<NWANavigationApplication> favoritesPAs = new ArrayList<NWANavigationApplication>();
      Map<String, NWANavigationApplication> favsMap = new HashMap<String, NWANavigationApplication>(); // to sort the favs based on keys
      for (int i = 0; i < favPAIDs.size(); i++) {
          String id = favPAIDs.get(i);
          String applicationID = null;
          String viewID = null;
          String index = null;
          // Splits at the first slash, so for a/b/c the application ID is a and the view ID is
          // b/c.
          int applIndex = id.indexOf("/");
          if (applIndex > -1) {
              applicationID = id.substring(0, applIndex);
              viewID = id.substring(applIndex + 1);
          } else {
              applicationID = id;
              viewID = id;
          }
          NWANavigationApplication application = null;
          List<NWANavigationApplicationView> favoriteViews = null;
          String leadZero = "";
          // Pads the index to three digits: i=7 gives 007, i=42 gives 042, i=150 gives 150, so
          // string order matches numeric order for indices below 1000.
          if (i < 10) {
              leadZero = leadZero.concat("0");
          }
          if (i < 100) {
              leadZero = leadZero.concat("0");
          }
          if (favsMap.containsKey(leadZero + i + ":" + applicationID)) {
              application = favsMap.get(leadZero + i + ":" + applicationID);
              favoriteViews = application.getFavoriteNWAViews();
          } else {
              // A fresh wrapper is built for each favorite entry, so two entries for one
              // application start as separate objects until the merge below.
              application = getApplication(locale, applicationID);
              favoriteViews = new ArrayList<NWANavigationApplicationView>();
          }

          if (application != null) {
              List<View> allViews = application.getAllViews();
              if (allViews != null && !allViews.isEmpty()) {
                  for (View view : allViews) {
                      // Every view with a matching ID is added; no match leaves an empty favorite
                      // view list, but the application is still kept.
                      if (viewID.equals(view.getId())) {
                          favoriteViews.add(new NWANavigationApplicationViewImpl(view));
                      }
                  }
              }
              application.setFavoriteNWAViews(favoriteViews);
              favsMap.put(leadZero + i + ":" + applicationID, application);
          } else
              if (logger.beDebug()) logger.debugT("Couldn't obtain application by ID: " + id +
                      " from the NWA container.");
      }
      // Keys are of the form index with leading zeros, a colon and the application ID, so this
      // string sort restores the order of the stored favorites list. Entries that follow each
      // other with the same application ID are merged into one application, adding the favorite
      // views of each later entry.
      Set<String> s = favsMap.keySet();
      Object[] arr = s.toArray();
      // For stored favorites a/v1, a/v2, b/v1, a/v3 the sorted keys are 000:a, 001:a, 002:b,
      // 003:a. The result is a with v1 and v2, then b with v1, then a again with v3, since only
      // neighbours are merged. With no favorites, the empty list created above is returned.
      if (favsMap != null && arr != null && arr.length != 0) {
          Arrays.sort(arr);
          favoritesPAs = new ArrayList<NWANavigationApplication>();
          NWANavigationApplication prev = favsMap.get(arr[0]);
          List<NWANavigationApplicationView> views = prev.getFavoriteNWAViews();
          for (int i = 1; i < arr.length; i++) {
              NWANavigationApplication current = favsMap.get(arr[i]);
              if (current.getID().equals(prev.getID())) {
                  // Adds into the list object of the first application of the run, so the merged
                  // views accumulate on that wrapper.
                  views.addAll(current.getFavoriteNWAViews());
              } else {
                  prev.setFavoriteNWAViews(views);
                  favoritesPAs.add(prev);
                  prev = current;
                  views = prev.getFavoriteNWAViews();
              }
          }
          // The last run is never added inside the loop, so it is added here.
          favoritesPAs.add(prev);
      }
      return favoritesPAs;
  }

  public Map<String, NWANavigationProfileEntry> getProfiles(Locale locale, IUser user) {

      return ProfileOperator.loadProfiles(locale, user);
  }

  /**
   * The locale is not used; the selection is read per user.
   */
  public String getSelectedProfileID(Locale locale, IUser user) {
      return ProfileOperator.getSelectedProfile(user);
  }

  /**
   * Combines the user's stored selection with the locale-specific profile entry.
   */
  public NWANavigationProfileEntry getSelectedProfile(Locale locale, IUser user) {
      String selectedProfileID = getSelectedProfileID(locale, user);
      return ProfileOperator.getProfile(locale, selectedProfileID);
  }

  /**
   * Updates the session first, so the current profile changes for this session even when the
   * database write does not succeed; the returned status comes from that write.
   */
  public short selectProfile(String profileID, IUser user) {
      SessionFacade.getSessionFacade().getContext().setCurrentProfileID(profileID);
      return ProfileOperator.setProfileInDB(profileID, user.getUniqueID());
  }

  /**
   * Builds an application history entry named title: view title, for example Users: Details, and
   * inserts it at the given position; -1 means the front.
   */
  public NWANavigationHistoryEntry addToHistory(Object uiProperties, Object mosSelection, String bwID,
          Map sessionContent, NWANavigationApplication appl, NWANavigationApplicationView view, int index) {

      if (index == -1)
          index = 0;
      List<NWANavigationHistoryEntry> history = SessionFacade.getSessionFacade().getContext().getHistory(bwID);

      NWANavigationHistoryEntryImpl source = new NWANavigationHistoryEntryImpl();
      source.setApplication(appl);
      source.setOverviewPage(appl.getIsOverview());
      source.setWorkcenter(false);
      String name = appl.getTitle()+": "+view.getTitle();
      source.setName(name);
      source.setView(view);
      source.setMosStorage(mosSelection);
      source.setUiProperties(uiProperties);
      source.setSessionContent(sessionContent);

      // The List contract accepts an index from 0 to the current size; a larger one fails here
      // before anything is stored.
      history.add(index, source);

      final int size = history.size();

      // Trims after inserting: with 19 entries an insert gives 20, which reaches the limit and
      // drops the last entry, so the list settles at 19 entries.
      if (size >= HISTORY_SIZE) {
          history.remove(size - 1);
      }

      // Stores the changed list for this bwId in the session context.
      SessionFacade.getSessionFacade().getContext().setHistory(bwID, history);
      return source;
  }

  /**
   * Shared limit for both addToHistory variants; the list is trimmed once its size reaches this
   * value.
   */
  private static int HISTORY_SIZE = 20;

  /**
   * Unlike the application variant, -1 is not mapped to 0. The entry records the folder plus a
   * selection text folderId:subFolderId, for example ops:systems, instead of an application and
   * view.
   */
  public NWANavigationHistoryEntry addToHistory(Object uiProperties, String bwID,
          NWANavigationFolder folder, NWANavigationFolder subFolder, int index) {
    //get the history for the selected bw
    List<NWANavigationHistoryEntry> history = SessionFacade.getSessionFacade().getContext().getHistory(bwID);

    NWANavigationHistoryEntryImpl source = new NWANavigationHistoryEntryImpl();
    source.setOverviewPage(false);
    source.setWorkcenter(true);

    String name = folder.getTitle() + ">>" + subFolder.getTitle();
    source.setName(name);
    source.setFolder(folder);

    String selection = folder.getId()+":"+subFolder.getId();
    source.setTLNSelection(selection);
    if (logger.beDebug()) logger.traceThrowableT(Severity.DEBUG, "[HISTORY NAV ENG] adding to history at index: " + index + " in bw: " + bwID, null);
    history.add(index, source);

    final int size = history.size();

    // Same trimming rule as the application variant: at most one entry is removed per call.
    if (size >= HISTORY_SIZE) {
      if (logger.beDebug()) logger.traceThrowableT(Severity.DEBUG, "[HISTORY NAV ENG] removing from history latest elements in bw: " + bwID, null);
      history.remove(size - 1);
    }

    SessionFacade.getSessionFacade().getContext().setHistory(bwID, history);
    return source;
  }

  /**
   * Indexes at or above the size are ignored; the list is changed in place without a setHistory
   * call.
   */
  public void removeFromHistory(int index, String bwId) {
    List<NWANavigationHistoryEntry> history = SessionFacade.getSessionFacade().getContext().getHistory(bwId);
    if (!history.isEmpty() && index < history.size()) {
      if (logger.beDebug()) logger.traceThrowableT(Severity.DEBUG, "[HISTORY NAV ENG] removing from history at index: " + index + " in bw: " + bwId, null);
      history.remove(index);
    }
  }

  /**
   * Returns the status from FavouritesOperator; applicationId is stored in whatever form the
   * caller passes, which loadFavorites later splits at the first slash.
   */
  public int addToFavorites(String userId, String applicationId) {
      return FavouritesOperator.setFavouriteApplicationInDb(applicationId, userId);
  }

  public int removeFromFavorites(String userId, String applicationId) {
    return FavouritesOperator.removeApplicationFromFavourites(applicationId, userId);
  }

  public int removeAllFromFavorites(String userId) {
    return FavouritesOperator.removeApplicationsFromFavourites(userId);
  }

  /**
   * The application collection passed to the search comes from getAllApplications, which applies
   * no profile check and covers only top folders and their direct subfolders.
   */
  public List<NWANavigationFolder> search(Locale locale, List<NWANavigationFolder> navTree, IUser user, String criteria) {

      Collection<NWANavigationApplication> allPAs = getAllApplications(locale);

      return Search.performSearch(navTree, allPAs, criteria, locale);
  }

  public boolean isInFavorites(String applicationID, String userId) {
    return FavouritesOperator.isInFavourites(applicationID, userId);
  }

  /**
   * Returns null, not an empty list, when no view has the requested resource type. The found flag
   * stops scanning a view's types at the first match, so a view listing the type twice is added
   * once.
   */
  public List<NWANavigationApplicationView> getViewsPerResourceType(Locale locale, String type)  {
    List<NWANavigationApplicationView> views = null;

    Collection<ApplicationImpl> apps =
      getRepository().getConfiguration(locale).getAllApplications();

    if (apps != null && !apps.isEmpty()) {
      for (Iterator iterator = apps.iterator(); iterator.hasNext();) {
        Application application = (ApplicationImpl)iterator.next();

        List<View> viewList = application.getAllViews();
        if (viewList != null && !viewList.isEmpty()) {
          for (View view : viewList) {
            List<ResourceType> resourceTypes = view.getResourceTypeList();
            Iterator<ResourceType> rtIt = resourceTypes.iterator();
            boolean found = false;
            while (rtIt.hasNext() && !found) {
              ResourceType resourceType = rtIt.next();
              // Compares with equals on the stored type, so the match is case-sensitive.
              if (resourceType.getResourceType().equals(type)) {
                if (views == null) {
                  views = new ArrayList<NWANavigationApplicationView>();
                }
                NWANavigationApplicationView nv =
                  new NWANavigationApplicationViewImpl(view);
                views.add(nv);
                found = true;
              }
            }
          }
        }
      }
    }
    return views;
  }

  public Object getOnlineHelpOverviewData() {
    return OnlineHelpProvider.getIsExternalAndPattern();
  }

  /**
   * Fixed IDs of the workspace, favorites and recently used folders built in getNavigationTree;
   * they do not come from the repository.
   */
  private static final String _my_workspace_id = "my_workspace";
  private static final String _favorites_id = "favorites";
  private static final String _rmu_id = "rmu";

    /**
     * This overload and the next use the fixed bwId BW123 instead of a caller-supplied one.
     */
    public List<NWANavigationHistoryEntry> getHistory() {
        return getHistory("BW123");
    }

    public void removeFromHistory(int index) {
        removeFromHistory(index, "BW123");
    }

    /**
     * Inserts at index 0, the front, so the newest entry comes first and trimming drops the last
     * one.
     */
    public NWANavigationHistoryEntry addToHistory(Object uiProperties, String bwID, NWANavigationFolder folder, 
        NWANavigationFolder subFolder) {
        return addToHistory(uiProperties, bwID, folder, subFolder, 0);
    }

    /**
     * Passes index 0, so the entry goes to the front.
     */
    public NWANavigationHistoryEntry addToHistory(Object uiProperties, Object mosSelection, String bwID,
        Map sessionContent, NWANavigationApplication appl, NWANavigationApplicationView view) {
        return addToHistory(uiProperties, mosSelection, bwID, sessionContent, appl, view, 0);
    }
}
