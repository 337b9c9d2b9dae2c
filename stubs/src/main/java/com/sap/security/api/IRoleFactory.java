// Stand-in for the user management API's role factory, written from the navigation engine's calls.
package com.sap.security.api;

public interface IRoleFactory {

    IRole getRole(String uniqueID);
}
