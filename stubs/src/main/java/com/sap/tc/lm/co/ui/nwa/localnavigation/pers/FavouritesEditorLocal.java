// Stand-in for the personalization bean that keeps favourite ids per user, written from the
// navigation engine's calls.
package com.sap.tc.lm.co.ui.nwa.localnavigation.pers;

import java.util.List;

public interface FavouritesEditorLocal {

    int setFavouriteApplication(String applicationId, String userId);

    /** A copy of the user's favourite ids in the order they were added. */
    List<String> getFavouriteApplciationsIds(String userId);

    int deleteApplication(String applicationId, String userId);

    int deleteApplications(String userId);
}
