package com.sap.js.nwa.nav_engine.sessionaccessor;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

/**
 * the internal storage, based on a hashtable
 */

public class InternalStorage extends Hashtable<String, InternalContext> {

    private static final long serialVersionUID = 1L;
    /**
     * The methods of this class read and write only under this one key, so through them the table
     * holds at most one InternalContext.
     */
    private static String KEY = "_internal_context_key";

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public Set<Map.Entry<String, InternalContext>> entrySet() {
        return super.entrySet();
    }

    /**
     * @return the stored internal context, or a new one if none is stored
     */
    public InternalContext getInternalContext() {
        // When nothing is stored, a new context is returned but not put into the table; changes to
        // it are lost unless passed to put.
        InternalContext internalContext = super.get(KEY);

        if (internalContext == null) {
            internalContext = new InternalContext();
        }

        return internalContext;
    }

    /**
     * @return if the internal storage is empty
     */
    @Override
    public boolean isEmpty() {
        return super.isEmpty();
    }

    /**
     * add a value
     * 
     * @param value
     *            the content to add
     * @return the previously stored value
     */
    public InternalContext put(InternalContext value) {
        return super.put(KEY, value);
    }

    /**
     * remove the internal context from the hashtable; the given key is ignored
     */
    @Override
    public InternalContext remove(Object key) {
        // Whatever key is given, only the entry under KEY is removed.
        return super.remove(KEY);
    }
}
