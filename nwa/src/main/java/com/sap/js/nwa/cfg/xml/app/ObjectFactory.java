package com.sap.js.nwa.cfg.xml.app;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.sap.js.nwa.cfg.xml.app package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes
 * representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sap.js.nwa.cfg.xml.app
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Applications }
     * 
     */
    public Applications createApplications() {
        // Returns a new root object whose list is still unset until getApplication is called.
        return new Applications();
    }

    /**
     * Create an instance of {@link Application }
     * 
     */
    public Application createApplication() {
        // Returns a new object with all fields null or false and its viewID list still unset.
        return new Application();
    }

}
