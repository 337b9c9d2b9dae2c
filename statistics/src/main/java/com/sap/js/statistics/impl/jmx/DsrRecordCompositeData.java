/*
 * Wraps one DsrRecord as JMX open data, with twenty items named by dsrRecordItemNames and typed by
 * the shared static dsrRecordCompositeType. The instance methods forward every CompositeData call
 * to a CompositeDataSupport that is built from the record on first use and then cached. The static
 * toCompositeData builds a fresh CompositeDataSupport and returns it directly, without the
 * wrapper. The static getters go the other way: they read items by name from any CompositeData,
 * and external records and the passport are rebuilt through DsrExternalRecord.from and
 * DsrPassport.from. validateCompositeData checks that a given CompositeData's type is structurally
 * compatible with the local type.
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

/**
 * Implements Serializable, but writeReplace puts the cached CompositeDataSupport into the stream,
 * so a deserializer receives that object rather than this class.
 */
public class DsrRecordCompositeData implements CompositeData, Serializable {

	private static final long serialVersionUID = 1L;

    /**
     * Source of every item value; it is read only when getCompositeData runs.
     */
    private final DsrRecord record;

	/**
	 * Lazily built cache guarded by the synchronized compositeData(); it is null until the first
	 * forwarded call.
	 */
	private CompositeData compositeData;

	// Item Names

	private static final String TRANS_ID = "transId";

	private static final String ACTION = "action";

	private static final String USER_ID = "userId";

	private static final String ADD_INFO = "addInfo";

	private static final String START_TIME = "startTime";

	private static final String SERVICE_TYPE = "serviceType";

	private static final String ACTION_TYPE = "actionType";

	private static final String RESP_TIME = "respTime";

	private static final String CPU_TIME = "cpuTime";

	private static final String ALLOC_MEM = "allocMem";

	private static final String DB_TIME = "dbTime";

	private static final String EXT_TIME = "extTime";

	private static final String RECEIVED_BYTES = "receivedBytes";

	private static final String SENT_BYTES = "sentBytes";

	private static final String DB_CALLS = "dbCalls";

	private static final String EXTERNAL_CALLS = "externalCalls";

	private static final String DB_IO = "dbIO";

	private static final String SESSION_SIZE = "sessionSize";

	private static final String EXTERNAL_RECORDS = "externalRecords";

	private static final String PASSPORT = "passport";

	// End of Item Names

	// Array of Item names

	private static final String[] dsrRecordItemNames = {
		TRANS_ID,
		ACTION,
		USER_ID,
		ADD_INFO,
		START_TIME,
		SERVICE_TYPE,
		ACTION_TYPE,
		RESP_TIME,
		CPU_TIME,
		ALLOC_MEM,
		DB_TIME,
		EXT_TIME,
		RECEIVED_BYTES,
		SENT_BYTES,
		DB_CALLS,
		EXTERNAL_CALLS,
		DB_IO,
		SESSION_SIZE,
		EXTERNAL_RECORDS,
		PASSPORT
	};

	// End of Array of Item names

	// CompositeType is Initialized

	private static CompositeType dsrRecordCompositeType = null;

	static {
		// The OpenType array is positional: entry i is the type of dsrRecordItemNames[i], so
		// adding or reordering an item means changing both lists and the value array in
		// getCompositeData together. Any exception during construction is caught and leaves the
		// type null.
		try {
			// The name array is passed twice, so each item's description equals its name. The last
			// two entries read the static types of the external-record and passport wrappers,
			// which triggers initialization of those classes first.
			dsrRecordCompositeType =
					new CompositeType(DsrRecord.class.getName(),
							"DsrRecord", dsrRecordItemNames, dsrRecordItemNames,
							new OpenType[] {
									SimpleType.STRING,
									SimpleType.STRING,
									SimpleType.STRING,
									SimpleType.STRING,
									SimpleType.LONG,
									SimpleType.INTEGER,
									SimpleType.INTEGER,
									SimpleType.LONG,
									SimpleType.LONG,
									SimpleType.LONG,
									SimpleType.LONG,
									SimpleType.LONG,
									SimpleType.LONG,
									SimpleType.LONG,
									SimpleType.INTEGER,
									SimpleType.INTEGER,
									SimpleType.LONG,
									SimpleType.INTEGER,
									ArrayType.getArrayType(DsrExternalRecordCompositeData.dsrExternalRecordCompositeType),
									DsrPassportCompositeData.dsrPassportCompositeType
        	                         } );
		} catch (Exception e) {
		    // squelch
			dsrRecordCompositeType = null;
		}
	}

