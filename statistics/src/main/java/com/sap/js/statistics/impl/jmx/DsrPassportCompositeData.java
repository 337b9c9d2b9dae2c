/*
 * Exposes a DsrPassport as a JMX open-type CompositeData, and reads passport fields back out of
 * any CompositeData of matching shape. One CompositeType, built once in the static initializer,
 * fixes sixteen items whose names and order come from dsrPassportItemNames. An instance holds only
 * the passport. The first time one of its CompositeData lookups is called, it builds a
 * CompositeDataSupport from the passport and then forwards those lookups to that cached copy. The
 * static readers pair with validateCompositeData: a caller checks the shape first, then reads
 * items by name with casts that assume the types declared here.
 */
package com.sap.js.statistics.impl.jmx;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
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

public class DsrPassportCompositeData implements CompositeData, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Source of every item value; it may be null, in which case no composite can be built.
	 */
	private final DsrPassport passport;
	/**
	 * Filled lazily by compositeData() under this object's lock. A null result from
	 * getCompositeData is not kept as a final answer, so the next call tries to build again.
	 */
	private CompositeData compositeData;

	private static final String TRACE_FLAG = "traceFlag";
	private static final String SERVICE_TYPE = "serviceType";
	private static final String ACTION_TYPE = "actionType";
	private static final String ACTION = "action";
	private static final String USER_ID = "userId";
	private static final String TRANS_ID = "transId";
	private static final String CLIENT = "client";
	private static final String CONNECTION_ID = "connectionId";
	private static final String ROOT_CONTEXT_ID = "rootContextId";
	private static final String CONNECTION_COUNTER = "connectionCounter";
	private static final String CONNECTION_ID_BYTE = "connectionIdByte";
	private static final String SYSTEM_TYPE = "systemType";
	private static final String ROOT_CONTEXT_ID_BYTE = "rootContextIdByte";
	private static final String NET_PASSPORT = "netPassport";
	private static final String VAR_ITEMS = "varItems";
	private static final String VAR_ITEMS_LENGTH = "varItemsLength";

	/**
	 * These serve as both item names and item descriptions. Their order must match the OpenType
	 * array in the static block and the value array in getCompositeData, because both are paired
	 * with the names by index.
	 */
	private static final String[] dsrPassportItemNames = { TRACE_FLAG,
			SERVICE_TYPE, ACTION_TYPE, ACTION, USER_ID, TRANS_ID, CLIENT,
			CONNECTION_ID, ROOT_CONTEXT_ID, CONNECTION_COUNTER,
			CONNECTION_ID_BYTE, SYSTEM_TYPE, ROOT_CONTEXT_ID_BYTE,
			NET_PASSPORT, VAR_ITEMS, VAR_ITEMS_LENGTH };

	/**
	 * Null when building the type threw; other classes in the package read it through
	 * getDsrPassportCompositeType.
	 */
	static CompositeType dsrPassportCompositeType = null;

	static {
		try {
			// The three byte items use primitive byte array types, which is what the byte[] casts
			// in getByteArray rely on. The varItems item is an array of the composite type defined
			// by DsrPassportApplVarPartCompositeData, so this type depends on that class's static
			// type.
			dsrPassportCompositeType = new CompositeType(DsrPassport.class
					.getName(), "DsrPassport", dsrPassportItemNames,
					dsrPassportItemNames, new OpenType[] { SimpleType.INTEGER,
							SimpleType.INTEGER, SimpleType.INTEGER,
							SimpleType.STRING, SimpleType.STRING,
							SimpleType.STRING, SimpleType.STRING,
							SimpleType.STRING, SimpleType.STRING,
							SimpleType.INTEGER,
							ArrayType.getPrimitiveArrayType(byte[].class),
							SimpleType.INTEGER,
							ArrayType.getPrimitiveArrayType(byte[].class),
							ArrayType.getPrimitiveArrayType(byte[].class),
							ArrayType
									.getArrayType(DsrPassportApplVarPartCompositeData.dsrPassportApplVarPartCompositeType),
							SimpleType.INTEGER, });
		} catch (final Exception e) {
			// Catching every Exception keeps class loading from failing, but the null type
			// surfaces later, when code builds or validates against it.
			dsrPassportCompositeType = null;
		}
	}

	private DsrPassportCompositeData(DsrPassport passport) {
		this.passport = passport;
	}

	public CompositeType getCompositeType() {
		return compositeData().getCompositeType();
	}

	public boolean containsValue(Object value) {
		return compositeData().containsValue(value);
	}

	public Collection values() {
		return compositeData().values();
	}

	public String toString() {
		return compositeData().toString();
	}

	protected CompositeData getCompositeData() {

		// Without a passport there is nothing to map, so the caller gets null.
		if (passport == null)
			return null;

		List<CompositeData> varPartItemsList = new ArrayList<CompositeData>();
		DsrPassportApplVarPart[] variablePartItems = passport.getVarItems();

		// A null var-item array becomes an empty list, which gives an empty varItems array and a
		// varItemsLength of 0. Each present part is converted through
		// DsrPassportApplVarPartCompositeData.toCompositeData.
		if (variablePartItems != null)
			for (int i = 0; i < variablePartItems.length; i++) {

				DsrPassportApplVarPart dsrPassportApplVarPart = variablePartItems[i];
				varPartItemsList
						.add(DsrPassportApplVarPartCompositeData
								.toCompositeData(dsrPassportApplVarPart));

			}
		// Values line up by index with dsrPassportItemNames. The text fields go through new
		// String, so a null from any of those getters throws before the composite is built.
		// Example: a passport with three var parts gives a varItems array of three CompositeData
		// and a varItemsLength of 3.
		Object[] dsrPassportItemValues = {
				new Integer(passport.getTraceFlag()),
				new Integer(passport.getServiceType()),
				new Integer(passport.getActionType()),
				new String(passport.getAction()),
				new String(passport.getUserId()),
				new String(passport.getTransId()),
				new String(passport.getClient()),
				new String(passport.getConnectionId()),
				new String(passport.getRootContextId()),
				new Integer(passport.getConnectionCounter()),
				passport.getConnectionIdByte(),
				new Integer(passport.getSystemType()),
				passport.getRootContextIdByte(), passport.getNetPassport(),
				varPartItemsList
						.toArray(new CompositeData[varPartItemsList.size()]),
				varPartItemsList.size() };
		// CompositeDataSupport checks each value against its declared item type. An
		// OpenDataException, such as one raised for a value of the wrong type, becomes a null
		// result.
		try {
			return new CompositeDataSupport(dsrPassportCompositeType,
					dsrPassportItemNames, dsrPassportItemValues);
		} catch (final OpenDataException e) {
			return null;
		}
	}

	/**
	 * Synchronized so that concurrent first callers build the composite once and all see the same
	 * cached instance.
	 */
	private synchronized CompositeData compositeData() {

		if (compositeData != null)
			return compositeData;

		compositeData = getCompositeData();
		return compositeData;
	}

	public DsrPassport getPassport() {
		return passport;
	}

	static CompositeType getDsrPassportCompositeType() {
		return dsrPassportCompositeType;
	}

	/**
	 * Returns the freshly built CompositeDataSupport, not the wrapper, so the result holds no
	 * passport reference; it is null when building fails.
	 */
	public static CompositeData toCompositeData(final DsrPassport passport) {
		final DsrPassportCompositeData drcd = new DsrPassportCompositeData(
				passport);
		return drcd.getCompositeData();

	}

	/**
	 * Checks shape, not type name: the argument's type must contain every item of this class's
	 * type with matching open types, and it may carry extra items.
	 */
	public static void validateCompositeData(CompositeData cd) {
		if (cd == null)
			throw new IllegalArgumentException("Null CompositeData");
		if (!isTypeMatched(dsrPassportCompositeType, cd.getCompositeType()))
			throw new IllegalArgumentException(
					"Unexpected composite type for DsrPassport: "
							+ cd.getCompositeType());
	}

	/**
	 * These readers do no type check of their own, so validateCompositeData is the step that
	 * guards their casts.
	 */
	public static int getTraceFlag(CompositeData cd) {
		return getInt(cd, TRACE_FLAG);
	}

	public static int getServiceType(CompositeData cd) {
		return getInt(cd, SERVICE_TYPE);
	}

	public static int getActionType(CompositeData cd) {
		return getInt(cd, ACTION_TYPE);
	}

	public static String getAction(CompositeData cd) {
		return getString(cd, ACTION);
	}

	public static String getUserId(CompositeData cd) {
		return getString(cd, USER_ID);
	}

	public static String getTransId(CompositeData cd) {
		return getString(cd, TRANS_ID);
	}

	public static String getClient(CompositeData cd) {
		return getString(cd, CLIENT);
	}

	public static String getConnectionId(CompositeData cd) {
		return getString(cd, CONNECTION_ID);
	}

	public static String getRootContextId(CompositeData cd) {
		return getString(cd, ROOT_CONTEXT_ID);
	}

	public static int getConnectionCounter(CompositeData cd) {
		return getInt(cd, CONNECTION_COUNTER);
	}

	public static byte[] getConnectionIdByte(CompositeData cd) {
		return getByteArray(cd, CONNECTION_ID_BYTE);
	}

	public static int getSystemType(CompositeData cd) {
		return getInt(cd, SYSTEM_TYPE);
	}

	public static byte[] getRootContextIdByte(CompositeData cd) {
		return getByteArray(cd, ROOT_CONTEXT_ID_BYTE);
	}

	public static byte[] getNetPassport(CompositeData cd) {
		return getByteArray(cd, NET_PASSPORT);
	}

	/**
	 * This rebuilds the parts from the stored array, while getVarItemsLength returns the stored
	 * count; the two are not cross-checked.
	 */
	public static DsrPassportApplVarPart[] getVarItems(CompositeData cd) {
		return getDsrPassportApplVarPartArray(cd, VAR_ITEMS);
	}

	public static int getVarItemsLength(CompositeData cd) {
		return getInt(cd, VAR_ITEMS_LENGTH);
	}

	/**
	 * A name that is not an item makes cd.get throw; an item that is present but null comes back
	 * as null.
	 */
	private static String getString(CompositeData cd, String itemName) {
		if (cd == null)
			throw new IllegalArgumentException("Null CompositeData");
		return (String) cd.get(itemName);
	}

	private static int getInt(CompositeData cd, String itemName) {
		if (cd == null)
			throw new IllegalArgumentException("Null CompositeData");
		// Unboxing means a null item throws NullPointerException instead of yielding 0.
		return ((Integer) cd.get(itemName)).intValue();
	}

	private static byte[] getByteArray(CompositeData cd, String itemName) {
		if (cd == null)
			throw new IllegalArgumentException("Null CompositeData");
		return ((byte[]) cd.get(itemName));
	}

	private static DsrPassportApplVarPart[] getDsrPassportApplVarPartArray(
			CompositeData cd, String itemName) {
		if (cd == null)
			throw new IllegalArgumentException("Null CompositeData");

		// A null array yields an empty result rather than null; each element is converted by
		// DsrPassportApplVarPart.from.
		CompositeData[] varItemsCD = (CompositeData[]) cd.get(itemName);
		List<DsrPassportApplVarPart> result = new ArrayList<DsrPassportApplVarPart>();

		if (varItemsCD != null) {
			for (CompositeData data : varItemsCD)
				result.add(DsrPassportApplVarPart.from(data));
		}
		return result.toArray(new DsrPassportApplVarPart[result.size()]);
	}

	/**
	 * Identical instances match at once. Otherwise the check recurses into nested composite and
	 * tabular types, and compares all other types, including array types such as varItems, with
	 * equals. Example: a type with all sixteen items plus one extra passes, while one lacking
	 * netPassport fails at the containsAll check.
	 */
	private static boolean isTypeMatched(CompositeType type1,
			CompositeType type2) {
		if (type1 == type2)
			return true;
		final Set<String> allItems = type1.keySet();
		if (!type2.keySet().containsAll(allItems))
			return false;
		for (Iterator<String> iter = allItems.iterator(); iter.hasNext();) {
			final String item = iter.next();
			final OpenType ot1 = type1.getType(item);
			final OpenType ot2 = type2.getType(item);
			if (ot1 instanceof CompositeType) {
				if (!(ot2 instanceof CompositeType))
					return false;
				if (!isTypeMatched((CompositeType) ot1, (CompositeType) ot2))
					return false;
			} else if (ot1 instanceof TabularType) {
				if (!(ot2 instanceof TabularType))
					return false;
				if (!isTypeMatched((TabularType) ot1, (TabularType) ot2))
					return false;
			} else {
				if (!ot1.equals(ot2))
					return false;
			}
		}
		return true;
	}

	/**
	 * Index names must match in the same order, since List.equals is order-sensitive; the row
	 * types are then compared structurally.
	 */
	private static boolean isTypeMatched(TabularType type1, TabularType type2) {
		if (type1 == type2)
			return true;
		final List<String> list1 = type1.getIndexNames();
		final List<String> list2 = type2.getIndexNames();
		if (!list1.equals(list2))
			return false;
		return isTypeMatched(type1.getRowType(), type2.getRowType());
	}

	public Object get(String key) {
		return compositeData().get(key);
	}

	public Object[] getAll(String[] keys) {
		return compositeData().getAll(keys);
	}

	public boolean containsKey(String key) {
		return compositeData().containsKey(key);
	}

	/**
	 * Serialization writes the cached CompositeData in place of this wrapper, or null if none
	 * could be built. The receiving side therefore gets a plain CompositeData, and the passport
	 * field itself is not written.
	 */
	protected Object writeReplace() throws ObjectStreamException {
		return compositeData();
	}
}
