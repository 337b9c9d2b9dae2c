package com.sap.js.nwa.nav_engine.personalization.profilesoperator;

import com.sap.js.nwa.nav_engine.api.NWANavigationProfileEntry;
import com.sap.js.nwa.nav_engine.personalization.favoritesoperator.FavouritesOperator;
import com.sap.js.nwa.nav_engine.sessionaccessor.InternalContext;
import com.sap.js.nwa.nav_engine.sessionaccessor.InternalStorage;
import com.sap.js.nwa.nav_engine.sessionaccessor.SessionFacade;
import com.sap.security.api.IRole;
import com.sap.security.api.IRoleFactory;
import com.sap.security.api.IUser;
import com.sap.security.api.UMFactory;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.Constants;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.PEditorLocal;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The class provides static methods for managing profiles returned by the Navigation Engine.
 */
public class ProfileOperator {

	/**
	 * Location descriptor
	 */
	private static Location LOCATION = Location.getLocation(ProfileOperator.class);

	/**
	 * Each of these is loaded lazily from a properties file beside this class, and is read again
	 * whenever it is empty.
	 */
	private static Properties defaultProperties = null;

	private static Properties profilesSettings = null;

	private static Properties rolesToProfiles = null;




	/**
	 * Get the currently selected profile for the user. If no one is selected than return the default profile based on
	 * the roles for the user. If the user do not has role assigned then return "Complete List".
	 * 
	 * @param user
	 *            the user through which you might build profiles
	 * @return the currently selected profile in the session
	 */
	public static String getSelectedProfile(IUser user) {
		String profile = null;
		// Only a profile that was not found in the session is written back to it at the end.
		boolean isInContext = true;
		//check in Context
		profile = SessionFacade.getSessionFacade().getContext().getCurrentProfileID();

		if (profile == null) {
			isInContext = false;
			//check in DB
			profile = getProfileFromDB(user.getUniqueID());
		}
		// if there is no profile in the Context and no profile in the DB try to get the default profile for the role
		if (profile == null) {
			isInContext = false;
			String profileForRole = null;
			try {
				// This also assigns the shared static field.
				rolesToProfiles = getRolesToProfile();
				IRoleFactory rfact = UMFactory.getRoleFactory();
				// getRoles(false) yields role IDs. The first role whose unique name has a mapping
				// wins, so role order decides between several mapped roles.
				Iterator roles = user.getRoles(false);
				while (roles.hasNext() && profileForRole == null) {
					String roleID = (String) roles.next();
					IRole role = rfact.getRole(roleID);
					String roleName = role.getUniqueName();
					profileForRole = rolesToProfiles.getProperty(roleName);
				}

			} catch (Exception e) {
				// Any failure in the role walk is only traced. profileForRole then stays null and
				// the method falls through to Complete_List.
				LOCATION
						.traceThrowableT(Severity.ERROR, "Exception while reading role related profiles.", e);
			}

			profile = profileForRole;
		}
		//if still no profile - use "Complete List"
		if (profile == null) {
			// The final fallback, so this method never returns null.
			profile = "Complete_List";
		}
		// Caching the result lets later calls in the same session skip the database and role
		// lookups.
		if (!isInContext) {
			SessionFacade.getSessionFacade().getContext().setCurrentProfileID(profile);
		}
		return profile;
	}

	/**
	 * Store the profile for the user.
	 * 
	 * @param profileID
	 *            the profile to be stored.
	 * @param userID
	 *            the user
	 */
	public static short setProfileInDB(String profileID, String userID) {
		short responseCode = Constants.CODE_SUCCESS;
		Context jndi = null;
		try {
			jndi = new InitialContext();

			PEditorLocal beanLocal = getProfilesEditorBean();
			// If the lookup failed, beanLocal is null and the resulting NullPointerException is
			// caught below and reported as CODE_REMOTE_EXCEPTION.
			responseCode = beanLocal.storeProfileForUser(profileID, userID);

		} catch (Exception e) {
			LOCATION.traceThrowableT(Severity.ERROR, "Exception while performing lookup for the ejb PEditorBean", e);
			responseCode = Constants.CODE_REMOTE_EXCEPTION;
		}
		return responseCode;
	}
	
