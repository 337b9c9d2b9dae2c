package com.sap.js.nwa.cfg.xml.nv;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for domainCategory.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="domainCategory">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="business application"/>
 *     &lt;enumeration value="general functionality"/>
 *     &lt;enumeration value="technical"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "domainCategory")
@XmlEnum
public enum DomainCategory {

    /**
     * The XML text contains spaces. "business application" maps to BUSINESS_APPLICATION, and only
     * the exact string binds.
     */
    @XmlEnumValue("business application")
    BUSINESS_APPLICATION("business application"), @XmlEnumValue("general functionality")
    GENERAL_FUNCTIONALITY("general functionality"), @XmlEnumValue("technical")
    TECHNICAL("technical");

    private final String value;

    DomainCategory(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text. "Technical" or a null argument both end in the
     * exception below.
     */
    public static DomainCategory fromValue(String v) {
        for (DomainCategory c : DomainCategory.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // The message is the rejected input itself, which is "null" when null was passed.
        throw new IllegalArgumentException(v);
    }

}
