package com.sap.js.statistics.impl.jmx;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.management.openmbean.ArrayType;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenDataException;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;
import javax.management.openmbean.TabularType;

/**
 * CompositeData view of a DsrPassportApplVarPart, used to pass it as JMX open data.
 */
public class DsrPassportApplVarPartCompositeData implements CompositeData, Serializable {
    private static final long serialVersionUID = 1L;

    // Member variables
    private final DsrPassportApplVarPart passportApplVarPart;
    /**
     * Built on first use by compositeData() and then reused. It is not final because it is filled
     * lazily.
     */
    private CompositeData compositeData;

    // The names of composite items
    private static final String APPL_ID = "applId";
    private static final String APPL_KEY = "applKey";
    private static final String TYPE = "type";
    private static final String LENGTH = "length";
    private static final String BYTE_VALUE = "byteValue";
    private static final String INT_VALUE = "intValue";
    private static final String STR_VALUE = "strValue";
    private static final String VAR_PART_TYPE = "varPartType";

    /**
     * Order matters: it must line up with the OpenType array in the static block and with the
     * value array in getCompositeData(). The same array also serves as the item descriptions.
     */
    private static final String[] dsrPassportApplVarPartItemNames = {
        APPL_ID,
        APPL_KEY,
        TYPE,
        LENGTH,
        BYTE_VALUE,
        INT_VALUE,
        STR_VALUE,
        VAR_PART_TYPE
    };

    // Initializing CompositeTypes for composited JMX items
    static CompositeType dsrPassportApplVarPartCompositeType = null;
    static {
        // If building the type fails, the exception is swallowed and the type stays null, so class
        // loading does not fail here.
        try {
            dsrPassportApplVarPartCompositeType = new CompositeType(
                    DsrPassportApplVarPart.class.getName(), "DSRPassportApplVarPart",
                    dsrPassportApplVarPartItemNames, // item names
                    dsrPassportApplVarPartItemNames, // descriptions
                    new OpenType[] {
                            SimpleType.INTEGER, // applId
                            SimpleType.INTEGER, // applKey
                            SimpleType.INTEGER, // type
                            SimpleType.INTEGER, // length
                            ArrayType.getPrimitiveArrayType(byte[].class), // byteValue
                            SimpleType.INTEGER, // intValue
                            SimpleType.STRING, // strValue
                            SimpleType.INTEGER // varPartType
                    }
            );
        }
        catch (final Exception e) {
            dsrPassportApplVarPartCompositeType = null;
        }
    }

    private DsrPassportApplVarPartCompositeData(final DsrPassportApplVarPart passportApplVarPart) {
        this.passportApplVarPart = passportApplVarPart;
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
        // Values follow the order of dsrPassportApplVarPartItemNames. getBytes() supplies a copy,
        // so the composite does not share the part's array. strValue is copied with new
        // String(...), so a null strValue throws NullPointerException here.
        final Object[] dsrPassportApplVarPartItemValues = {
                new Integer(passportApplVarPart.getApplId()),
                new Integer(passportApplVarPart.getKey()),
                new Integer(passportApplVarPart.getType()),
                new Integer(passportApplVarPart.getLength()),
                passportApplVarPart.getBytes(),
                new Integer(passportApplVarPart.getIntValue()),
                new String(passportApplVarPart.getStrValue()),
                new Integer(passportApplVarPart.getVarPartType())
        };

        // A value that does not fit its declared open type makes CompositeDataSupport throw
        // OpenDataException. That exception becomes a null result, which toCompositeData passes on
        // to its caller.
        try {
            return new CompositeDataSupport(
                    dsrPassportApplVarPartCompositeType,
                    dsrPassportApplVarPartItemNames,
                    dsrPassportApplVarPartItemValues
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

    public DsrPassportApplVarPart getPassportApplVarPart() {
        return passportApplVarPart;
    }

    static CompositeType getDsrPassportApplVarPartCompositeType() {
        return dsrPassportApplVarPartCompositeType;
    }

    /**
     * Returns a CompositeData representing a given {@link DsrPassportApplVarPart}.
     * @param pa  <tt>DsrPassportApplVarPart</tt> to be converted to a <tt>CompositeData</tt>
     * @return   a <tt>CompositeData</tt> representing a given <tt>DsrPassportApplVarPart</tt>.
     */
    public static CompositeData toCompositeData(final DsrPassportApplVarPart pa) {
        // Returns a fresh CompositeDataSupport, not the wrapper, so each call converts again and
        // nothing is cached.
        final DsrPassportApplVarPartCompositeData drpcd = new DsrPassportApplVarPartCompositeData(pa);
        return drpcd.getCompositeData();
    }

    /**
     * Validate if the input CompositeData has attributes matching DsrPassportApplVarPart attributes.
     *
     * @param cd The CompositeData of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static void validateCompositeData(final CompositeData cd) {
        // Unlike DsrExternalRecordCompositeData, this class rejects null with
        // IllegalArgumentException.
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        // Structural check: the type of cd must contain every expected item with an equal open
        // type, but it may carry extra items. The message names the actual type to help trace
        // mismatches.
        if (!isTypeMatched(dsrPassportApplVarPartCompositeType, cd.getCompositeType())) {
            throw new IllegalArgumentException("Unexpected composite type for DsrPassportApplVarPart: " + cd.getCompositeType());
        }
    }

    /**
     * Returns applId
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getApplId(final CompositeData cd) {
        return getInt(cd, APPL_ID);
    }

    /**
     * Returns application-dependent value that is not hashed, but can be transmitted with another key
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getApplKey(final CompositeData cd) {
        return getInt(cd, APPL_KEY);
    }

    /**
     * Returns the type of the varPart
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getType(final CompositeData cd) {
        return getInt(cd, TYPE);
    }

    /**
     * Returns length of the varPart data
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getLength(final CompositeData cd) {
        return getInt(cd, LENGTH);
    }

    /**
     * Returns value of the (custom) byte array
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static byte[] getByteValue(final CompositeData cd) {
        return getByteArray(cd, BYTE_VALUE);
    }

    /**
     * Returns value of an (custom) int type variable
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getIntValue(final CompositeData cd) {
        return getInt(cd, INT_VALUE);
    }

    /**
     * Returns value of the (custom) string type variable
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static String getStrValue(final CompositeData cd) {
        return getString(cd, STR_VALUE);
    }

    /**
     * Returns varPartType (Standard varPart length, extended varPart length or 4-byte hash)
     * @param cd <tt>CompositeData</tt> of type dsrPassportApplVarPartCompositeType
     * @throws IllegalArgumentException If the input is CompositeData of an unexpected type.
     * @throws IllegalArgumentException If the CompositeData passed is null.
     */
    public static int getVarPartType(final CompositeData cd) {
        return getInt(cd, VAR_PART_TYPE);
    }

    private static String getString(final CompositeData cd, final String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        // Returns null when the item value is null; no default is substituted.
        return (String) cd.get(itemName);
    }

    private static int getInt(final CompositeData cd, final String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        // A missing or null item throws NullPointerException on unboxing. A value of another type
        // throws ClassCastException.
        return ((Integer) cd.get(itemName)).intValue();
    }

    private static byte[] getByteArray(final CompositeData cd, final String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }
        // May return null. The DsrPassportApplVarPart constructor then replaces it with an empty
        // array.
        return (byte[]) cd.get(itemName);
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
            // Nested composite and tabular items are compared by recursion. Array types such as
            // byteValue fall into the equals branch.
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
     * constructor via DsrPassportApplVarPart.from().
     */
    protected Object writeReplace() throws ObjectStreamException {
        return compositeData();
    }
}