	/**
	 * Get profile id stored for the user
	 * 
	 * @param userID
	 *            the user name
	 */
	public static String getProfileFromDB(String userID) {
		String profile = null;
		Context jndi = null;
		try {
			jndi = new InitialContext();

			PEditorLocal beanLocal = getProfilesEditorBean();
			// Returns null both when nothing is stored and when the bean is unavailable.
			profile = beanLocal.getProfileID(userID);
		} catch (Exception e) {
			LOCATION.traceThrowableT(Severity.ERROR, "Exception while performing lookup for the ejb PEditorBean", e);
		}
		return profile;
	}

	/**
	 * Get Profile for the specified profileID
	 * 
	 * 
	 * @param locale
	 *            the locale for which the profiles are loaded
	 * @param profileID
	 *            the profile for which applications will be selected
	 * @return Profile object
	 */
	public static NWANavigationProfileEntry getProfile(Locale locale, String profileID) {

		InternalStorage storage = SessionFacade.getSessionFacade().getContext().getInternalStorage();
		InternalContext ctx = storage.getInternalContext();
		Map<String, NWANavigationProfileEntry> profiles = ctx.getAllProfiles();

		NWANavigationProfileEntry profile = null;
		// Entries are built only when the context already holds a profile map. Otherwise null is
		// returned without consulting the bundle.
		if (profiles != null) {
			profile = profiles.get(profileID);
			if (profile == null) {
				Messages m = new Messages(locale);
				String title = m.getString(profileID);
				// getString returns "!id!" instead of null for an unknown key, so an entry is
				// built for any ID.
				if (title != null) {
					profile = new NWANavigationProfileEntryImpl();
					profile.setProfileID(profileID);
					profile.setTitle(title);
					String path = getProfilesSettings().getProperty(profileID);
					profile.setTLNSelection(path);
					List<String> applicationIDs = loadProfileContent(profileID);
					// The new entry is not put into the cached map, so every miss builds it again.
					profile.setApplicationIDs(applicationIDs);

				}
			}
		}
		return profile;
	}

	/**
	 * Load the profiles for this application, read from the resource bundle corresponding to the profiles.After they are read - remove
	 * the profiles that are defined as not valid for the application.
	 * 
	 * @param locale
	 *            the locale for which the profiles are loaded
	 * @return Profiles
	 */
	public static Map<String, NWANavigationProfileEntry> loadProfiles(Locale locale, IUser user) {

		Messages m = new Messages(locale);

		Enumeration<String> allProfileIDs = m.getKeys();
		String defaultProfileText = m.getString("Complete_List");

		Map<String, NWANavigationProfileEntry> allProfiles = new HashMap<String, NWANavigationProfileEntry>();
		InternalStorage storage = SessionFacade.getSessionFacade().getContext().getInternalStorage();
		InternalContext ctx = storage.getInternalContext();
		// IDs listed here are left out of the result.
		List<String> notValidIDs = ctx.getNotValidProfilesIDs();

		NWANavigationProfileEntry profileEntry = null;
		String defaultPath = "my_workspace:favorites";
		String currentProfileID = getSelectedProfile(user);
		if (currentProfileID == null) {
			currentProfileID = "Complete_List";
			SessionFacade.getSessionFacade().getContext().setCurrentProfileID("Complete_List");

		}
		// Complete_List is added only when it is not the current profile. The current profile is
		// never part of the returned map.
		if (!"Complete_List".equals(currentProfileID)) {
			profileEntry = new NWANavigationProfileEntryImpl();
			profileEntry.setProfileID("Complete_List");
			profileEntry.setTitle(defaultProfileText);
			profileEntry.setTLNSelection(defaultPath);
			allProfiles.put(profileEntry.getProfileID(), profileEntry);
		}
		// size counts every bundle key, including those skipped below, so the debug line reports
		// the raw key count.
		int size = 0;
		if (allProfileIDs != null) {
			while (allProfileIDs.hasMoreElements()) {
				size++;
				String profileKey = allProfileIDs.nextElement();

				if (notValidIDs != null && notValidIDs.contains(profileKey)) {
					continue; //profile is not valid
				}
				if (profileKey.equals("Complete_List")) {
					continue; //default profile does not need to be added here
				}

				if (profileKey.startsWith("OV")) {
					//profiles with the prefix "OV" only serve the profile overview page
					// and are not presented in the profiles list
					continue;
				}
				if (profileKey.equals(currentProfileID)) {
					continue; //current profile should not appear in the new list
				}

				NWANavigationProfileEntryImpl entry = new NWANavigationProfileEntryImpl();
				entry.setProfileID(profileKey);
				String UIText = m.getString(profileKey);
				entry.setTitle(UIText);
				String path = defaultPath;
				Properties profilesSettings = getProfilesSettings();
				if (profilesSettings != null) {
					// A key with no setting keeps the default path. The session selection is set
					// to the current profile's path.
					path = profilesSettings.getProperty(profileKey, defaultPath);
					SessionFacade.getSessionFacade().getContext().setCurrentTLNSelection(profilesSettings.getProperty(currentProfileID));
				}
				entry.setTLNSelection(path);
				entry.setApplicationIDs(loadProfileContent(profileKey));

				allProfiles.put(profileKey, entry);

			}
		}
		// Stored so that getProfile can serve entries from this map.
		ctx.setAllProfiles(allProfiles);
		storage.put(ctx);

		if (LOCATION.beDebug()) {
			LOCATION.debugT("The obtained profiles list is: " + size);

			if (allProfileIDs == null) {
				LOCATION.debugT("Unable to find the resource bundle with profiles names.");
			}
		}
		return allProfiles;
	}

