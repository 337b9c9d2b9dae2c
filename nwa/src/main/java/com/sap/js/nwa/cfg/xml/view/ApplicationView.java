package com.sap.js.nwa.cfg.xml.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for applicationView complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="applicationView">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="viewID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="applicationID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="archive" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="component" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="providerMBean" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="helpPath" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="visibleInTopNavigation" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="technology" type="{http://www.sap.com/NWA/ViewSchema}technology"/>
 *         &lt;element name="relatedTask" type="{http://www.sap.com/NWA/ViewSchema}relatedTask" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="resourceType" type="{http://www.sap.com/NWA/ViewSchema}ResourceType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="centralConstraint" type="{http://www.sap.com/NWA/ViewSchema}centralConstraint" minOccurs="0"/>
 *         &lt;element name="systemSelector" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="systemSelectorDefaultFilter" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="systemSelectorDefaultGroup" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="systemSelectorTitle" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "applicationView", propOrder = {
        "viewID", "applicationID", "archive", "component", "providerMBean", "helpPath", "visibleInTopNavigation", "technology", "relatedTask", "resourceType", "centralConstraint", "systemSelector",
        "systemSelectorDefaultFilter", "systemSelectorDefaultGroup", "systemSelectorTitle"
})
public class ApplicationView {

    // Under FIELD access the field names are the element names. propOrder fixes the 15-element
    // sequence regardless of field order.
    @XmlElement(required = true)
    protected String viewID;
    @XmlElement(required = true)
    protected String applicationID;
    // Required strings here stay null when absent unless a Schema validates the document.
    @XmlElement(required = true)
    protected String archive;
    @XmlElement(required = true)
    protected String component;
    // Optional, so null means the element was absent.
    protected String providerMBean;
    @XmlElement(required = true)
    protected String helpPath;
    // Wrapper type: null means absent, distinct from false. Unboxing it without a null check
    // throws NullPointerException.
    protected Boolean visibleInTopNavigation;
    // Only the value texts "webDynPro" and "webDynPro04s" map to a constant.
    @XmlElement(required = true)
    protected Technology technology;
    // Related tasks in document order. Stays null until first access or unmarshalling.
    protected List<RelatedTask> relatedTask;
    // Resource types in document order. Stays null until first access or unmarshalling.
    protected List<ResourceType> resourceType;
    // Optional, so null means no constraint element was given, not NO_CONSTRAINT.
    protected CentralConstraint centralConstraint;
    // Wrapper type: null when absent, so callers must pick their own default.
    protected Boolean systemSelector;
    // The three systemSelector strings are each optional and null when absent.
    protected String systemSelectorDefaultFilter;
    protected String systemSelectorDefaultGroup;
    protected String systemSelectorTitle;

    /**
     * Gets the value of the viewID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getViewID() {
        return viewID;
    }

    /**
     * Sets the value of the viewID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setViewID(String value) {
        this.viewID = value;
    }

    /**
     * Gets the value of the applicationID property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getApplicationID() {
        return applicationID;
    }

    /**
     * Sets the value of the applicationID property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setApplicationID(String value) {
        this.applicationID = value;
    }

    /**
     * Gets the value of the archive property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getArchive() {
        return archive;
    }

    /**
     * Sets the value of the archive property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setArchive(String value) {
        this.archive = value;
    }

    /**
     * Gets the value of the component property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getComponent() {
        return component;
    }

    /**
     * Sets the value of the component property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setComponent(String value) {
        this.component = value;
    }

    /**
     * Gets the value of the providerMBean property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getProviderMBean() {
        return providerMBean;
    }

    /**
     * Sets the value of the providerMBean property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setProviderMBean(String value) {
        this.providerMBean = value;
    }

    /**
     * Gets the value of the helpPath property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getHelpPath() {
        return helpPath;
    }

    /**
     * Sets the value of the helpPath property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setHelpPath(String value) {
        this.helpPath = value;
    }

    /**
     * Gets the value of the visibleInTopNavigation property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isVisibleInTopNavigation() {
        // Can return null. Using it directly in a condition unboxes and throws
        // NullPointerException when the element was absent.
        return visibleInTopNavigation;
    }

    /**
     * Sets the value of the visibleInTopNavigation property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setVisibleInTopNavigation(Boolean value) {
        this.visibleInTopNavigation = value;
    }

    /**
     * Gets the value of the technology property.
     * 
     * @return possible object is {@link Technology }
     * 
     */
    public Technology getTechnology() {
        return technology;
    }

    /**
     * Sets the value of the technology property.
     * 
     * @param value allowed object is {@link Technology }
     * 
     */
    public void setTechnology(Technology value) {
        this.technology = value;
    }

    /**
     * Gets the value of the relatedTask property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the relatedTask property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getRelatedTask().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link RelatedTask }
     * 
     * 
     */
    public List<RelatedTask> getRelatedTask() {
        // Created on first access. An empty list writes no relatedTask elements.
        if (relatedTask == null) {
            relatedTask = new ArrayList<RelatedTask>();
        }
        return this.relatedTask;
    }

    /**
     * Gets the value of the resourceType property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the resourceType property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getResourceType().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link ResourceType }
     * 
     * 
     */
    public List<ResourceType> getResourceType() {
        // Created on first access so callers can add without a null check.
        if (resourceType == null) {
            resourceType = new ArrayList<ResourceType>();
        }
        return this.resourceType;
    }

    /**
     * Gets the value of the centralConstraint property.
     * 
     * @return possible object is {@link CentralConstraint }
     * 
     */
    public CentralConstraint getCentralConstraint() {
        return centralConstraint;
    }

    /**
     * Sets the value of the centralConstraint property.
     * 
     * @param value allowed object is {@link CentralConstraint }
     * 
     */
    public void setCentralConstraint(CentralConstraint value) {
        this.centralConstraint = value;
    }

    /**
     * Gets the value of the systemSelector property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public Boolean isSystemSelector() {
        // Can return null when the element was absent, so unboxing needs a null check first.
        return systemSelector;
    }

    /**
     * Sets the value of the systemSelector property.
     * 
     * @param value allowed object is {@link Boolean }
     * 
     */
    public void setSystemSelector(Boolean value) {
        this.systemSelector = value;
    }

    /**
     * Gets the value of the systemSelectorDefaultFilter property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSystemSelectorDefaultFilter() {
        return systemSelectorDefaultFilter;
    }

    /**
     * Sets the value of the systemSelectorDefaultFilter property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSystemSelectorDefaultFilter(String value) {
        this.systemSelectorDefaultFilter = value;
    }

    /**
     * Gets the value of the systemSelectorDefaultGroup property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSystemSelectorDefaultGroup() {
        return systemSelectorDefaultGroup;
    }

    /**
     * Sets the value of the systemSelectorDefaultGroup property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSystemSelectorDefaultGroup(String value) {
        this.systemSelectorDefaultGroup = value;
    }

    /**
     * Gets the value of the systemSelectorTitle property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSystemSelectorTitle() {
        return systemSelectorTitle;
    }

    /**
     * Sets the value of the systemSelectorTitle property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSystemSelectorTitle(String value) {
        this.systemSelectorTitle = value;
    }

}
