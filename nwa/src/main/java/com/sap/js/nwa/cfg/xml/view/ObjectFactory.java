package com.sap.js.nwa.cfg.xml.view;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the com.sap.js.nwa.cfg.xml.view package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes
 * representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.sap.js.nwa.cfg.xml.view
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ApplicationView }
     * 
     */
    public ApplicationView createApplicationView() {
        // Returns a view with every field null and both lists unset. Required fields must be set
        // before the output is schema-valid.
        return new ApplicationView();
    }

    /**
     * Create an instance of {@link ResourceType }
     * 
     */
    public ResourceType createResourceType() {
        // Returns an instance with type and action null.
        return new ResourceType();
    }

    /**
     * Create an instance of {@link ApplicationViews }
     * 
     */
    public ApplicationViews createApplicationViews() {
        // Returns a root whose view list is still unset.
        return new ApplicationViews();
    }

    /**
     * Create an instance of {@link RelatedTask }
     * 
     */
    public RelatedTask createRelatedTask() {
        // Returns a task with strings null and newWindow false.
        return new RelatedTask();
    }

}