	/**
	 * TODO:review and decide if you would use this Check if the application with applicationID should be invisble in
	 * the currently selected profile. An application is considered as invisble if in the profile to application
	 * mapping the value indentifies the application with the ID applicationID. The mapping is obtain by reading the
	 * profile properties file and obtaining the value from the key which is the profile id. Later the mathing of the
	 * professional application ID is performed - then the server agent indentifier is pruned and the application ID is
	 * tested on annation whether the application is valid or not.
	 * 
	 * @param professionalApplicationID
	 *            the application ID that is to be hidden for the selected profile
	 * @param currentProfileID
	 *            the profile selected by the user.
	 * @return false if the application is not present in the list of visible applications, true otherwise
	 */
	public static boolean isValidForCurrentProfile(String professionalApplicationID, String currentProfileID) {
		boolean valid = true;
		defaultProperties = getDefaultProperties();
		if (currentProfileID != null) {
			String applications = defaultProperties.getProperty(currentProfileID);
			//take only the application name and prune the id of the server
			String applicationID = professionalApplicationID.substring(professionalApplicationID.lastIndexOf("/") + 1);
			// A profile with no entry in the contents file hides nothing.
			if (applications != null) {
				// The ID must equal one of the '&'-joined entries.
				valid = Arrays.asList(applications.split("&")).contains(applicationID);
			}
		}
		return valid;
	}

	/**
	 * Returns the contents of the profile (ids of the applications that are part of it).
	 * 
	 * @param profileID
	 * @return the ids of the applications that are part of the profile represented by the profileId parameter
	 */
	public static List<String> loadProfileContent(String profileID) {
		// for Complete List it is not necessary to do anything
		if (profileID.equals("Complete_List")) {
			// null means the profile applies no filtering, which is distinct from an empty list.
			return null;
		}
		List<String> result = new ArrayList<String>();
		defaultProperties = getDefaultProperties();
		if (!defaultProperties.isEmpty()) {
			String applicationsString = null;
			applicationsString = defaultProperties.getProperty(profileID);
			if (applicationsString != null) {
				// Values are '&'-separated, e.g. "a&b&&c" gives [a, b, c]. StringTokenizer drops
				// empty tokens.
				StringTokenizer tokenizer = new StringTokenizer(applicationsString,
						"&");
				while (tokenizer.hasMoreElements()) {
					result.add(tokenizer.nextToken());
				}
			}
		} else {
			// null when the contents file loaded as empty.
			result = null;
		}
		return result;
	}

	/**
	 * Get the currently selected profile. If there is no profile then the "Complete List" is returned;
	 * 
	 * @return - the current profile that the user selected
	 */
	private static String getCurrentProfile() {
		Object currentProfileO = SessionFacade.getSessionFacade().getContext().getCurrentProfileID();
		String selectedProfile = "Complete_List";
		if (currentProfileO != null) {
			selectedProfile = currentProfileO.toString();
		}
		return selectedProfile;
	}

	/**
	 * Returns the id of the LPD page that is default for the profile.
	 * 
	 * @return the default selection path of the current profile
	 */
	public static String getProfileDefaultPathSelection() {
		String path = null;
		Properties profilesSettings = getProfilesSettings();
		if (profilesSettings != null) {
			// A profile without a setting yields null, and that null is still written to the
			// session.
			path = profilesSettings.getProperty(getCurrentProfile());
			SessionFacade.getSessionFacade().getContext().setCurrentTLNSelection(path);
		}
		return path;
	}

