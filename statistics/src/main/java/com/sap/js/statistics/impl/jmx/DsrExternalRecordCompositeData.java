package com.sap.js.statistics.impl.jmx;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularType;

/**
 * CompositeData view of a DsrExternalRecord, used to pass it as JMX open data.
 */
public class DsrExternalRecordCompositeData implements CompositeData, Serializable {
    private static final long serialVersionUID = 1L;

    // Member variables
    private final DsrExternalRecord externalRecord;
    /**
     * Built on first use by compositeData() and then reused. It is not final because it is filled
     * lazily.
     */
    private CompositeData compositeData;

    // The names of composite items
    private static final String CALL_TIME = "callTime";
    private static final String RECEIVED_BYTES = "receivedBytes";
    private static final String SENT_BYTES = "sentBytes";
    private static final String DESTINATION = "destination";
    private static final String ADD_INFO = "addInfo";
    private static final String TYPE = "type";
    private static final String SYSTEM_ID = "systemId";
    private static final String CONNECTION_ID = "connectionId";
    private static final String CONNECTION_COUNTER = "connectionCounter";

    /**
     * Order matters: it must line up with the OpenType array in the static block and with the
     * value array in getCompositeData(). The same array also serves as the item descriptions.
     */
    private static final String[] dsrExternalRecordItemNames = {
        CALL_TIME,
        RECEIVED_BYTES,
        SENT_BYTES,
        DESTINATION,
        ADD_INFO,
        TYPE,
        SYSTEM_ID,
        CONNECTION_ID,
        CONNECTION_COUNTER
    };

    // Initializing CompositeTypes for composited JMX items
    static CompositeType dsrExternalRecordCompositeType = null;
    static {
        // If building the type fails, the exception is swallowed and the type stays null, so class
        // loading does not fail here.
        try {
            // The type name is the record's class name. isTypeMatched ignores names and
            // descriptions and compares only items and their open types.
            dsrExternalRecordCompositeType = new CompositeType(
                    DsrExternalRecord.class.getName(), "DsrExternalRecord",
                    dsrExternalRecordItemNames, // item names
                    dsrExternalRecordItemNames, // descriptions
                    new OpenType[] {
                            SimpleType.LONG, // call time
                            SimpleType.LONG, // bytes received
                            SimpleType.LONG, // bytes sent
                            SimpleType.STRING, // destination
                            SimpleType.STRING, // addInfo
                            SimpleType.STRING, // type
                            SimpleType.STRING, // systemId
                            SimpleType.STRING, // connectionId
                            SimpleType.INTEGER // connection counter
                    }
            );
        }
        catch (final Exception e) {
            dsrExternalRecordCompositeType = null;
        }
    }

    private DsrExternalRecordCompositeData(final DsrExternalRecord externalRecord) {
        this.externalRecord = externalRecord;
    }

    /**
     * Every CompositeData method delegates to the lazily built CompositeDataSupport, so the first
     * call to any of them pays for the conversion.
     */
    public CompositeType getCompositeType() {
        return compositeData().getCompositeType();
    }

    public boolean containsValue(final Object value) {
        return compositeData().containsValue(value);
    }

    public Collection values() {
        return compositeData().values();
    }

    public String toString() {
        return compositeData().toString();
    }

    protected CompositeData getCompositeData() {
        // Values follow the order of dsrExternalRecordItemNames and are boxed to match
        // SimpleType.LONG and INTEGER. Each string is copied with new String(...), so a null
        // string field throws NullPointerException here.
        final Object[] dsrExternalRecordItemValues = {
                new Long(externalRecord.getCallTime()),
                new Long(externalRecord.getReceivedBytes()),
                new Long(externalRecord.getSentBytes()),
                new String(externalRecord.getDestination()),
                new String(externalRecord.getAddInfo()),
                new String(externalRecord.getType()),
                new String(externalRecord.getSystemId()),
                new String(externalRecord.getConnectionId()),
                new Integer(externalRecord.getConnectionCounter())
        };

        // A value that does not fit its declared open type makes CompositeDataSupport throw
        // OpenDataException. That exception becomes a null result, which toCompositeData passes on
        // to its caller.
        try {
            return new CompositeDataSupport(
                    dsrExternalRecordCompositeType,
                    dsrExternalRecordItemNames,
                    dsrExternalRecordItemValues
            );
        }
        catch (final OpenDataException e) {
            return null;
        }
    }

    /**
     * Synchronized so that concurrent callers share one build. A null result is not cached, so a
     * failed conversion is retried on every call.
     */
    private synchronized CompositeData compositeData() {
        if (compositeData != null) return compositeData;
        compositeData = getCompositeData();
        return compositeData;
    }

    public DsrExternalRecord getDsrExternalRecord() {
        return externalRecord;
    }

    static CompositeType getDsrExternalRecordCompositeType() {
        return dsrExternalRecordCompositeType;
    }

    /**
     * Returns a CompositeData representing a given {@link DsrExternalRecord}.
     * @param r  <tt>DsrExternalRecord</tt> to be converted to a <tt>CompositeData</tt>
     * @return   a <tt>CompositeData</tt> representing a given <tt>DsrExternalRecord</tt>.
     */
    public static CompositeData toCompositeData(final DsrExternalRecord r) {
        // Returns a fresh CompositeDataSupport, not the wrapper, so each call converts again and
        // nothing is cached.
        final DsrExternalRecordCompositeData drcd = new DsrExternalRecordCompositeData(r);
        return drcd.getCompositeData();
    }

