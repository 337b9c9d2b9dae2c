// Stand-in for the engine's session share table: one store in memory whose entries belong to the
// user context of the calling thread; it accepts only values of the class it was created for.
package com.sap.engine.session.data.share;

import com.sap.engine.session.data.share.exceptions.ClassNotAcceptableException;
import com.sap.engine.session.data.share.exceptions.NullUserContextException;
import com.sap.engine.session.data.share.exceptions.TooManyElementsException;

import java.util.HashMap;
import java.util.Map;

public class Hashtable {

    private final Class<?> valueClass;

    private final Map<String, Map<Object, Object>> entriesPerUser = new HashMap<String, Map<Object, Object>>();

    Hashtable(Class<?> valueClass) {
        this.valueClass = valueClass;
    }

    public synchronized Object get(Object key) throws NullUserContextException {
        return entries().get(key);
    }

    public synchronized Object put(Object key, Object value)
            throws TooManyElementsException, ClassNotAcceptableException, NullUserContextException {
        if (!valueClass.isInstance(value)) {
            throw new ClassNotAcceptableException(value + " is not a " + valueClass.getName());
        }
        return entries().put(key, value);
    }

    private Map<Object, Object> entries() throws NullUserContextException {
        String user = UserContext.current();
        if (user == null) {
            throw new NullUserContextException("The calling thread runs in no user context.");
        }
        return entriesPerUser.computeIfAbsent(user, u -> new HashMap<Object, Object>());
    }
}
