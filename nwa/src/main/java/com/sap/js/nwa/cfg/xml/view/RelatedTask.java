package com.sap.js.nwa.cfg.xml.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for relatedTask complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="relatedTask">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="type" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="applicationID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="viewID" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="navigationURL" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="newWindow" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relatedTask", propOrder = {
        "id", "type", "applicationID", "viewID", "navigationURL", "newWindow"
})
public class RelatedTask {

    // Field names are the element names. propOrder writes id, type, applicationID, viewID,
    // navigationURL, newWindow.
    @XmlElement(required = true)
    protected String id;
    // Free text, not an enum, so any string binds.
    @XmlElement(required = true)
    protected String type;
    // The three optional targets below are null when absent.
    protected String applicationID;
    protected String viewID;
    protected String navigationURL;
    // Primitive: reads as false when the element is missing and is always written on marshalling.
    protected boolean newWindow;

    /**
     * Gets the value of the id property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setId(String value) {
        this.id = value;
    }

    /**
     * Gets the value of the type property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getType() {
        return type;
    }

    /**
     * Sets the value of the type property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setType(String value) {
        this.type = value;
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
     * Gets the value of the navigationURL property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getNavigationURL() {
        return navigationURL;
    }

    /**
     * Sets the value of the navigationURL property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setNavigationURL(String value) {
        this.navigationURL = value;
    }

    /**
     * Gets the value of the newWindow property.
     * 
     */
    public boolean isNewWindow() {
        // Returns false both when the document said false and when the element was missing.
        return newWindow;
    }

    /**
     * Sets the value of the newWindow property.
     * 
     */
    public void setNewWindow(boolean value) {
        this.newWindow = value;
    }

}
