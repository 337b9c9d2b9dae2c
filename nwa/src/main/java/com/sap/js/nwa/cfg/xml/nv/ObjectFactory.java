package com.sap.js.nwa.cfg.xml.nv;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.sap.js.nwa.cfg.xml.nv package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes
 * representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * The same QName is shared by every TopNavigation element this factory creates.
     */
    private final static QName _TopNavigation_QNAME = new QName("http://www.sap.com/NWA/Navigation", "TopNavigation");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sap.js.nwa.cfg.xml.nv
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Folder }
     * 
     */
    public Folder createFolder() {
        // Returns a new folder with id null and both lists unset.
        return new Folder();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Folder }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://www.sap.com/NWA/Navigation", name = "TopNavigation")
    public JAXBElement<Folder> createTopNavigation(Folder value) {
        // Folder has no @XmlRootElement, so a TopNavigation root must be wrapped in this
        // JAXBElement to marshal. A null scope makes it a global element.
        return new JAXBElement<Folder>(_TopNavigation_QNAME, Folder.class, null, value);
    }

}
