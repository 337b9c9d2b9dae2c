package com.sap.js.nwa.nav_engine.personalization.favoritesoperator;

import com.sap.js.nwa.nav_engine.sessionaccessor.SessionFacade;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.Constants;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.FavouritesEditorLocal;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * The class provides static methods for managing favourite applications.
 */

public class FavouritesOperator {

	/**
	 * Location descriptor
	 */
	private static Location LOCATION = Location.getLocation(FavouritesOperator.class);

	/**
	 * Add the application represented by the ID (applicationId) to the favorites list.
	 * 
	 * @param applicationId
	 *            the ID of the application.
	 * @param userId
	 *            the ID of the user.
	 * @return the result of the operation execution - SUCCESS,ERROR and other.
	 */
	public static int setFavouriteApplicationInDb(String applicationId, String userId) {
		// The session list is loaded first and changed before the bean call, so the session shows
		// the application as a favourite even when the database call fails. Nothing here stops the
		// same ID from being added twice.
		loadFavouriteApplicationsIDs(userId).add(applicationId);

		int responseCode = Constants.CODE_SUCCESS;
		FavouritesEditorLocal beanLocal = getFavouritesEditorBean();
		if (beanLocal != null) {
			responseCode = beanLocal.setFavouriteApplication(applicationId, userId);
		} else {
			// A failed bean lookup is reported through the return code, not as an exception.
			responseCode = Constants.CODE_REMOTE_EXCEPTION;
		}
		return responseCode;
	}

	/**
	 * Loads the favorites list for the particular user.
	 * 
	 * @param userId
	 *            the ID of the user in the current session context.
	 * @return the ids of the favorite applications in the list.
	 */
	public static List<String> loadFavouriteApplicationsIDs(String userId) {
		List<String> applicationIDs = SessionFacade.getSessionFacade().getContext().getFavoriteApplicationsIDs();

		// An empty session list counts as not loaded, so a user with no favourites causes a
		// database read on every call.
		if (applicationIDs == null || applicationIDs.isEmpty()) {
			applicationIDs = getFavouritesFromDB(userId);
		}
		// Written back even when the list came from the session, so the context always holds the
		// list that is returned.
		SessionFacade.getSessionFacade().getContext().setFavoriteApplicationsIDs(applicationIDs);

		return applicationIDs;
	}

	/**
	 * Remove the application from the favorites list.

	 * @param applicationID
	 *            the ID of the application.
	 * @param userId
	 *            the ID of the user.
	 * @return the result of the operation execution - SUCCESS,ERROR and other.
	 */
	public static int removeApplicationFromFavourites(String applicationID, String userId) {
		int result = Constants.CODE_SUCCESS;
		List<String> applicationIDs = SessionFacade.getSessionFacade().getContext().getFavoriteApplicationsIDs();
		if (applicationIDs != null) {
			// The session copy is updated first. The database delete below runs either way, and
			// only its code is returned.
			applicationIDs.remove(applicationID);
		} else {
			// A missing list is replaced by an empty one, so the context holds a non-null list
			// afterwards.
			applicationIDs = new ArrayList<String>();
		}
		SessionFacade.getSessionFacade().getContext().setFavoriteApplicationsIDs(applicationIDs);

		FavouritesEditorLocal beanLocal = getFavouritesEditorBean();
		if (beanLocal != null) {
			result = beanLocal.deleteApplication(applicationID, userId);
		} else {
			result = Constants.CODE_REMOTE_EXCEPTION;
		}
		return result;
	}

	/**
	 * Get favourites from DB
	 * 
	 * @param userId
	 *            the ID of the user
	 * @return list with favourites
	 */
	private static List<String> getFavouritesFromDB(String userId) {
		List<String> apps = new ArrayList<String>();
		FavouritesEditorLocal beanLocal = getFavouritesEditorBean();
		if (beanLocal != null) {
			// If the lookup failed, the empty list above is returned, so callers see no favourites
			// instead of an error.
			apps = beanLocal.getFavouriteApplciationsIds(userId);
		}
		return apps;
	}

	/**
	 * Remove all applications from the favorites list.
	 * 
	 * @param userId
	 *            the ID of the user in the current session context.
	 * @return the result of the operation execution - SUCCESS,ERROR and other.
	 */
	public static int removeApplicationsFromFavourites(String userId) {
		int result = Constants.CODE_SUCCESS;
		List<String> applicationIDs = SessionFacade.getSessionFacade().getContext().getFavoriteApplicationsIDs();
		if (applicationIDs != null) {
			applicationIDs.clear();
		} else {
			applicationIDs = new ArrayList<String>();
		}
		SessionFacade.getSessionFacade().getContext().setFavoriteApplicationsIDs(applicationIDs);

		FavouritesEditorLocal beanLocal = getFavouritesEditorBean();
		if (beanLocal != null) {
			result = beanLocal.deleteApplications(userId);
		} else {
			result = Constants.CODE_REMOTE_EXCEPTION;
		}
		return result;
	}

	/**
	 * Check if the application is in the favorites list.
	 * 
	 * @param applicationID
	 *            the ID of the application.
	 * @param userId
	 *            the ID of the user.
	 * @return true if the application is in the favorites list
	 */
	public static boolean isInFavourites(String applicationID, String userId) {
		boolean favourite = false;
		// Always reads the database and bypasses the session list that the other methods maintain.
		List<String> apps = getFavouritesFromDB(userId);
		if (apps.contains(applicationID)) {
			favourite = true;
		}
		return favourite;
	}

	/**
	 * Returns an instance of the bean over JNDI
	 * 
	 * @return the favourites editor bean, or null if the lookup failed
	 */
	static FavouritesEditorLocal getFavouritesEditorBean() {
		// Lazy lookup checked again under the class lock. A failed lookup leaves beanLocal null,
		// so the next call tries JNDI again.
		if (beanLocal == null) {
			synchronized (FavouritesOperator.class) {
				if (beanLocal == null) {
					Context jndi;
					try {
						jndi = new InitialContext();
						beanLocal = (FavouritesEditorLocal) jndi
								.lookup("sap.com/tc~lm~webadmin~mainframe~persist~ear/LOCAL/FavouritesEditorBean"
										+ "/com.sap.tc.lm.co.ui.nwa.localnavigation.pers.FavouritesEditorLocal");
					} catch (NamingException e) {
						LOCATION
								.traceThrowableT(
										Severity.WARNING,
										"Unable to perform operation with favorites. Exception while performing lookup for the ejb FavouritesEditorBean",
										e);
					}
				}
			}
		}
		return beanLocal;
	}

	/**
	 * Shared by all callers once set, and null until a lookup succeeds.
	 */
	private static volatile FavouritesEditorLocal beanLocal = null;
}
