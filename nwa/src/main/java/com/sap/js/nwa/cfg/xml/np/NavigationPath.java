package com.sap.js.nwa.cfg.xml.np;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the root of the navigation path descriptor: the places of applications in the
 * navigation, one path each.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "path"
})
@XmlRootElement(name = "navigationPath")
public class NavigationPath {

    @XmlElement(required = true)
    protected List<Path> path;

    /**
     * Gets the value of the path property, the live list.
     * 
     */
    public List<Path> getPath() {
        if (path == null) {
            path = new ArrayList<Path>();
        }
        return this.path;
    }

}
