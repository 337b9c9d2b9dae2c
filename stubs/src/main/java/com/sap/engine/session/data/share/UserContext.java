// Stand-in for the engine's user context of a request thread: the engine enters the context of
// the signed-in user before it runs the user's request and leaves it afterwards.
package com.sap.engine.session.data.share;

public class UserContext {

    private static final ThreadLocal<String> CURRENT = new ThreadLocal<String>();

    public static void enter(String userContextId) {
        CURRENT.set(userContextId);
    }

    public static void leave() {
        CURRENT.remove();
    }

    static String current() {
        return CURRENT.get();
    }
}
