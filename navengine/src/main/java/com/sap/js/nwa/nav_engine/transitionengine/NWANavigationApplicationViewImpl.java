/*
 * Exposes a configured View through the NWANavigationApplicationView interface, and every getter
 * reads the wrapped view at call time. getAllRelatedItems wraps each configured Link in a
 * NWANavigationRelatedItemImpl. getHelpPath asks OnlineHelpProvider for a URL built from the
 * view's application id and view id. The constructor is protected, so instances are created in
 * this package or by subclasses, as NWANavigationApplicationImpl does.
 */
package com.sap.js.nwa.nav_engine.transitionengine;

import com.sap.js.nwa.cfg.Link;
import com.sap.js.nwa.cfg.ResourceType;
import com.sap.js.nwa.cfg.View;
import com.sap.js.nwa.nav_engine.api.NWANavigationApplicationView;
import com.sap.js.nwa.nav_engine.api.NWANavigationRelatedLink;
import com.sap.js.nwa.nav_engine.help.OnlineHelpProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Class implementing the NavigationApplicationView public interface
 */

public class NWANavigationApplicationViewImpl implements NWANavigationApplicationView {

    private static final long serialVersionUID = -8601015040854083295L;
    private View applView = null;

    protected NWANavigationApplicationViewImpl(View _applView) {
        applView = _applView;
    }

    public List<NWANavigationRelatedLink> getAllRelatedItems() {

        List<Link> links = applView.getLinkList();

        // A new list is built on each call, so adding to or removing from it does not change the
        // configured links. The link list itself must not be null, because the loop iterates it
        // directly.
        List<NWANavigationRelatedLink> relItems = new ArrayList<NWANavigationRelatedLink>();

        for (Link l : links) {
            relItems.add(new NWANavigationRelatedItemImpl(l));
        }

        return relItems;
    }

    public String getDescription() {
        return applView.getDescription();
    }

    public List<ResourceType> getResourceTypeList() {
        return applView.getResourceTypeList();
    }

    public String getHelpPath() {

        // Passes the owning application's id first and then the view's own id.
        return OnlineHelpProvider.getOnlineHelpURL(
                applView.getApplicationID(),
                applView.getId());
    }

    public String getKeywords() {

        return applView.getKeywords();
    }

    /**
     * getApplicationID
     * 
     * @return returns the id of the corresponding application
     */
    public String getApplicationID() {
        return applView.getApplicationID();
    }

    /**
     * Getter for the archive
     */
    public String getArchive() {
        return applView.getArchive();
    }

    /**
     * getId
     */
    public String getId() {
        return applView.getId();
    }

    /**
     * Getter for link list
     */
    public List<Link> getLinkList() {
        // Returns the raw configured links, unlike getAllRelatedItems, which wraps each one in a
        // related-item object.
        return applView.getLinkList();
    }

    /**
     * Getter for technology
     */
    public String getTechnology() {
        return applView.getTechnology();
    }

    /**
     * Getter for title
     */
    public String getTitle() {
        return applView.getTitle();
    }

    /**
     * Getter for component
     */
    public String getComponent() {
        return applView.getComponent();
    }
}