	/**
	 * Returns settings for profiles - containig id of the LPD page that is default for the profile.
	 * 
	 * @return the profiles settings
	 */

	static synchronized Properties getProfilesSettings() {
		// An empty result counts as not loaded, so an empty file is re-read on every call.
		if (profilesSettings == null || profilesSettings.isEmpty()) {
			synchronized (ProfileOperator.class) {
				if (profilesSettings == null || profilesSettings.isEmpty()) {
					profilesSettings = new Properties();
					try {
						InputStream in = ProfileOperator.class
								.getResourceAsStream("ProfilesSettings.properties");
						profilesSettings.load(in);
						in.close();
					} catch (FileNotFoundException fnfe) {
						LOCATION.traceThrowableT(Severity.DEBUG, "Unable to obtain profiles default entry points.", fnfe);
					} catch (IOException ioe) {
						LOCATION.traceThrowableT(Severity.DEBUG, "Unable to obtain profiles default entry points.", ioe);
					}
				}
			}
		}
		return profilesSettings;
	}

	/**
	 * Returns the property file containing all profiles (id) and their contents (application ids) separated by
	 * delimeter. Lazy initalization.
	 * 
	 * @return Property file with profiles-applications content
	 */
	static synchronized Properties getDefaultProperties() {
		if (defaultProperties == null || defaultProperties.isEmpty()) {
			synchronized (ProfileOperator.class) {
				if (defaultProperties == null || defaultProperties.isEmpty()) {
					defaultProperties = new Properties();
					InputStream in;
					try {
						in = ProfileOperator.class
								.getResourceAsStream("ProfilesContents.properties");
						defaultProperties.load(in);
						in.close();
					} catch (FileNotFoundException fnfe) {
						LOCATION.traceThrowableT(Severity.DEBUG, "Unable to obtain profiles content.", fnfe);
					} catch (IOException ioe) {
						LOCATION.traceThrowableT(Severity.DEBUG, "Unable to obtain profiles content.", ioe);
					}
				}
			}
		}
		return defaultProperties;
	}

	/**
	 * Returns the property file containing all profiles (id) and roles, represented by names. Lazy initalization.
	 * 
	 * @return Property file with role-profiles content
	 */
	static synchronized Properties getRolesToProfile() {
		if (rolesToProfiles == null || rolesToProfiles.isEmpty()) {
			synchronized (ProfileOperator.class) {
				if (rolesToProfiles == null || rolesToProfiles.isEmpty()) {
					rolesToProfiles = new Properties();
					InputStream in;
					try {
						in = ProfileOperator.class
								.getResourceAsStream("RolesToProfile.properties");
						rolesToProfiles.load(in);
						in.close();
					} catch (FileNotFoundException fnfe) {
						LOCATION.traceThrowableT(Severity.DEBUG, "Unable to obtain default profile for the user role.", fnfe);
					} catch (IOException ioe) {
						LOCATION.traceThrowableT(Severity.DEBUG, "Unable to obtain default profile for the user role.", ioe);
					}
				}
			}
		}
		return rolesToProfiles;
	}

	/**
	 * Returns an instance of the bean over JNDI
	 * 
	 * @return the profilesEditorBean
	 */
	static PEditorLocal getProfilesEditorBean() {
		if (beanLocal == null) {
			// Locks FavouritesOperator.class, the same monitor that guards its bean lookup, so the
			// two lookups serialize against each other.
			synchronized (FavouritesOperator.class) {
				if (beanLocal == null) {
					Context jndi;
					try {
						jndi = new InitialContext();
						beanLocal = (PEditorLocal) jndi
								.lookup("sap.com/tc~lm~webadmin~mainframe~persist~ear/LOCAL/PEditorBean"
										+ "/com.sap.tc.lm.co.ui.nwa.localnavigation.pers.PEditorLocal");
					} catch (NamingException e) {
						LOCATION
								.traceThrowableT(
										Severity.WARNING,
										"Unable to perform db operation with profiles. Exception while performing lookup for the ejb PEditorLocal",
										e);
					}
				}
			}
		}
		return beanLocal;
	}

	/**
	 * A separate field from the one in FavouritesOperator. It stays null until a lookup succeeds,
	 * so failed lookups are retried.
	 */
	private static volatile PEditorLocal beanLocal = null;

}
