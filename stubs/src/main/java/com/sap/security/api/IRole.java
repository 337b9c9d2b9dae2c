// Stand-in for the user management API's role, written from the navigation engine's calls.
package com.sap.security.api;

public interface IRole {

    String getUniqueName();
}
