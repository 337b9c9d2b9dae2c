// Stand-in for the engine's session share store factory: creates tables whose entries belong to
// the user context of the calling thread.
package com.sap.engine.session.data.share;

import com.sap.engine.session.data.share.exceptions.NullClassLoaderException;
import com.sap.engine.session.data.share.exceptions.TooManyHashtablesException;

public class HashtableFactory {

    public static Hashtable createHashtable(Class<?> valueClass)
            throws TooManyHashtablesException, NullClassLoaderException {
        if (valueClass == null) {
            throw new NullClassLoaderException("No value class given.");
        }
        return new Hashtable(valueClass);
    }
}