	// End of CompositeType Initialization

	//------------------------------------
	// Constructor
	//------------------------------------

	private DsrRecordCompositeData(DsrRecord record) {
		// Only toCompositeData calls this constructor.
		this.record = record;
	}

	//------------------------------------
	// End of Constructor
	//------------------------------------

	//------------------------------------
	// Class Method Forwarding to internal CompositeData
	//------------------------------------

	public CompositeType getCompositeType() {
		// The first forwarded call triggers the conversion, and later calls on the same instance
		// reuse the cached result.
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

	//------------------------------------
	// End of Class Method Forwarding to internal CompositeData
	//------------------------------------

	//------------------------------------
	// MBean -> CompositeData Conversion Methods
	//------------------------------------

	protected CompositeData getCompositeData() {

	    // Builds a new CompositeDataSupport on every call. Caching happens only in
	    // compositeData().
	    Object[] dsrRecordItemValues = null;

		// Convert external record array

	    List<CompositeData> result = new ArrayList<CompositeData>();

	    // A null external-record array yields an empty CompositeData[] item, never null. For
	    // example, three external records give a three-element array in the same order.
	    DsrExternalRecord[] externalRecords = record.getExternalRecords();

	    if (externalRecords != null) {
	    	for (DsrExternalRecord externalRecord : externalRecords) {
	    		 CompositeData ecd = DsrExternalRecordCompositeData.toCompositeData(externalRecord);
	    		 result.add(ecd);
	    	}
	    }

		// End of Convertion of external record array

		// Passport

	    DsrPassport passport = record.getPassport();

		// Each value must sit at the same index as its name and OpenType and must be boxed to the
		// exact declared class, Integer for the INTEGER items and Long for the LONG items.
		// CompositeDataSupport rejects, for example, a Long under serviceType. Each new
		// String(...) requires its getter to return non-null, otherwise NullPointerException is
		// thrown here.
		dsrRecordItemValues = new Object[] {
				new String(record.getTransId()),
				new String(record.getAction()),
				new String(record.getUserId()),
				new String(record.getAddInfo()),
				new Long(record.getStartTime()),
				new Integer(record.getServiceType()),
				new Integer(record.getActionType()),
				new Long(record.getRespTime()),
				new Long(record.getCpuTime()),
				new Long(record.getAllocMem()),
				new Long(record.getDbTime()),
				new Long(record.getExternalTime()),
				new Long(record.getReceivedBytes()),
				new Long(record.getSentBytes()),
				new Integer(record.getDbCalls()),
				new Integer(record.getExternalCalls()),
				new Long(record.getDbIO()),
				new Integer(record.getSessionSize()),
				result.toArray(new CompositeData[result.size()]),
				DsrPassportCompositeData.toCompositeData(passport)
		};

		// CompositeDataSupport checks the names against the type and each value against its item's
		// OpenType. Any mismatch raises OpenDataException, and then null is returned.
		try {
			return new CompositeDataSupport(dsrRecordCompositeType,
					                        dsrRecordItemNames,
					                        dsrRecordItemValues);
		} catch (OpenDataException e) {
			return null;
		}
	}

	/**
	 * Synchronized so that concurrent first callers build the data once. A null result is not
	 * treated as cached, so the next call tries again.
	 */
	private synchronized CompositeData compositeData() {

		if (compositeData != null) {
			return compositeData;
		}

		compositeData = getCompositeData();
		return compositeData;

	}

	//------------------------------------
	// End of MBean -> CompositeData Convertion Methods
	//------------------------------------

    //------------------------------------
	// getDsrRecord(), getDsrRecordCompositeType()
	//------------------------------------

	public DsrRecord getDsrRecord() {
		return this.record;
	}

	/**
	 * Package-level access to the shared type that the static initializer built.
	 */
	static CompositeType getDsrRecordCompositeType() {
		return dsrRecordCompositeType;
	}

	//------------------------------------
	// End of getDsrRecord(), getDsrRecordCompositeType()
	//------------------------------------

	//------------------------------------
	// Creation Methods
	//------------------------------------

	/**
	 * toCompositeData()
	 * @param r DsrRecord
	 */
	public static CompositeData toCompositeData(DsrRecord r) {
	    // Returns the plain CompositeDataSupport, not the wrapper, so receivers need only the
	    // standard open types.
	    DsrRecordCompositeData drcd = new DsrRecordCompositeData(r);
	    return drcd.getCompositeData();
	}

	/**
	 * validateCompositeData()
	 */
	public static void validateCompositeData(CompositeData cd) {

        // A null argument raises NullPointerException here, while the item getters raise
        // IllegalArgumentException for null.
        if (cd == null) {
            throw new NullPointerException("Null CompositeData");
        }

        // The match is one-directional, as isTypeMatched describes: cd's type may carry extra
        // items, but it must contain every local item with a compatible type.
        if (! isTypeMatched(dsrRecordCompositeType, cd.getCompositeType())) {
            throw new IllegalArgumentException (
                    "Unexpected composite type for DsrRecord");
        }
	}

	//------------------------------------
	// End of Creation Methods
	//------------------------------------

	//------------------------------------
	// getPARAM Methods
	//------------------------------------

	/**
	 * getTransId
	 */
	public static String getTransId (CompositeData cd) {
		// Each getter returns the stored item cast to its declared class. The int and long getters
		// unbox, so a null item value throws NullPointerException.
		return getString (cd, TRANS_ID);
	}

	/**
	 * getAction
	 */
	public static String getAction (CompositeData cd) {
		return getString (cd, ACTION);
	}

	/**
	 * getUserId
	 */
	public static String getUserId (CompositeData cd) {
		return getString (cd, USER_ID);
	}

	/**
	 * getAddInfo
	 */
	public static String getAddInfo (CompositeData cd) {
		return getString (cd, ADD_INFO);
	}

	/**
	 * getStartTime
	 */
	public static long getStartTime (CompositeData cd) {
		return getLong (cd, START_TIME);
	}

	/**
	 * getServiceType
	 */
	public static int getServiceType (CompositeData cd) {
		return getInt (cd, SERVICE_TYPE);
	}

	/**
	 * getActionType
	 */
	public static int getActionType (CompositeData cd) {
		return getInt (cd, ACTION_TYPE);
	}

	/**
	 * getRespTime
	 */
	public static long getRespTime (CompositeData cd) {
		return getLong (cd, RESP_TIME);
	}

	/**
	 * getCpuTime
	 */
	public static long getCpuTime (CompositeData cd) {
		return getLong (cd, CPU_TIME);
	}

	/**
	 * getAllocMem
	 */
	public static long getAllocMem (CompositeData cd) {
		return getLong (cd, ALLOC_MEM);
	}

	/**
	 * getDbTime
	 */
	public static long getDbTime (CompositeData cd) {
		return getLong (cd, DB_TIME);
	}

	/**
	 * getExtTime
	 */
	public static long getExtTime (CompositeData cd) {
		return getLong (cd, EXT_TIME);
	}

	/**
	 * getReceivedBytes
	 */
	public static long getReceivedBytes (CompositeData cd) {
		return getLong (cd, RECEIVED_BYTES);
	}

	/**
	 * getSentBytes
	 */
	public static long getSentBytes (CompositeData cd) {
		return getLong (cd, SENT_BYTES);
	}

	/**
	 * getDbCalls
	 */
	public static int getDbCalls (CompositeData cd) {
		return getInt (cd, DB_CALLS);
	}

	/**
	 * getExternalCalls
	 */
	public static int getExternalCalls (CompositeData cd) {
		return getInt (cd, EXTERNAL_CALLS);
	}

	/**
	 * getDbIO
	 */
	public static long getDbIO (CompositeData cd) {
		return getLong (cd, DB_IO);
	}

	/**
	 * getSessionSize
	 */
	public static int getSessionSize (CompositeData cd) {
		return getInt (cd, SESSION_SIZE);
	}

	/**
	 * getPassport
	 */
	public static DsrPassport getPassport (CompositeData cd) {
		// The passport item is itself a CompositeData and is rebuilt by DsrPassport.from.
		return getDsrPassport (cd, PASSPORT);
	}

	//------------------------------------
	// End of getPARAM Methods
	//------------------------------------

	//------------------------------------
	// Auxiliary Class Methods
	//------------------------------------

	/**
	 * getDsrPassport
	 */
	private static DsrPassport getDsrPassport(CompositeData cd, String itemName) {

		// The passport item is cast to CompositeData before conversion, so another item type
		// throws ClassCastException.
		if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }

		return DsrPassport.from((CompositeData) cd.get(itemName));
	}

