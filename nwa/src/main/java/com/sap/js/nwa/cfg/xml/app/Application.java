package com.sap.js.nwa.cfg.xml.app;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for application complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="application">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="applicationID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="displayIcon" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="isOverivew" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="viewID" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "application", propOrder = {
        "applicationID", "displayIcon", "isOverivew", "viewID"
})
public class Application {

    // Under FIELD access the field name is the XML element name, so renaming this field renames
    // the element. Marked required in the schema, but that is checked only when a Schema is set
    // for validation.
    @XmlElement(required = true)
    protected String applicationID;
    @XmlElement(required = true)
    protected String displayIcon;
    // Primitive, so an absent element reads as false and marshalling always writes it. The
    // spelling "isOverivew" is the element name and must match the XML as it stands.
    protected boolean isOverivew;
    // Stays null until getViewID or unmarshalling fills it. Order of viewID elements in the
    // document is kept.
    protected List<String> viewID;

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
     * Gets the value of the displayIcon property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDisplayIcon() {
        return displayIcon;
    }

    /**
     * Sets the value of the displayIcon property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setDisplayIcon(String value) {
        this.displayIcon = value;
    }

    /**
     * Gets the value of the isOverivew property.
     * 
     */
    public boolean isIsOverivew() {
        return isOverivew;
    }

    /**
     * Sets the value of the isOverivew property.
     * 
     */
    public void setIsOverivew(boolean value) {
        this.isOverivew = value;
    }

    /**
     * Gets the value of the viewID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the viewID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getViewID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link String }
     * 
     * 
     */
    public List<String> getViewID() {
        // Created on first access so callers never get null. An empty list and an unset one both
        // marshal as no viewID elements.
        if (viewID == null) {
            viewID = new ArrayList<String>();
        }
        return this.viewID;
    }

}
