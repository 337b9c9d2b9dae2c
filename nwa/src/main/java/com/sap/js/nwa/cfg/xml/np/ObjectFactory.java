package com.sap.js.nwa.cfg.xml.np;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.sap.js.nwa.cfg.xml.np package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes
 * representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sap.js.nwa.cfg.xml.np
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link Path }
     * 
     */
    public Path createPath() {
        // Returns a new, separate instance on every call with all fields null.
        return new Path();
    }

    /**
     * Create an instance of {@link NavigationPath }
     * 
     */
    public NavigationPath createNavigationPath() {
        // Returns a new, separate instance on every call.
        return new NavigationPath();
    }

}