	/**
	 * getString()
	 * @param cd
	 * @param itemName
	 * @return String
	 */
	private static String getString(CompositeData cd, String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }

        // CompositeData.get throws InvalidKeyException for a name the type does not define.
        return (String) cd.get(itemName);
	}

   /**
    * getLong()
    * @param cd
    * @param itemName
    * @return long
    */
	private static long getLong(CompositeData cd, String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }

        // The value must be a Long. An Integer item, such as serviceType, would fail this cast.
        return ((Long) cd.get(itemName)).longValue();
	}

    /**
     * getInt()
     * @param cd
     * @param itemName
     * @return int
     */
	private static int getInt(CompositeData cd, String itemName) {
        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }

        // The value must be an Integer, so the int getters suit only the INTEGER items.
        return ((Integer) cd.get(itemName)).intValue();
	}

	/**
	 * isTypeMatched()
	 * @param type1
	 * @param type2
	 * @return boolean
	 */
	private static boolean isTypeMatched(CompositeType type1,
										 CompositeType type2) {

       // The identity check short-circuits the common case of the same shared type object.
       if (type1 == type2) {
           return true;
       }

       // Only type1's items are checked, so extra items in type2 are ignored. For example, type2
       // with every local item plus one named "foo" still matches.
       Set<String> allItems = type1.keySet();

       if (! type2.keySet().containsAll(allItems)) {
           return false;
       }

       for (Iterator<String> iter = allItems.iterator(); iter.hasNext(); ) {

           final String item = iter.next();
           final OpenType ot1 = type1.getType(item);
           final OpenType ot2 = type2.getType(item);

           // Nested composite types are compared with the same loose rule, recursively.
           if (ot1 instanceof CompositeType) {
               if (! (ot2 instanceof CompositeType)) {
                   return false;
               }
               if (! isTypeMatched ((CompositeType) ot1, (CompositeType) ot2)) {
                   return false;
               }
           } else if (ot1 instanceof TabularType) {
               if (! (ot2 instanceof TabularType)) {
                   return false;
               }
               if (! isTypeMatched ((TabularType)ot1, (TabularType)ot2)) {
                   return false;
               }
           } else if (! ot1.equals(ot2)) {
               return false;
           }
       }
       return true;
	}

	//------------------------------------
	// End of Auxiliary Class Methods
	//------------------------------------

	/**
     * isTypeMatched()
     */
    private static boolean isTypeMatched(TabularType type1, TabularType type2) {

       // Tabular types match when their index-name lists are equal in content and order and their
       // row types match under the composite rule.
       if (type1 == type2) {
           return true;
       }

       List<String> list1 = type1.getIndexNames();
       List<String> list2 = type2.getIndexNames();

       if (! list1.equals(list2)) {
           return false;
       }

       if (! isTypeMatched(type1.getRowType(), type2.getRowType())) {
           return false;
       }

       return true;
    }

	public Object get(String key) {
		// Forwarded to the cached data, which is built on first use.
		return compositeData().get(key);
	}

	public Object[] getAll(String[] keys) {
		return compositeData().getAll(keys);
	}

	public boolean containsKey(String key) {
		return compositeData().containsKey(key);
	}

	/**
	 * Serialization interface hook.
	 */
	protected Object writeReplace() throws ObjectStreamException {
	    // The serialization stream calls this hook and writes the returned CompositeDataSupport in
	    // place of this object.
	    return this.compositeData();
	}

	//------------------------------------
	// External Record Custom Accessor
	//------------------------------------

	public static DsrExternalRecord[] getExternalRecords (CompositeData cd) {
		// Always returns a non-null array, which is empty when the item is null.
		return getDsrExternalRecords (cd, EXTERNAL_RECORDS);
	}

	private static DsrExternalRecord[] getDsrExternalRecords
												(CompositeData cd, String itemName) {

        if (cd == null) {
            throw new IllegalArgumentException("Null CompositeData");
        }

        // The item must hold a CompositeData[], as the ArrayType in the composite type declares.
        final CompositeData[] nestedCD = (CompositeData[]) cd.get(itemName);

        List<DsrExternalRecord> result = new ArrayList<DsrExternalRecord>();

        if (nestedCD != null) {

        	// Elements are converted in array order, so indexes line up with the original external
        	// records.
        	for (CompositeData data : nestedCD) {
                result.add(DsrExternalRecord.from(data));
            }
        }

        return result.toArray(new DsrExternalRecord[result.size()]);

	}

	//------------------------------------
	// End of External Record Custom Accessor
	//------------------------------------

}