    /**
     * Validate if the input CompositeData has attributes matching DsrExternalRecord attributes.
     *
     * @param cd The CompositeData of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws NullPointerException If the CompositeData passed is null.
     */
    public static void validateCompositeData(final CompositeData cd) {
        // Null throws NullPointerException here, whereas the item getters below throw
        // IllegalArgumentException for null.
        if (cd == null) {
            throw new NullPointerException("Null CompositeData");
        }
        // Structural check: the type of cd must contain every expected item with an equal open
        // type, but it may carry extra items. For example, the nine items plus one more still
        // pass.
        if (!isTypeMatched(dsrExternalRecordCompositeType, cd.getCompositeType())) {
            throw new IllegalArgumentException("Unexpected composite type for DsrRecord");
        }
    }

    /**
     * Returns the time (in milliseconds) that it took to complete the call.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static long getCallTime(final CompositeData cd) {
        return getLong(cd, CALL_TIME);
    }

    /**
     * Returns the number of bytes received back from the external system.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static long getReceivedBytes(final CompositeData cd) {
        return getLong(cd, RECEIVED_BYTES);
    }

    /**
     * Returns the number of bytes sent to the external system.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static long getSentBytes(final CompositeData cd) {
        return getLong(cd, SENT_BYTES);
    }

    /**
     * Returns the target system (e.g. systemId/URL) used to create the connection.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static String getDestination(final CompositeData cd) {
        return getString(cd, DESTINATION);
    }

    /**
     * Returns the additional information associated with the connection.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static String getAddInfo(final CompositeData cd) {
        return getString(cd, ADD_INFO);
    }

    /**
     * Returns the connection type.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static String getType(final CompositeData cd) {
        return getString(cd, TYPE);
    }

    /**
     * Returns the sid of the runtime system
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static String getSystemId(final CompositeData cd) {
        return getString(cd, SYSTEM_ID);
    }

    /**
     * Returns the connection id
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static String getConnectionId(final CompositeData cd) {
        return getString(cd, CONNECTION_ID);
    }

    /**
     * Returns the current number of allocated connections.
     * @param cd <tt>CompositeData</tt> of type dsrExternalRecordCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getConnectionCounter(final CompositeData cd) {
        return getInt(cd, CONNECTION_COUNTER);
    }

    private static String getString(final CompositeData cd, final String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        // Returns null when the item value is null; no default is substituted.
        return (String) cd.get(itemName);
    }

    private static long getLong(final CompositeData cd, final String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        // A missing or null item throws NullPointerException on unboxing. A value of another type
        // throws ClassCastException.
        return ((Long) cd.get(itemName)).longValue();
    }

    private static int getInt(final CompositeData cd, final String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        return ((Integer) cd.get(itemName)).intValue();
    }

    /*
     * Returns true if the two CompositeType match
     */
    private static boolean isTypeMatched(final CompositeType type1, final CompositeType type2) {
        // Identity shortcut for the same CompositeType instance.
        if (type1 == type2) {
            return true;
        }
        final Set<String> allItems = type1.keySet();
        // Superset check: items found only in type2 are ignored, and items missing from type2
        // fail.
        if (!type2.keySet().containsAll(allItems)) {
            return false;
        }
        final Iterator<String> iter = allItems.iterator();
        while (iter.hasNext()) {
            final String item = iter.next();
            final OpenType ot1 = type1.getType(item);
            final OpenType ot2 = type2.getType(item);
            // Nested composite and tabular items are compared structurally by recursion. All other
            // open types must be equal.
            if (ot1 instanceof CompositeType) {
                if (!(ot2 instanceof CompositeType))
                    return false;
                if (!isTypeMatched((CompositeType)ot1,(CompositeType)ot2))
                    return false;
            } else if (ot1 instanceof TabularType) {
                if (!(ot2 instanceof TabularType))
                    return false;
                if (!isTypeMatched((TabularType)ot1,(TabularType)ot2))
                    return false;
            } else {
                if (!ot1.equals(ot2))
                    return false;
            }
        }
        return true;
    }

    private static boolean isTypeMatched(final TabularType type1, final TabularType type2) {
        if (type1 == type2) {
            return true;
        }
        final List<String> list1 = type1.getIndexNames();
        final List<String> list2 = type2.getIndexNames();
        // Index names must match in the same order before the row types are compared.
        if (!(list1.equals(list2))) {
            return false;
        }
        return isTypeMatched(type1.getRowType(), type2.getRowType());
    }

    public Object get(final String key) {
        return compositeData().get(key);
    }

    public Object[] getAll(final String[] keys) {
        return compositeData().getAll(keys);
    }

    public boolean containsKey(final String key) {
        return compositeData().containsKey(key);
    }

    /**
     * Serialization writes the CompositeDataSupport instead of this wrapper, so the reading side
     * needs only the standard open types. A deserialized value then goes through the validating
     * constructor via DsrExternalRecord.from().
     */
    protected Object writeReplace() throws ObjectStreamException {
        return compositeData();
    }
}
