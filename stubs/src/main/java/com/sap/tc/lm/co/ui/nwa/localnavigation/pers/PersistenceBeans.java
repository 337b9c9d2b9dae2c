// Stand-in for the deployed personalization application: its three beans keep their data in
// memory, and deploy binds them in naming under the names the navigation engine looks up.
package com.sap.tc.lm.co.ui.nwa.localnavigation.pers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;

public class PersistenceBeans implements UIPLocal, PEditorLocal, FavouritesEditorLocal {

    private static final String PREFIX = "sap.com/tc~lm~webadmin~mainframe~persist~ear/LOCAL/";

    private final Map<String, Map<String, String>> uiProperties = new HashMap<String, Map<String, String>>();

    private final Map<String, String> profiles = new HashMap<String, String>();

    private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();

    /** Binds one set of beans, with empty stores, under the bean names. */
    public static void deploy(Context naming) throws NamingException {
        PersistenceBeans beans = new PersistenceBeans();
        naming.rebind(PREFIX + "UIPBean/" + UIPLocal.class.getName(), beans);
        naming.rebind(PREFIX + "PEditorBean/" + PEditorLocal.class.getName(), beans);
        naming.rebind(PREFIX + "FavouritesEditorBean/" + FavouritesEditorLocal.class.getName(), beans);
    }

    public synchronized Map getUIProperties(String application, String component, String userId) {
        return new HashMap<String, String>(
                uiProperties.getOrDefault(application + "/" + component + "/" + userId, new HashMap<String, String>()));
    }

    public synchronized int setUIProperty(String application, String userId, String component, String key,
            String value) {
        uiProperties.computeIfAbsent(application + "/" + component + "/" + userId, k -> new HashMap<String, String>())
                .put(key, value);
        return Constants.CODE_SUCCESS;
    }

    public synchronized short storeProfileForUser(String profileID, String userID) {
        profiles.put(userID, profileID);
        return Constants.CODE_SUCCESS;
    }

    public synchronized String getProfileID(String userID) {
        return profiles.get(userID);
    }

    public synchronized int setFavouriteApplication(String applicationId, String userId) {
        favourites.computeIfAbsent(userId, k -> new ArrayList<String>()).add(applicationId);
        return Constants.CODE_SUCCESS;
    }

    public synchronized List<String> getFavouriteApplciationsIds(String userId) {
        return new ArrayList<String>(favourites.getOrDefault(userId, new ArrayList<String>()));
    }

    public synchronized int deleteApplication(String applicationId, String userId) {
        favourites.getOrDefault(userId, new ArrayList<String>()).remove(applicationId);
        return Constants.CODE_SUCCESS;
    }

    public synchronized int deleteApplications(String userId) {
        favourites.remove(userId);
        return Constants.CODE_SUCCESS;
    }
}
