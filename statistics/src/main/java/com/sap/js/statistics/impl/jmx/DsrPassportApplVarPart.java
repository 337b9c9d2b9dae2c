package com.sap.js.statistics.impl.jmx;

import java.io.Serializable;
import java.util.Arrays;

import javax.management.openmbean.CompositeData;

/**
 * Application specific variable part of a DSR passport.
 */
public class DsrPassportApplVarPart implements Serializable {
    private static final long serialVersionUID = 1L;

    // Member variables
    private int applId;
    private int applKey;
    private int type;
    private int length;
    private byte[] byteValue;
    private int intValue;
    private String strValue;
    private int varPartType;

    /**
     * Creates an instance of DsrPassportApplVarPart
     *
     * @param applId Application id
     * @param applKey Application-dependent value that is not hashed, but can be transmitted with another key
     * @param type Type of the varPart
     * @param length Length of the varPart data
     * @param byteValue Value of the (custom) byte array; <tt>null</tt> is stored as an empty array
     * @param intValue Value of an (custom) int type variable
     * @param strValue Value of the (custom) string type variable
     * @param varPartType Subtype (Standard varPart length, extended varPart length or 4-byte hash)
     */
    public DsrPassportApplVarPart(final int applId, final int applKey, final int type, final int length, final byte[] byteValue, final int intValue, final String strValue, final int varPartType)
    {
        this.applId = applId;
        this.applKey = applKey;
        this.type = type;
        this.length = length;
        // The array is stored by reference, while getBytes() hands out copies.
        this.byteValue = byteValue;
        this.intValue = intValue;
        this.strValue = strValue;
        this.varPartType = varPartType;

        // Null is normalised to an empty array so that getBytes() never receives null. For
        // example, passing null gives getBytes().length == 0. strValue is not normalised.
        if (this.byteValue == null) {
        	this.byteValue = new byte[0];
        }
    }

    private DsrPassportApplVarPart(final CompositeData cd) {
        DsrPassportApplVarPartCompositeData.validateCompositeData(cd);
        this.applId = DsrPassportApplVarPartCompositeData.getApplId(cd);
        this.applKey = DsrPassportApplVarPartCompositeData.getApplKey(cd);
        this.type = DsrPassportApplVarPartCompositeData.getType(cd);
        this.length = DsrPassportApplVarPartCompositeData.getLength(cd);
        this.byteValue = DsrPassportApplVarPartCompositeData.getByteValue(cd);
        this.intValue = DsrPassportApplVarPartCompositeData.getIntValue(cd);
        this.strValue = DsrPassportApplVarPartCompositeData.getStrValue(cd);
        this.varPartType = DsrPassportApplVarPartCompositeData.getVarPartType(cd);

        // Applies the same null-to-empty rule to a byteValue read from CompositeData.
        if (this.byteValue == null) {
        	this.byteValue = new byte[0];
        }
    }

    /**
     * Creates an instance of DsrPassportApplVarPart from a given CompositeData. This CompositeData must be an instance
     * of DsrPassportApplVarPartCompositeData or a CompositeData specified by DsrPassportApplVarPartCompositeType. If cd is null, this method will
     * return null.
     *
     * @throws NullPointerException - if cd contains null item
     * @throws IllegalArgumentException - if cd does not represent an DsrPassportApplVarPart object with the Composite type specified by <tt>DsrPassportApplVarPartCompositeType</tt>
     */
    public static DsrPassportApplVarPart from(final CompositeData cd)
    {
        if (cd == null)
            return null;

        // A wrapper returns the part it holds rather than a rebuilt one.
        if (cd instanceof DsrPassportApplVarPartCompositeData)
            return ((DsrPassportApplVarPartCompositeData)cd).getPassportApplVarPart();
        else return new DsrPassportApplVarPart(cd);
    }

    /**
     * Returns applId
     */
    public int getApplId() {
        return this.applId;
    }

    /**
     * Returns application-dependent value that is not hashed, but can be transmitted with another key
     */
    public int getKey() {
        // Exposes applKey. The getter is named getKey, while the composite item is named applKey.
        return this.applKey;
    }

    /**
     * Returns the type of the varPart
     */
    public int getType() {
        return this.type;
    }

    /**
     * Returns length of the varPart data
     */
    public int getLength() {
        // Stored as given and not derived from byteValue.length.
        return this.length;
    }

    /**
     * Returns value of the (custom) byte array
     */
    public byte[] getBytes() {
        // Returns a copy so callers cannot change the stored bytes. The array is never null
        // because of the normalisation in the constructors.
        return Arrays.copyOf(this.byteValue, this.byteValue.length);
    }

    /**
     * Returns value of an (custom) int type variable
     */
    public int getIntValue() {
        return this.intValue;
    }

    /**
     * Returns value of the (custom) string type variable
     */
    public String getStrValue() {
        return this.strValue;
    }

    /**
     * Returns varPartType (Standard varPart length, extended varPart length or 4-byte hash)
     */
    public int getVarPartType() {
        return this.varPartType;
    }
}
