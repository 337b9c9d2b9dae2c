/*
 * Holds shared constants for the navigation engine: string keys such as item, link and id, file
 * names, two size limits, short tokens for history, menu, system-selection and log-off actions,
 * and a default profile name. All of them are fixed compile-time values except
 * mainframeAppProperties, which is mutable state that OnlineHelpProvider reads to build help URLs.
 */
package com.sap.js.nwa.nav_engine;

import java.util.Properties;

public class Constants {

    public static final String ITEM = "item";

    public static final String LINK = "link";

    public static final String APPLICATION = "application";

    public static final String ID = "id";

    public static final String NAME = "name";

    public static final String APP_ID = "appID";

    public static final String PATH = "path";

    public static final String LOCAL = "local";

    public static final String CENTRAL = "central";

    public static final String PCD_PATH = "pcdPath";

    public static final String NAVIGATION_FILE = "Navigation.xml";

    public static final int HISTORY_SIZE = 10;

    public static final int RECENT_SYS_SELECTION_SIZE = 10;

    public static final String SOURCE = "source";

    public static final String HISTORY = "history";

    public static final String HISTORY_BACK = "history_back";

    public static final String HISTORY_FORWARD = "history_forward";

    public static final String MENU = "menu";

    public static final String MENU_TLN_ONE = "menu_tln_1";

    public static final String MENU_TLN_TWO = "menu_tln_2";

    public static final String MENU_DTN = "menu_dtn";

    public static final String CROSS_PLUGIN = "cross";

    public static final String SYS_SELECTION = "sys";

    public static final String RECENT_SYS_SELECTION = "r_sys";

    public static final String QUICK_SYS_SELECTION = "q_sys";

    public static final String QUICK_SYS_SELECTION_ALL = "q_sys_all";

    public static final String CONNECTIONS = "conn";

    public static final String LOG_OFF = "logoff";

    public static final String DEFAULT_PROFILE = "Complete_List";

    public static final String PROFILES_CONTENT_FILE = "ProfilesContents.properties";

    public static final String ALL_PROFESSIONAL_APPLICATION = "_all_pas";

    /**
     * Public, non-final and process-wide, so any code can fill or replace it. OnlineHelpProvider
     * returns no help URL while it is null or empty, and treats a non-blank HELP_PATH entry in it
     * as an external help base.
     */
    public static Properties mainframeAppProperties = new Properties();
}
