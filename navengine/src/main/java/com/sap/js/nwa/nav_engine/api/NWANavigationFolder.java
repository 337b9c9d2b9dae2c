/*
 * Serializable configuration folder that nests further NWA folders and NWA applications, with
 * setters for its lists, title, description and ID plus a help path; applications can be set
 * through either setApplicationList or setNWAApplicationList.
 */
package com.sap.js.nwa.nav_engine.api;

import com.sap.js.nwa.cfg.Folder;

import java.io.Serializable;
import java.util.List;

public interface NWANavigationFolder extends Folder,Serializable{

    public void setApplicationList(List<NWANavigationApplication> applications);

    public void setFoldersList(List<NWANavigationFolder> folders);

    public List<NWANavigationFolder> getNWAFoldersList();

    public List<NWANavigationApplication> getNWAApplicationList();

    public void setNWAApplicationList(List<NWANavigationApplication> applications);

    public void setTitle(String title);

    public void setDescription(String description);

    public void setId(String id);
    
    public String getHelpPath();
}
