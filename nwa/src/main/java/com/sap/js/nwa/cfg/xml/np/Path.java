package com.sap.js.nwa.cfg.xml.np;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for path complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="path">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="folderIdTopLevel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="folderIdSecondLevel" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="applicationID" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "path", propOrder = {
        "folderIdTopLevel", "folderIdSecondLevel", "applicationID"
})
public class Path {

    // Field names are the element names, and propOrder fixes the written order: folderIdTopLevel,
    // folderIdSecondLevel, applicationID. Reordering fields does not change it.
    @XmlElement(required = true)
    protected String folderIdTopLevel;
    // Null until set or read from the document. Required in the schema only.
    @XmlElement(required = true)
    protected String folderIdSecondLevel;
    // Null until set or read. Required is enforced only when schema validation is on.
    @XmlElement(required = true)
    protected String applicationID;

    /**
     * Gets the value of the folderIdTopLevel property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFolderIdTopLevel() {
        // Returns null when the element was absent and no schema validation ran.
        return folderIdTopLevel;
    }

    /**
     * Sets the value of the folderIdTopLevel property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFolderIdTopLevel(String value) {
        this.folderIdTopLevel = value;
    }

    /**
     * Gets the value of the folderIdSecondLevel property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFolderIdSecondLevel() {
        return folderIdSecondLevel;
    }

    /**
     * Sets the value of the folderIdSecondLevel property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setFolderIdSecondLevel(String value) {
        this.folderIdSecondLevel = value;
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

}
