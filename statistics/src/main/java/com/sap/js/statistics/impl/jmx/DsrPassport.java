package com.sap.js.statistics.impl.jmx;

import java.io.Serializable;
import java.util.Arrays;

import javax.management.openmbean.CompositeData;

/**
 * Statistics data of a DSR passport.
 */
public class DsrPassport implements Serializable {
    private static final long serialVersionUID = 1L;

	// Member variables
	private int traceFlag;
	private int serviceType;
    private int actionType;
    private String action;
    private String userId;
    private String transId;
    private String client;
    private String connectionId;
    private String rootContextId;
    private int connectionCounter;
    /**
     * The byte array forms of connectionId and rootContextId are set independently of the strings,
     * and nothing here checks that they agree.
     */
    private byte[] connectionIdByte;
    private int systemType;
    private byte[] rootContextIdByte;
    private byte[] netPassport;
    private DsrPassportApplVarPart[] varItems;
    private int varItemsLength;

    /**
     * Creates an instance of DsrPassport
     *
     * @param traceFlag Trace flag
     * @param serviceType Service Type
     * @param actionType Action Type
     * @param action Action
     * @param userId User ID
     * @param transId Transaction ID
     * @param client Client ID
     * @param connectionId ConnectionId
     * @param rootContextId Root Context Id
     * @param connectionCounter Connection counter
     * @param connectionIdByte ConnectionId in byte array form
     * @param systemType system type
     * @param rootContextIdByte RootContextId in byte array form
     * @param varItems Variable items containing application specific data
     * @param varItemsLength Length of varItems
     * @param netPassport Network codification of the whole DSR passport + additional var items
     */
    public DsrPassport(final int traceFlag, final int serviceType, final int actionType, final String action, final String userId, final String transId,
			final String client, final String connectionId, final String rootContextId, final int connectionCounter,
			final byte[] connectionIdByte, final int systemType, final byte[] rootContextIdByte, final DsrPassportApplVarPart[] varItems,
			final int varItemsLength, final byte[] netPassport)
    {
        // Arrays are stored by reference, not copied, so later changes a caller makes to them show
        // up in the copies the getters return.
        this.traceFlag = traceFlag;
		this.serviceType = serviceType;
		this.actionType = actionType;
		this.action = action;
		this.userId = userId;
		this.transId = transId;
		this.client = client;
		this.connectionId = connectionId;
		this.rootContextId = rootContextId;
		this.connectionCounter = connectionCounter;
		this.connectionIdByte = connectionIdByte;
		this.systemType = systemType;
		this.rootContextIdByte = rootContextIdByte;
		this.varItems = varItems;
		this.varItemsLength = varItemsLength;
		this.netPassport = netPassport;
    }

    /**
     * Used only by from() for CompositeData that is not a DsrPassportCompositeData. The type check
     * runs before any item is read.
     */
    private DsrPassport(final CompositeData cd) {
        DsrPassportCompositeData.validateCompositeData(cd);
        this.traceFlag = DsrPassportCompositeData.getTraceFlag(cd);
		this.serviceType = DsrPassportCompositeData.getServiceType(cd);
		this.actionType = DsrPassportCompositeData.getActionType(cd);
		this.action = DsrPassportCompositeData.getAction(cd);
		this.userId = DsrPassportCompositeData.getUserId(cd);
		this.transId = DsrPassportCompositeData.getTransId(cd);
		this.client = DsrPassportCompositeData.getClient(cd);
		this.connectionId = DsrPassportCompositeData.getConnectionId(cd);
		this.rootContextId = DsrPassportCompositeData.getRootContextId(cd);
		this.connectionCounter = DsrPassportCompositeData.getConnectionCounter(cd);
		this.connectionIdByte = DsrPassportCompositeData.getConnectionIdByte(cd);
		this.systemType = DsrPassportCompositeData.getSystemType(cd);
		this.rootContextIdByte = DsrPassportCompositeData.getRootContextIdByte(cd);
		this.netPassport  = DsrPassportCompositeData.getNetPassport(cd);
		this.varItems = DsrPassportCompositeData.getVarItems(cd);
		this.varItemsLength = DsrPassportCompositeData.getVarItemsLength(cd);
    }

    /**
     * Creates an instance of DsrPassport from a given CompositeData. This CompositeData must be an instance
     * of DsrPassportCompositeData or a CompositeData specified by DsrPassportCompositeType. If cd is null, this method will
     * return null.
     *
     * @throws NullPointerException - if cd contains null item
     * @throws IllegalArgumentException - if cd does not represent an DsrPassport object with the Composite type specified by <tt>DsrPassportCompositeType</tt>
     */
    public static DsrPassport from(final CompositeData cd)
    {
        // Null input yields null instead of an exception.
        if (cd == null)
            return null;

        // A wrapper returns the passport it holds rather than a rebuilt one.
        if (cd instanceof DsrPassportCompositeData)
            return ((DsrPassportCompositeData)cd).getPassport();
        else return new DsrPassport(cd);
    }

    /**
     * Returns the trace flag
     */
    public int getTraceFlag() {
        return this.traceFlag;
    }

    /**
     * Returns the service type
     */
    public int getServiceType() {
        return this.serviceType;
    }

    /**
     * Returns the action type
     */
    public int getActionType() {
        return this.actionType;
    }

    /**
     * Returns the action
     */
    public String getAction() {
        return this.action;
    }

    /**
     * Returns the user ID
     */
    public String getUserId() {
        return this.userId;
    }

    /**
     * Returns the transaction ID.
     */
    public String getTransId() {
        return this.transId;
    }

    /**
     * Returns the Client ID
     */
    public String getClient() {
        return this.client;
    }

    /**
     * Returns the Connection ID
     */
    public String getConnectionId() {
        return this.connectionId;
    }

    /**
     * Returns the Root Context ID
     */
    public String getRootContextId() {
        return this.rootContextId;
    }

    /**
     * Returns the Connection Counter
     */
    public int getConnectionCounter() {
        return this.connectionCounter;
    }

    /**
     * Returns the Connection ID in byte array form
     */
    public byte[] getConnectionIdByte() {
        // Returns a copy so callers cannot change the stored bytes. A null array throws
        // NullPointerException from Arrays.copyOf, and the same holds for the other array getters.
        return Arrays.copyOf(this.connectionIdByte, this.connectionIdByte.length);
    }

    /**
     * Returns the System Type
     */
    public int getSystemType() {
        return this.systemType;
    }

    /**
     * Returns the Root Context ID in byte array form
     */
    public byte[] getRootContextIdByte() {
        return Arrays.copyOf(this.rootContextIdByte, this.rootContextIdByte.length);
    }

    /**
     * Returns the DSR passport in byte array form
     */
    public byte[] getNetPassport() {
        return Arrays.copyOf(this.netPassport, this.netPassport.length);
    }

    /**
     * Returns the Variable Items
     */
    public DsrPassportApplVarPart[] getVarItems() {
        // Shallow copy: the array is new, but its DsrPassportApplVarPart elements are shared.
        return Arrays.copyOf(this.varItems, this.varItems.length);
    }

    /**
     * Returns the Variable Item Length
     */
    public int getVarItemsLength() {
        // Stored as given and not derived from varItems.length, so the two can differ.
        return this.varItemsLength;
    }

}
