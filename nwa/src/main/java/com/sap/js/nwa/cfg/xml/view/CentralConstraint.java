package com.sap.js.nwa.cfg.xml.view;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for centralConstraint.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="centralConstraint">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="local_only"/>
 *     &lt;enumeration value="central_java_only"/>
 *     &lt;enumeration value="double_stack"/>
 *     &lt;enumeration value="no_constraint"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "centralConstraint")
@XmlEnum
public enum CentralConstraint {

    /**
     * XML text uses underscores in lowercase. Only the exact strings bind.
     */
    @XmlEnumValue("local_only")
    LOCAL_ONLY("local_only"), @XmlEnumValue("central_java_only")
    CENTRAL_JAVA_ONLY("central_java_only"), @XmlEnumValue("double_stack")
    DOUBLE_STACK("double_stack"), @XmlEnumValue("no_constraint")
    NO_CONSTRAINT("no_constraint");

    private final String value;

    CentralConstraint(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. "LOCAL_ONLY" or null ends in the exception.
     */
    public static CentralConstraint fromValue(String v) {
        for (CentralConstraint c : CentralConstraint.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // The message is the rejected input, "null" for a null argument.
        throw new IllegalArgumentException(v);
    }

}
