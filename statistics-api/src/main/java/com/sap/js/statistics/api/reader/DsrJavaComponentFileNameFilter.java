package com.sap.js.statistics.api.reader;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts entries whose name ends with "_java" and does not contain "_DBI". The isDirectory test
 * applies to dir, not to the entry.
 */
public class DsrJavaComponentFileNameFilter implements FilenameFilter {
    /**
     * Accepts Java component directories, excluding DBI ones.
     * 
     * @param dir the directory
     * @param name the name of the entry
     * @return true if the entry is a Java component directory
     */
    public boolean accept(File dir, String name) {
        if (null == dir) {
            return false;
        }
        if (null == name) {
            return false;
        }
        if (!dir.isDirectory() || !name.endsWith(Utils.dsrJavaFileIndicator) || name.indexOf("_DBI") != -1) {
            return false;
        } else {
            return true;
        }
    }
}
