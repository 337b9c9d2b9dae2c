// Stand-in for the user management API's user (a sign-in service, not rebuilt), written from
// the navigation engine's calls: the unique ID and the IDs of the user's roles.
package com.sap.security.api;

import java.util.Iterator;

public interface IUser {

    String getUniqueID();

    /** Iterator over the role IDs (Strings) of the user. */
    Iterator getRoles(boolean recursive);
}
