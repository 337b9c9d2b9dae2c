package com.sap.js.nwa.cfg.xml.nv;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for scenarioCategory.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="scenarioCategory">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="configuration"/>
 *     &lt;enumeration value="operations"/>
 *     &lt;enumeration value="monitoring"/>
 *     &lt;enumeration value="troubleshooting"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "scenarioCategory")
@XmlEnum
public enum ScenarioCategory {

    /**
     * Constant names are Java-side only. The XML carries the lowercase value text, e.g.
     * "operations".
     */
    @XmlEnumValue("configuration")
    CONFIGURATION("configuration"), @XmlEnumValue("operations")
    OPERATIONS("operations"), @XmlEnumValue("monitoring")
    MONITORING("monitoring"), @XmlEnumValue("troubleshooting")
    TROUBLESHOOTING("troubleshooting");

    private final String value;

    ScenarioCategory(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. "Monitoring" or null falls through to the exception.
     */
    public static ScenarioCategory fromValue(String v) {
        for (ScenarioCategory c : ScenarioCategory.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // The message is the unmatched input, which reads "null" for a null argument.
        throw new IllegalArgumentException(v);
    }

}
