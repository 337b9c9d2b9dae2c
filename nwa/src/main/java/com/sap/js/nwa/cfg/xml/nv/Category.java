package com.sap.js.nwa.cfg.xml.nv;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for category complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="category">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="domainCategory" type="{http://www.sap.com/NWA/Navigation}domainCategory"/>
 *         &lt;element name="scenarioCategory" type="{http://www.sap.com/NWA/Navigation}scenarioCategory"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "category", propOrder = {
        "domainCategory", "scenarioCategory"
})
public class Category {

    // Holds one of the three DomainCategory constants, or null if unset. The written element is
    // the constant's value() text, not its Java name.
    @XmlElement(required = true)
    protected DomainCategory domainCategory;
    // Holds one of the ScenarioCategory constants, or null. Written as the lowercase value() text,
    // e.g. "monitoring".
    @XmlElement(required = true)
    protected ScenarioCategory scenarioCategory;

    /**
     * Gets the value of the domainCategory property.
     * 
     * @return possible object is {@link DomainCategory }
     * 
     */
    public DomainCategory getDomainCategory() {
        // May return null when the element was absent and nothing validated the document.
        return domainCategory;
    }

    /**
     * Sets the value of the domainCategory property.
     * 
     * @param value allowed object is {@link DomainCategory }
     * 
     */
    public void setDomainCategory(DomainCategory value) {
        // Accepts null, which leaves the required element out on marshalling.
        this.domainCategory = value;
    }

    /**
     * Gets the value of the scenarioCategory property.
     * 
     * @return possible object is {@link ScenarioCategory }
     * 
     */
    public ScenarioCategory getScenarioCategory() {
        return scenarioCategory;
    }

    /**
     * Sets the value of the scenarioCategory property.
     * 
     * @param value allowed object is {@link ScenarioCategory }
     * 
     */
    public void setScenarioCategory(ScenarioCategory value) {
        this.scenarioCategory = value;
    }

}
