// Stand-in for the personalization bean that keeps UI properties per user, written from the
// navigation engine's calls.
package com.sap.tc.lm.co.ui.nwa.localnavigation.pers;

import java.util.Map;

public interface UIPLocal {

    /** A copy of the properties of one application component for the user (empty if none is stored). */
    Map getUIProperties(String application, String component, String userId);

    int setUIProperty(String application, String userId, String component, String key, String value);
}
