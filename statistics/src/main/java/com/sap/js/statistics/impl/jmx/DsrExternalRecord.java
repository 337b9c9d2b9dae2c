package com.sap.js.statistics.impl.jmx;

import java.io.Serializable;

import javax.management.openmbean.CompositeData;

/**
 * Statistics record of a call to an external system.
 */
public class DsrExternalRecord implements Serializable {
    /**
     * Immutable: every field is final and set once in a constructor, so instances can be shared
     * without copying.
     */
    private static final long serialVersionUID = 1L;

    // Member variables
    private final long callTime;
    private final long receivedBytes;
    private final long sentBytes;
    private final String destination;
    private final String addInfo;
    private final String type;
    private final String systemId;
    private final String connectionId;
    private final int connectionCounter;

    /**
     * Creates an instance of DsrExternalRecord
     *
     * @param callTime Time (in milliseconds) that it took to complete the call
     * @param receivedBytes Number of bytes received back from the external system
     * @param sentBytes Number of bytes sent to the external system
     * @param destination Target system (e.g. systemId/URL) used to create the connection
     * @param addInfo Additional information associated with the connection
     * @param type Connection type
     * @param systemId Sid of the runtime system
     * @param connectionId Connection id
     * @param connectionCounter Current number of allocated connections
     */
    public DsrExternalRecord(final long callTime, final long receivedBytes, final long sentBytes, final String destination, final String addInfo, final String type, final String systemId, final String connectionId, final int connectionCounter)
    {
        // Values are stored as given. A null string is accepted here, but
        // DsrExternalRecordCompositeData.toCompositeData then throws NullPointerException, because
        // it copies every string with new String(...).
        this.callTime = callTime;
        this.receivedBytes = receivedBytes;
        this.sentBytes = sentBytes;
        this.destination = destination;
        this.addInfo = addInfo;
        this.type = type;
        this.systemId = systemId;
        this.connectionId = connectionId;
        this.connectionCounter = connectionCounter;
    }

    /**
     * Used only by from() for CompositeData that is not a DsrExternalRecordCompositeData. The type
     * check runs before any item is read, so a mismatched type fails with IllegalArgumentException
     * instead of a ClassCastException partway through. A null long or int item still throws
     * NullPointerException when unboxed.
     */
    private DsrExternalRecord(final CompositeData cd) {
        DsrExternalRecordCompositeData.validateCompositeData(cd);
        this.callTime = DsrExternalRecordCompositeData.getCallTime(cd);
        this.receivedBytes = DsrExternalRecordCompositeData.getReceivedBytes(cd);
        this.sentBytes = DsrExternalRecordCompositeData.getSentBytes(cd);
        this.destination = DsrExternalRecordCompositeData.getDestination(cd);
        this.addInfo = DsrExternalRecordCompositeData.getAddInfo(cd);
        this.type = DsrExternalRecordCompositeData.getType(cd);
        this.systemId = DsrExternalRecordCompositeData.getSystemId(cd);
        this.connectionId = DsrExternalRecordCompositeData.getConnectionId(cd);
        this.connectionCounter = DsrExternalRecordCompositeData.getConnectionCounter(cd);
    }

    /**
     * Creates an instance of DsrExternalRecord from a given CompositeData. This CompositeData must be an instance
     * of DsrExternalRecordCompositeData or a CompositeData specified by DsrExternalRecordCompositeType. If cd is null, this method will
     * return null.
     *
     * @throws NullPointerException - if cd contains null item
     * @throws IllegalArgumentException - if cd does not represent an DsrExternalRecord object with the Composite type specified by <tt>DsrExternalRecordCompositeType</tt>
     */
    public static DsrExternalRecord from(final CompositeData cd)
    {
        // Null input yields null instead of reaching validateCompositeData, which would throw
        // NullPointerException.
        if (cd == null)
            return null;

        // A wrapper already holds a record, so that same instance is returned rather than a
        // rebuilt copy.
        if (cd instanceof DsrExternalRecordCompositeData)
            return ((DsrExternalRecordCompositeData)cd).getDsrExternalRecord();
        else return new DsrExternalRecord(cd);
    }

    /**
     * Returns the time (in milliseconds) that it took to complete the call.
     */
    public long getCallTime() {
        return this.callTime;
    }

    /**
     * Returns the number of bytes received back from the external system.
     */
    public long getReceivedBytes() {
        return this.receivedBytes;
    }

    /**
     * Returns the number of bytes sent to the external system.
     */
    public long getSentBytes() {
        return this.sentBytes;
    }

    /**
     * Returns the target system (e.g. systemId/URL) used to create the connection.
     */
    public String getDestination() {
        return this.destination;
    }

    /**
     * Returns the additional information associated with the connection.
     */
    public String getAddInfo() {
        return this.addInfo;
    }

    /**
     * Returns the connection type.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Returns the sid of the runtime system
     */
    public String getSystemId() {
        return this.systemId;
    }

    /**
     * Returns the connection id
     */
    public String getConnectionId() {
        return this.connectionId;
    }

    /**
     * Returns the current number of allocated connections.
     */
    public int getConnectionCounter() {
        return this.connectionCounter;
    }

}
