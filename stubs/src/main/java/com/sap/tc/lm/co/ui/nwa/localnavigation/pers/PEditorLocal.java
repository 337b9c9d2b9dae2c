// Stand-in for the personalization bean that keeps the chosen profile per user, written from the
// navigation engine's calls.
package com.sap.tc.lm.co.ui.nwa.localnavigation.pers;

public interface PEditorLocal {

    short storeProfileForUser(String profileID, String userID);

    /** The stored profile of the user, or null. */
    String getProfileID(String userID);
}
