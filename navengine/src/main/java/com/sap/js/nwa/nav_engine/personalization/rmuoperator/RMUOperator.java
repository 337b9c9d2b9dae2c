package com.sap.js.nwa.nav_engine.personalization.rmuoperator;

import com.sap.js.nwa.nav_engine.api.NWANavigationApplication;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.sessionaccessor.SessionFacade;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.Constants;
import com.sap.tc.lm.co.ui.nwa.localnavigation.pers.UIPLocal;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class RMUOperator {

	private static Location LOCATION = Location.getLocation(RMUOperator.class);

	/**
	 * Returns applications by clicks, most first, and on ties by lower last index first. Returns
	 * null when nothing is stored or no hash code was parsed.
	 */
	public static List<NWANavigationApplication> loadRMUApplications(
			String userId) {

		String dbString = getRMUFromDB(userId);

		// mapping between hashcode and entry with number of clicks on that
		// application
		Map<String, RMUEntry> hcMap = dbString == null ? null : getHCToNumberClicks(dbString);

		List<NWANavigationApplication> applications = null;

		if (hcMap != null && !hcMap.isEmpty()) {
			// collection of RMUEntries ordered by number of clicks on
			// applications and then by the last index within RMU
			List<RMUEntry> entriesList = getOrderedRMUEntries(hcMap);
			// list of same elements but merged to contain only the
			// applications which are in the underlying model
			// RMUEntries corresponding to same application
			// are merged as well
			List<RMUEntry> mergedList = mergeRMUEntries(entriesList);
			// list of unique application instances, where each instance has a
			// unique set of favorite views
			applications = orderApplications(mergedList);

		}

		return applications;
	}

	public static int deleteApplicationsFromRMU(String userId) {
		// Resets to 100 "0" slots rather than an empty value, because addToRMU needs an '&' to
		// strip the last slot.
		String appsString = generateEmptyString();

		// Without a bean nothing is reset and the failed lookup is returned.
		int result = Constants.CODE_REMOTE_EXCEPTION;
		beanLocal = getUIPBean();
		if (beanLocal != null) {
			result = beanLocal.setUIProperty(
					"home",
					userId,
					"home",
					"rmu_key", appsString);
		}

		return result;
	}

	private static List<RMUEntry> getOrderedRMUEntries(
			Map<String, RMUEntry> hcMap) {
		Collection<RMUEntry> entries = hcMap.values();

		List<RMUEntry> entriesList = new ArrayList<RMUEntry>();

		for (RMUEntry e : entries) {
			entriesList.add(e);
		}

		// sort in ascending order of clicks
		Collections.sort(entriesList, new RMUComparator());
		return entriesList;

	}

	/**
	 * Keeps the slot count fixed: drops the last, oldest slot and prepends the new one. Example:
	 * "a&b&c" plus x becomes "x&a&b".
	 */
	public static void addToRMU(String encoded, String userId) {
		//get rmuProperty; a missing value or one without slots starts from the empty slots
		String rmuProperty = getRMUFromDB(userId);
		if (rmuProperty == null || rmuProperty.indexOf("&") == -1) {
			rmuProperty = generateEmptyString();
		}

		//remove the last entry
		String decremented = rmuProperty.substring(0, rmuProperty.lastIndexOf("&"));

		//insert the new entry at the beginning of the decremented rmu
		int hc = encoded.hashCode();
		String hCode = new Integer(hc).toString();
		StringBuilder incrementedProperty = new StringBuilder(hCode);
		incrementedProperty.append("&").append(decremented);

		setRMUInDB(incrementedProperty.toString(), userId);
	}

	private static List<RMUEntry> mergeRMUEntries(List<RMUEntry> entriesList) {
		Map<String, ApplicationEntry> container = SessionFacade
				.getSessionFacade().getContext().getContainer();

		Map<String, RMUEntry> mergedResult = null;
		List<RMUEntry> orderedResult = new ArrayList<RMUEntry>();

		if (container != null && !container.isEmpty()) {
			if (entriesList != null) {

				mergedResult = new HashMap<String, RMUEntry>();
				orderedResult = new ArrayList<RMUEntry>();

				RMUEntry entry = null;

				// Hash codes that share an application id are merged. The merge keeps the highest
				// click count and the lowest last index.
				for (int i = 0; i < entriesList.size(); i++) {
					entry = entriesList.get(i);
					String key = entry.getHashCode();

					// use ordinal number of applications in RMU
					// for the ones that have the same number of clicks
					int entryWeight = entry.getNumbClicks();
					int entryLastIndex = entry.getLastIndex();

					if (LOCATION.beDebug()) {
						LOCATION.debugT("currentWeight " + entryWeight);
					}

					// retrieves the entry stored in the container under
					// this key
					ApplicationEntry content = container.get(key);

					if (content != null) {
						// application still exists
						String appIdViewId = content.getAppIdViewId();

						String includedId = "";

						// the included view id follows the last '/'
						includedId = appIdViewId.substring(appIdViewId
								.lastIndexOf("/") + 1);

						if (LOCATION.beDebug()) {
							LOCATION.debugT("IncludedID " + includedId);
						}

						RMUEntry current = mergedResult.get(content.getAppId());

						// instance of current application to which to add
						// favorite views
						NWANavigationApplication currentApp = null;
						// list of favorite views to add
						List<NWANavigationApplicationView> favoriteViews = null;

						// merge two entries corresponding to same application
						if (current != null) {
							if (LOCATION.beDebug()) {
								LOCATION.debugT("found current " + current);
							}
							int currentWeight = current.getNumbClicks();

							if (currentWeight > entryWeight) {
								entryWeight = currentWeight;
							}

							int currentLastIndex = current.getLastIndex();

							if (currentLastIndex < entryLastIndex) {
								entryLastIndex = currentLastIndex;
							}

							// previous instance will be modified
							currentApp = current.getApplication();
							// add the favorite view from the current
							// RMUEntry to the list
							favoriteViews = currentApp.getFavoriteNWAViews();
						} else {
							// application instance is the one from container
							currentApp = content.getApplication();

							if (LOCATION.beDebug()) {
								LOCATION.debugT("current not found "
										+ currentApp.getTitle()
										+ " obtained from list");
							}

							// there is no previous information to merge
							favoriteViews = new ArrayList<NWANavigationApplicationView>();
							current = new RMUEntry();
						}

						List<NWANavigationApplicationView> views = currentApp
								.getAllNWAViews();

						for (NWANavigationApplicationView v : views) {
							if (v.getId().equals(includedId)) {
								favoriteViews.add(v);
							}
						}

						currentApp.setFavoriteNWAViews(favoriteViews);

						// update the RMUEntry
						current.setApplication(currentApp);
						current.setNumbClicks(entryWeight);
						// last index of the application in RMU
						current.setLastIndex(entryLastIndex);

						// reference by application id
						mergedResult.put(currentApp.getID(), current);

					}
				}

			}

			if (LOCATION.beDebug()) {
				LOCATION.debugT("total size " + mergedResult.size());
			}
			// HashMap order is arbitrary; orderApplications sorts again.
			orderedResult = new ArrayList<RMUEntry>(mergedResult.values());

		}
		return orderedResult;
	}

	private static List<NWANavigationApplication> orderApplications(
			List<RMUEntry> orderedResult) {

		List<NWANavigationApplication> result = new ArrayList<NWANavigationApplication>();

		// re-order elements that appear in RMU
		Collections.sort(orderedResult, new RMUComparator());

		RMUEntry keyOrdered = null;
		for (int i = orderedResult.size() - 1; i >= 0; i--) {
			keyOrdered = orderedResult.get(i);

			if (LOCATION.beDebug()) {
				LOCATION.debugT("adding "
						+ keyOrdered.getApplication().getTitle() + " weight: "
						+ keyOrdered.getNumbClicks());
			}
			result.add(keyOrdered.getApplication());
		}

		if (LOCATION.beDebug()) {
			LOCATION.debugT("result size " + result.size());
		}

		return result;
	}

	/**
	 * Example: "5&7&5" gives 5 with two clicks and lastIndex 2, and 7 with one click and lastIndex
	 * 1. Positions are zero-based.
	 */
	private static Map<String, RMUEntry> getHCToNumberClicks(String dbProperty) {

		Map<String, RMUEntry> result = new HashMap<String, RMUEntry>();

		StringTokenizer tokenizer = new StringTokenizer(dbProperty,
				"&");

		int counter = 0;

		while (tokenizer.hasMoreTokens()) {
			String hc = tokenizer.nextToken();

			RMUEntry entry = null;

			if (result.containsKey(hc)) {
				entry = result.get(hc);
				int number = entry.getNumbClicks();
				number++;
				entry.setNumbClicks(number);
				result.put(hc, entry);
			} else {
				entry = new RMUEntry(hc);
				entry.setNumbClicks(1);
				result.put(hc, entry);
			}

			// overwrite the previous index for each hash code
			entry.setLastIndex(counter++);

		}
		return result;

	}

	/**
	 * Returns null when no bean is found or there are no properties. A missing key is first stored
	 * as the 100-slot default, which is then returned.
	 */
	private static String getRMUFromDB(String userId) {

		String appsString = null;

		Map uiProperties = null;

		beanLocal = getUIPBean();
		if (beanLocal != null) {

			uiProperties = beanLocal.getUIProperties(
					"home", "home", userId);

			if (uiProperties != null) {
				Object appsStringO = uiProperties
						.get("rmu_key");

				if (appsStringO != null) {
					appsString = appsStringO.toString();

				} else {
					appsString = generateEmptyString();

					beanLocal.setUIProperty("home", userId,
							"home", "rmu_key",
							appsString);
				}
			}
		}
		return appsString;

	}

	private static void setRMUInDB(String appsString, String userId) {


		beanLocal = getUIPBean();
		// Without a bean the write is silently skipped.
		if (beanLocal != null) {

			beanLocal.setUIProperty("home",
												userId,
												"home",
												"rmu_key",
												appsString);
		}

	}

	/**
	 * "0" joined by '&' 100 times: one initial token plus 99 appended.
	 */
	private static String generateEmptyString() {
		String part = "0";

		StringBuilder sb = new StringBuilder(part);

		String delimiter = "&";

		// 100 entries in total
		for (int i = 0; i < 99; i++) {
			sb.append(delimiter);
			sb.append(part);
		}

		return sb.toString();

	}

	private static volatile UIPLocal beanLocal = null;

	/**
	 * Looked up once and cached in the static field. After a NamingException it stays null, so a
	 * later call tries again.
	 */
	static UIPLocal getUIPBean() {

		if (beanLocal == null) {

			synchronized (RMUOperator.class) {

				if (beanLocal == null) {

					try {
						Context jndi = new InitialContext();

						beanLocal = (UIPLocal) jndi.lookup("sap.com/tc~lm~webadmin~mainframe~persist~ear/LOCAL/UIPBean/com.sap.tc.lm.co.ui.nwa.localnavigation.pers.UIPLocal");

					} catch (NamingException e) {
						LOCATION.traceThrowableT(Severity.WARNING, "Unable to perform operation with favorites. Exception while performing lookup for the ejb FavouritesEditorBean", e);
					}

				}
			}
		}
		return beanLocal;
	}
}
