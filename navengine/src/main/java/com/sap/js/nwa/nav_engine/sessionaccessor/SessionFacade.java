package com.sap.js.nwa.nav_engine.sessionaccessor;

import com.sap.engine.session.data.share.Hashtable;
import com.sap.engine.session.data.share.HashtableFactory;
import com.sap.engine.session.data.share.exceptions.ClassNotAcceptableException;
import com.sap.engine.session.data.share.exceptions.NullClassLoaderException;
import com.sap.engine.session.data.share.exceptions.NullUserContextException;
import com.sap.engine.session.data.share.exceptions.TooManyElementsException;
import com.sap.engine.session.data.share.exceptions.TooManyHashtablesException;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * Facade to access to the user session. This class must be used to store user information which
 * should be persistent across different browser sessions.
 */

public class SessionFacade {
    /**
     * Logging
     */

    private static final Location LOCATION = Location.getLocation(SessionFacade.class);
    /**
     * hashtable object
     */
    private Hashtable hashtable;

    /**
     * key name
     */

    private static final String KEY = "SESSION";
    /**
     * instance
     */
    private static SessionFacade instance = null;
    /**
     * exception
     */
    private static Exception creationException = null;
    /**
     * static initialize
     */

    static {
        // Constructor failures are caught here so class loading still succeeds; instance then
        // stays null and the cause is kept in creationException for later logging.
        try {
            instance = new SessionFacade();
        } catch (TooManyHashtablesException tmhe) {
            creationException = tmhe;
            LOCATION.traceThrowableT(
                    Severity.ERROR,
                    "Unable to get user session.",
                    creationException);
        } catch (NullClassLoaderException ncle) {
            creationException = ncle;
            LOCATION.traceThrowableT(
                    Severity.ERROR,
                    "Unable to get user session.",
                    creationException);
        }
    }

    /**
     * Private constructor, so a singleton will be generated
     */

    private SessionFacade() throws TooManyHashtablesException,
            NullClassLoaderException {
        // The shared hashtable is created for Context, which is the only type this class stores
        // under KEY.
        hashtable = HashtableFactory.createHashtable(Context.class);

    }

    /**
     * Returns the SessionFacade singleton instance
     */
    public static SessionFacade getSessionFacade() {

        // If construction failed, every call logs the saved cause again and returns null, so
        // callers must check the result.
        if (instance == null) {
            LOCATION.traceThrowableT(
                    Severity.ERROR,
                    "Unable to get user session.",
                    creationException);
        }

        return instance;

    }

    /**
     * Gets the user-specific context from the session
     */
    public synchronized Context getContext() {
        // Synchronized so that two threads cannot both find no entry and each store a different
        // Context.
        Context context = null;
        try {

            context = (Context) hashtable.get(KEY);
            if (context == null) {
                context = new Context();
                // The new context is stored before it is returned, so later calls get the same
                // instance.
                hashtable.put(KEY, context);

            }

        } catch (NullUserContextException e) {
            LOCATION.traceThrowableT(
                    Severity.ERROR,
                    "Unable to get user session.",
                    e);
        } catch (TooManyElementsException e) {

            LOCATION.traceThrowableT(
                    Severity.ERROR,
                    "Unable to get user session.",
                    e);
        } catch (ClassNotAcceptableException e) {

            LOCATION.traceThrowableT(
                    Severity.ERROR,
                    "Unable to get user session.",
                    e);
        }
        // Returns null if the get fails. If only the put fails, a new Context that was never
        // stored is returned, and changes to it are lost.
        return context;
    }

}
