// Stand-in for the user management API's entry point (a sign-in service, not rebuilt). The plain
// role factory knows no role store: a role is known by its ID, which is also its unique name.
package com.sap.security.api;

public class UMFactory {

    private static final IRoleFactory ROLE_FACTORY = roleID -> () -> roleID;

    public static IRoleFactory getRoleFactory() {
        return ROLE_FACTORY;
    }
}
