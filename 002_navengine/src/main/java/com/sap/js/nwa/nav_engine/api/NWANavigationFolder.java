package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.cfg.Folder;

import java.io.Serializable;
import java.util.List;

/**
 * A navigation tree folder holding child folders and applications.
 */
public interface NWANavigationFolder extends Folder,Serializable{

    /**
     * Both setApplicationList and setNWAApplicationList accept application lists. Which one backs
     * getNWAApplicationList is up to the implementation.
     */
    public void setApplicationList(List<NWANavigationApplication> l);

    public void setFoldersList(List<NWANavigationFolder> l);

    public List<NWANavigationFolder> getNWAFoldersList();

    public List<NWANavigationApplication> getNWAApplicationList();

    public void setNWAApplicationList(List<NWANavigationApplication> l);

    public void setTitle(String s);

    public void setDescription(String s);

    public void setId(String s);
    
    public String getHelpPath();
}
