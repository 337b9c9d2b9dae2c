package com.sap.js.nwa.cfg.xml.view;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for technology.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * 
 * <pre>
 * &lt;simpleType name="technology">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="webDynPro"/>
 *     &lt;enumeration value="webDynPro04s"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "technology")
@XmlEnum
public enum Technology {

    /**
     * XML text is camel case, e.g. "webDynPro04s" maps to WEB_DYN_PRO_04_S.
     */
    @XmlEnumValue("webDynPro")
    WEB_DYN_PRO("webDynPro"), @XmlEnumValue("webDynPro04s")
    WEB_DYN_PRO_04_S("webDynPro04s");

    private final String value;

    Technology(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. "webdynpro" or null ends in the exception.
     */
    public static Technology fromValue(String v) {
        for (Technology c : Technology.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
